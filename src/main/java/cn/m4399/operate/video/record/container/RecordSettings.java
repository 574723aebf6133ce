/*
 * Holds the record duration in seconds as static state shared across the process; the value is
 * zero until it is set.
 */
package cn.m4399.operate.video.record.container;

public class RecordSettings {
    /** 录制时长，秒，由录屏设置 */
    private static int recordDuration;

    public static int getRecordDuration() {
        return recordDuration;
    }

    public static void setRecordDuration(int seconds) {
        recordDuration = seconds;
    }
}
