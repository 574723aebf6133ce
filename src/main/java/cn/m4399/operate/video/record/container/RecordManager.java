/*
 * Lazily created, process-wide holder for the shared VideoStorage and for a main-looper handler
 * that runs delayed tasks. getInstance is synchronized, so concurrent first calls create only one
 * instance.
 */
package cn.m4399.operate.video.record.container;

import android.os.Handler;
import android.os.Looper;

import cn.m4399.operate.screen.record.share.VideoStorage;

public class RecordManager {
    private static RecordManager instance;
    public final VideoStorage storage = new VideoStorage();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized RecordManager getInstance() {
        if (null == instance) {
            instance = new RecordManager();
        }
        return instance;
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
