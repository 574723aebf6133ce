/*
 * Singleton exposing the current order; its field has no setter here, so currentOrder returns null
 * unless something else assigns it.
 */
package cn.m4399.operate.recharge;

import cn.m4399.operate.RechargeOrder;

/**
 * 充值不在本程序中：没有进行中的订单
 */
public class RechargeManager {
    private static final RechargeManager INSTANCE = new RechargeManager();
    private RechargeOrder currentOrder;

    public static RechargeManager instance() {
        return INSTANCE;
    }

    public RechargeOrder currentOrder() {
        return currentOrder;
    }
}
