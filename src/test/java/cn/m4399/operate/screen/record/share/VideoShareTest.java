/*
 * Robolectric tests for sharing screen recordings: video storage and records, the share dialog,
 * and sending a video to chat apps or the game store. Each test starts from a new RecordManager
 * storage and builds a fake video with the video helper, which registers duration metadata and
 * frames with ShadowMediaMetadataRetriever. Share tests call show to open the dialog and capture
 * its callback result, tap a channel, then call runShareTask. runShareTask waits for the
 * background record save and then advances the main looper 500 ms so the delayed share task runs.
 */
package cn.m4399.operate.screen.record.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import cn.m4399.operate.SdkTestBase;
import cn.m4399.operate.helper.Callback;
import cn.m4399.operate.helper.ResUtil;
import cn.m4399.operate.helper.Result;
import cn.m4399.operate.helper.ui.MessageDialog;
import cn.m4399.operate.video.record.container.RecordManager;
import cn.m4399.operate.video.record.container.RecordSettings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

public class VideoShareTest extends SdkTestBase {
    /**
     * Grid positions of the channels; tap passes the same value as both position and id.
     */
    private static final int STORE = 0, QQ = 1, WECHAT = 2;
    private VideoStorage storage;
    /**
     * Set by the dialog callback; show resets it to null, so null means the callback has not fired
     * yet.
     */
    private Result<Void> result;

    /** Each test has its own files dir: a new storage, and FileProvider reads its roots again. */
    @Before
    public void storage() throws ReflectiveOperationException {
        // The field is private and static, so reflection is needed and the target object is null.
        Field instance = RecordManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // FileProvider keeps its resolved roots in this static map; without clearing it, content
        // URIs would be built from an earlier test's directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        storage = RecordManager.getInstance().storage;
    }

    /** A new empty video whose metadata the run registers. */
    private String video(String durationMs) {
        // With true this makes a new file under op_video; with false it returns the latest path.
        String path = storage.getVideoPath(true);
        // The duration is given as a millisecond string, the form the retriever returns; "0" is
        // used later to test the settings fallback.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Frames are registered at two times, so whichever of the two times the thumbnail code
        // asks for gets a frame.
        ShadowMediaMetadataRetriever.addFrame(path, 500000, frame);
        ShadowMediaMetadataRetriever.addFrame(path, 500, frame);
        return path;
    }

    /**
     * The record is written in the background, so this waits until getRecord sees it; type 1 lands
     * in the published list and type 2 in the unpublished one.
     */
    private VideoRecord saved(String path, int type) throws InterruptedException {
        storage.createThumbnailRecord(path, type);
        await(() -> null != storage.getRecord(path));
        return storage.getRecord(path);
    }

    @Test
    public void storageKeepsVideosAndRecords() throws InterruptedException {
        String path = video("65000");
        assertTrue(new File(path).isFile());
        assertEquals("op_video", new File(path).getParentFile().getName());
        assertEquals(path, storage.getVideoPath(false));

        VideoRecord published = saved(path, 1);
        assertEquals(65000, published.getDuration());
        // The thumbnail path is the video path with ".mp4" replaced by "-thumbnail.jpg".
        assertEquals(path.replace(".mp4", "-thumbnail.jpg"), published.getThumbnailPath());
        assertTrue(new File(published.getThumbnailPath()).isFile());
        // 65000 ms is 65 s, so "01:05"; 3725400 ms is 3725 s, which is 1 h 2 min 5 s, so
        // "1:02:05", with the hour unpadded and the leftover 400 ms dropped.
        assertEquals("01:05", storage.formatDuration(published.getDuration()));
        assertEquals("1:02:05", storage.formatDuration(3725400));

        // A metadata duration of "0" makes the record take its duration from the settings: 7 s
        // becomes 7000 ms.
        RecordSettings.setRecordDuration(7);
        String path2 = video("0");
        VideoRecord recorded = saved(path2, 2);
        assertEquals(7000, recorded.getDuration());
        assertEquals(path2, storage.getLatest().getMp4Path());
        assertEquals(path, storage.getPublished()[0].getMp4Path());
        assertEquals(path2, storage.getUnpublished()[0].getMp4Path());

        // removeRecord drops only the record and keeps the file; deleteRecord drops both.
        storage.removeRecord(path);
        assertNull(storage.getRecord(path));
        assertTrue(new File(path).isFile());
        storage.deleteRecord(recorded);
        assertNull(storage.getRecord(path2));
        assertFalse(new File(path2).exists());
    }

