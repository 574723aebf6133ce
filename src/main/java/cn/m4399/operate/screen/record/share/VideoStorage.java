/*
 * Keeps recorded videos under an op_video folder in the app's external files directory and their
 * metadata in the OpVideo.db database. A static lock serializes all database access across
 * instances. createThumbnailRecord runs ThumbnailTask on the AsyncTask thread pool. That task
 * reads the video's duration, grabs a cover frame, writes it next to the video as a JPEG and then
 * inserts a VideoRecord, so the record appears only some time after the call returns.
 */
package cn.m4399.operate.screen.record.share;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import cn.m4399.operate.FileUtil;
import cn.m4399.operate.helper.AppEnv;
import cn.m4399.operate.helper.Logger;
import cn.m4399.operate.provider.ProviderHub;
import cn.m4399.operate.video.record.container.RecordSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public class VideoStorage {
    /**
     * Static, so every VideoStorage instance takes the same lock for database calls.
     */
    private static final Object LOCK = new Object();
    private final VideoDatabase database;
    private final String folder;
    /**
     * Set by getVideoPath(true) before the file is created, so it keeps the new name even when
     * creation fails.
     */
    private String currentPath;

    public VideoStorage() {
        folder = FileUtil.join(AppEnv.getContext().getExternalFilesDir(null).getAbsolutePath(), "op_video");
        database = new VideoDatabase("OpVideo.db", "op_video");
    }

    public String ensureFolder() {
        FileUtil.createDir(folder);
        return folder;
    }

    public void createThumbnailRecord(String videoPath, int type) {
        // The type travels as a string and is parsed back inside the task.
        new ThumbnailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoPath, String.valueOf(type));
    }

    void saveRecord(VideoRecord record) {
        synchronized (LOCK) {
            database.insert(record);
        }
    }

    /**
     * The files are deleted first and then the row, by key. removeRecord, by contrast, drops only
     * the row and keeps the files.
     */
    public void deleteRecord(VideoRecord record) {
        FileUtil.delete(record.mp4Path);
        FileUtil.delete(record.thumbnailPath);

        synchronized (LOCK) {
            database.delete(record.key);
        }
    }

    public void removeRecord(String key) {
        synchronized (LOCK) {
            database.remove(key);
        }
    }

    public String newVideoPath() {
        // This only builds a timestamped name; it creates neither the folder nor the file.
        return FileUtil.join(folder, System.currentTimeMillis() + ".mp4");
    }

    /**
     * With true, the folder is prepared and a new timestamped empty file is created; null is
     * returned if either step fails. With false, the last chosen path is returned, which may be
     * null.
     */
    public String getVideoPath(boolean shouldCreate) {
        if (shouldCreate) {
            boolean exists = FileUtil.prepareDir(folder);
            if (exists) {
                this.currentPath = FileUtil.join(folder, System.currentTimeMillis() + ".mp4");

                try {
                    exists = new File(this.currentPath).createNewFile();
                } catch (IOException e) {
                    exists = false;
                    e.printStackTrace();
                }

                if (exists) {
                    Logger.log("use video file: %s", this.currentPath);
                    return this.currentPath;
                }
            }
        } else {
            return this.currentPath;
        }
        return null;
    }

    public VideoRecord getLatest() {
        synchronized (LOCK) {
            VideoRecord[] records = database.queryAll();
            if (records.length > 0) {
                // The first row from queryAll counts as the latest, so the database's order
                // decides what is returned.
                return records[0];
            }
        }
        return null;
    }

    public boolean recordExists(VideoRecord record) {
        // Only the video file is checked, not the thumbnail.
        return new File(record.mp4Path).exists();
    }

    public VideoRecord getRecord(String key) {
        synchronized (LOCK) {
            // The key here is the video path, which is what the share dialog passes.
            return database.queryByPath(key);
        }
    }

    public VideoRecord[] getPublished() {
        synchronized (LOCK) {
            return database.queryByType(1);
        }
    }

    public VideoRecord[] getUnpublished() {
        synchronized (LOCK) {
            return database.queryByType(0);
        }
    }

    public String formatDuration(long duration) {
        // Example: 3723456 ms rounds to 3723 s, giving hour 1, minute 2, second 3 and the text
        // "1:02:03". 65400 ms rounds to 65 s, giving "01:05".
        long theTime = Math.round(duration / 1000F);
        long second = theTime % 60;
        long minute = theTime % 3600 / 60;
        long hour = theTime / 3600;

        // The hour field appears only from one hour up.
        return 0 < hour
                ? String.format(Locale.CHINA, "%d:%02d:%02d", hour, minute, second)
                : String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    /**
     * An inner class, so it can call saveRecord on the storage that started it.
     */
    @SuppressLint("StaticFieldLeak")
    private class ThumbnailTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... args) {
            MediaMetadataRetriever mediaMetadata = new MediaMetadataRetriever();
            Bitmap thumbnail;
            // getFrameAtTime takes microseconds, so the five tries land at 0, 500, 1000, 1500 and
            // 2000 ms.
            int segmentRange = 500000; // 500ms
            try {
                String mp4Path = args[0];
                mediaMetadata.setDataSource(mp4Path);
                long duration;
                int type = Integer.parseInt(args[1]);
                // Type 2 takes RecordSettings.getRecordDuration() times 1000 instead of the file's
                // metadata, and is stored as type 0.
                if (type == 2) {
                    duration = RecordSettings.getRecordDuration() * 1000L;
                    type = 0;
                } else {
                    String durationStr = mediaMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // A missing or non-numeric duration throws here and is caught below, so no
                    // record is saved.
                    duration = Long.parseLong(durationStr);
                }

                // A duration of zero or less skips both the thumbnail and the record.
                if (0 < duration) {
                    thumbnail = null;
                    // 依次尝试 0ms 到 2000ms 的画面，取第一张可用的作为封面
                    for (int i = 0; i < 5; ++i) {
                        thumbnail = mediaMetadata.getFrameAtTime(segmentRange * i, MediaMetadataRetriever.OPTION_CLOSEST);
                        if (null != thumbnail) {
                            break;
                        }
                    }

                    // thumbnail is still null if all five tries failed; the record is then saved
                    // with an empty thumbnail path.
                    saveThumbnail(mp4Path, duration, type, thumbnail);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // The retriever is released on every path, whether or not an exception
                    // occurred.
                    mediaMetadata.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        private void saveThumbnail(String mp4Path, long duration, int type, Bitmap thumbnail) {
            // The path stays empty only when no frame was captured. If writing fails after the
            // name is set, the record still names that file.
            String thumbnailPath = "";
            if (null != thumbnail) {
                try {
                    // Example: "/x/123.mp4" becomes "/x/123-thumbnail.jpg", next to the video.
                    thumbnailPath = mp4Path.replace(".mp4", "-thumbnail.jpg");
                    File savePath = new File(thumbnailPath);
                    try (OutputStream out = new FileOutputStream(savePath)) {
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                    }
                    Logger.log("write thumbnail %s success", thumbnailPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The uid is read from whichever user is current when the task finishes.
            saveRecord(new VideoRecord(mp4Path, thumbnailPath, duration, type, ProviderHub.instance().getUser().uid));
        }
    }
}
