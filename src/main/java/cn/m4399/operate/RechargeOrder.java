package cn.m4399.operate;

public class RechargeOrder {
    /** 联运 id */
    public String unionId;
}
