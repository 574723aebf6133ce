/*
 * Holds one saved screen recording: its file paths, duration, type, owner uid, timestamps and
 * publish flag, plus conversions to and from database rows. New recordings are built with the
 * public constructor, stored rows are rebuilt with fromCursor, and toArray returns the values for
 * writing. Both conversions use the same ten fields in the same order: key, type, uid, mp4,
 * duration, thumbnail, createdAt, updatedAt, published, origin.
 */
package cn.m4399.operate.screen.record.share;

import android.database.Cursor;
import android.provider.BaseColumns;

public class VideoRecord implements BaseColumns {
    /**
     * 数据存储的关键索引
     */
    String key;
    /**
     * VideoStorage reads type 1 as published and type 0 as unpublished. ThumbnailTask stores its
     * type 2 as 0.
     */
    int type = 0;
    String uid;
    String mp4Path;
    /**
     * The duration is in milliseconds; readers divide it by 1000 to get seconds.
     */
    long duration;
    String thumbnailPath;
    long createdAt;
    long updatedAt;
    int published;
    String origin;

    /**
     * Used only by fromCursor, which fills in every field.
     */
    private VideoRecord() {
    }

    public VideoRecord(String mp4Path, String thumbnailPath, long duration, int type, String uid) {
        this.uid = uid;
        this.mp4Path = mp4Path;
        this.duration = duration;
        this.thumbnailPath = thumbnailPath;

        // Both timestamps start equal, and every new record starts unpublished.
        createdAt = System.currentTimeMillis();
        updatedAt = createdAt;
        published = 0;
        this.type = type;
        // key and origin are both the creation time in milliseconds as text, so two records built
        // in the same millisecond get the same key.
        key = origin = String.valueOf(this.createdAt);
    }

    public String getMp4Path() {
        return mp4Path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public long getDuration() {
        return duration;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "VideoRecord{" +
                "key='" + key + '\'' +
                ", type=" + type +
                ", uid='" + uid + '\'' +
                ", mp4='" + mp4Path + '\'' +
                ", duration=" + duration +
                ", thumbnail='" + thumbnailPath + '\'' +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", published=" + published +
                ", origin='" + origin + '\'' +
                '}';
    }

    /**
     * The cursor must already be on a row, and its projection must include every column named
     * here.
     */
    static VideoRecord fromCursor(Cursor cursor) {
        VideoRecord record = new VideoRecord();

        record.key = cursor.getString(cursor.getColumnIndex("key"));
        record.type = cursor.getInt(cursor.getColumnIndex("type"));
        record.uid = cursor.getString(cursor.getColumnIndex("uid"));
        record.mp4Path = cursor.getString(cursor.getColumnIndex("mp4"));
        record.duration = cursor.getLong(cursor.getColumnIndex("duration"));
        record.thumbnailPath = cursor.getString(cursor.getColumnIndex("thumbnail"));
        record.createdAt = cursor.getLong(cursor.getColumnIndex("createdAt"));
        record.updatedAt = cursor.getLong(cursor.getColumnIndex("updatedAt"));
        record.published = cursor.getInt(cursor.getColumnIndex("published"));
        record.origin = cursor.getString(cursor.getColumnIndex("origin"));

        return record;
    }

    /**
     * The array order matches the column order read in fromCursor, so a change in one needs the
     * same change in the other.
     */
    Object[] toArray() {
        return new Object[]{
                key,
                type,
                uid,
                mp4Path,
                duration,
                thumbnailPath,
                createdAt,
                updatedAt,
                published,
                origin
        };
    }
}