    /**
     * show2 returns nothing to hold, so the dialog is taken from ShadowDialog.
     */
    private Dialog show(String path) {
        result = null;
        VideoShareDialog.show2(game, path, new Callback<Void>() {
            @Override
            public void onFinished(Result<Void> r) {
                result = r;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog d, int channel) {
        GridView grid = d.findViewById(ResUtil.getViewId("m4399_ope_share_gv_channel"));
        // No item view is passed; only the position and id reach the click listener.
        grid.performItemClick(null, channel, channel);
    }

    /** The first tap saves the record in the background; the share task runs 500 ms later. */
    private void runShareTask(String path) throws InterruptedException {
        await(() -> null != storage.getRecord(path));
        // Without advancing the main looper clock, the posted task would not run and result would
        // stay null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * The game store check reads versionName, so the test can swap versions by installing again.
     */
    private void install(String packageName, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    @Test
    public void shareDialogShowsThumbnailChannelsAndCloses() {
        Dialog d = show(video("65000"));
        ImageView pic = d.findViewById(ResUtil.getViewId("m4399_ope_share_iv_pic"));
        assertNotNull(((RoundedBitmapDrawable) pic.getDrawable()).getBitmap());
        GridView grid = d.findViewById(ResUtil.getViewId("m4399_ope_share_gv_channel"));
        // The grid shows three channels: store, QQ and WeChat.
        assertEquals(3, grid.getAdapter().getCount());
        View store = grid.getAdapter().getView(STORE, null, grid);
        View qq = grid.getAdapter().getView(QQ, null, grid);
        int label = ResUtil.getViewId("m4399_ope_share_item_tv_label");
        // Only the store item shows its text label; the QQ item hides it.
        assertEquals(View.VISIBLE, store.findViewById(label).getVisibility());
        assertEquals(View.GONE, qq.findViewById(label).getVisibility());

        d.findViewById(ResUtil.getViewId("m4399_ope_share_iv_close")).performClick();
        // Closing reports CANCEL through the callback.
        assertSame(Result.CANCEL, result);
        assertFalse(d.isShowing());
    }

    @Test
    public void shareToAppsNeedsNetworkAndTheApp() throws InterruptedException {
        String path = video("65000");
        Dialog d = show(path);
        // QQ is not installed, so a toast tells the user to install it and no record is saved.
        tap(d, QQ);
        assertEquals(ResUtil.getStringById(ResUtil.getStringId("m4399_ope_share_install_qq_worn")),
                ShadowToast.getTextOfLatestToast());
        assertNull(storage.getRecord(path));

        install("com.tencent.mm", "8.0");
        tap(d, WECHAT);
        runShareTask(path);
        assertSame(Result.SUCCESS, result);
        // After a share to an app the record is gone, unlike the store share, which keeps it.
        assertNull(storage.getRecord(path));
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the FileProvider authority, then op_video, then the file name.
        assertEquals("content://cn.m4399.operate.operate.FileProvider/op_video/" + new File(path).getName(), uri.toString());

        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, tapping shows the no-connection toast and never calls the
        // callback.
        shadowOf(cm).setActiveNetworkInfo(null);
        result = null;
        tap(d, WECHAT);
        assertEquals(ResUtil.getStringById(ResUtil.getStringId("m4399_network_error_no_connection")),
                ShadowToast.getTextOfLatestToast());
        assertNull(result);
    }

    @Test
    public void shareToGameStoreFollowsVersionAndRule() throws InterruptedException {
        String path = video("65000");
        saved(path, 0);
        Dialog d = show(path);
        // The game store app is not installed, so a MessageDialog appears instead of a share.
        tap(d, STORE);
        runShareTask(path);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);

        // Version 6.7.5 is rejected and 6.10.0 is accepted, so the comparison goes part by part
        // (10 > 7), not by string order, where "6.10.0" would sort below "6.7.5".
        install("com.m4399.gamecenter", "6.7.5");
        Dialog old = show(path);
        tap(old, STORE);
        runShareTask(path);
        // The dialog can appear after background work, so this waits until it replaces the old
        // one.
        await(() -> ShadowDialog.getLatestDialog() != old);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);

        install("com.m4399.gamecenter", "6.10.0");
        tap(show(path), STORE);
        runShareTask(path);
        await(() -> null != result);
        assertSame(Result.SUCCESS, result);
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals("com.m4399.gamecenter", sent.getPackage());
        assertEquals("content://cn.m4399.operate.operate.FileProvider/op_video/" + new File(path).getName(), sent.getStringExtra("video"));
        // The duration extra is in whole seconds: 65000 ms becomes 65.
        assertEquals(65, sent.getIntExtra("duration", 0));
        assertNotNull(storage.getRecord(path));

        // 3000 ms is 3 s, below the 5-second minimum, so a toast is shown and the callback stays
        // silent.
        String shortPath = video("3000");
        tap(show(shortPath), STORE);
        runShareTask(shortPath);
        await(() -> null != ShadowToast.getTextOfLatestToast());
        assertEquals("视频时长至少 5 秒才能分享到游戏盒", ShadowToast.getTextOfLatestToast());
        assertNull(result);
    }
}
