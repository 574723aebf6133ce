/*
 * Writes each reported event id to the log through Logger.
 */
package cn.m4399.operate;

import cn.m4399.operate.helper.Logger;

/**
 * 统计事件。统计服务器不在本程序中，这里只记录日志。
 */
public class EventReporter {
    public static void report(int id) {
        Logger.log("event %d", id);
    }
}
