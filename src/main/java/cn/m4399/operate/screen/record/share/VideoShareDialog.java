/*
 * Shows a dialog that previews a recorded video and lets the user share it to the game center, QQ
 * or WeChat. show2 stores the video path in a static field, looks up the stored record, and wraps
 * the caller's callback so that successful shares of new or type-1 recordings remove the record.
 * Picking a channel checks the network and the target app, may start background thumbnail-record
 * creation, and then posts a ShareTask through RecordManager 500 ms later. That task and
 * ShareTaskCallback read this dialog's record, callback and icon path.
 */
package cn.m4399.operate.screen.record.share;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.operate.EventReporter;
import cn.m4399.operate.FileUtil;
import cn.m4399.operate.HolderAdapter;
import cn.m4399.operate.ItemHolder;
import cn.m4399.operate.helper.AppEnv;
import cn.m4399.operate.helper.Callback;
import cn.m4399.operate.helper.Checker;
import cn.m4399.operate.helper.GameCenterHelper;
import cn.m4399.operate.helper.Navigator;
import cn.m4399.operate.helper.ResUtil;
import cn.m4399.operate.helper.Result;
import cn.m4399.operate.helper.ui.BaseDialog;
import cn.m4399.operate.helper.ui.ButtonDialog;
import cn.m4399.operate.provider.ProviderHub;
import cn.m4399.operate.video.record.container.RecordManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class VideoShareDialog extends ButtonDialog {
    /**
     * These are the minimum game center versions. 6.8.0 is needed to share on Android 11 and later
     * (ShareTaskCallback), and 6.7.0 is needed for any game center share (ShareTask).
     */
    static final String minShareVersion = "6.8.0";
    static final String minStoreVersion = "6.7.0";

    /**
     * This is the wrapper from show2. It receives CANCEL when the dialog is closed and SUCCESS
     * from ShareTask for third-party apps, and it is passed on to GameCenterShare.
     */
    final Callback<Void> callback;
    /**
     * Set once per dialog so that repeated taps start only one thumbnail task. It also tells
     * ShareTask to re-read the record from storage.
     */
    boolean thumbnailRequested;
    VideoRecord record;
    /**
     * Static, so every dialog shares it. Each show2 call overwrites it, including for a dialog
     * that is still open.
     */
    static String videoPath;

    VideoShareDialog(Activity context, VideoRecord record, Callback<Void> callback) {
        super(context, new BaseDialog.DialogBuilder()
                .widthRes(ResUtil.getDimenId("m4399_ope_dialog_width_304"))
                .theme(ResUtil.getStyleId("m4399.Theme.Dialog.Base"))
                .layout(ResUtil.getLayoutId("m4399_record_publish_dialog")));
        this.record = record;
        this.callback = callback;

        // The owner activity supplies resources in initContent and the FileProvider context in
        // ShareTask.
        setOwnerActivity(context);
    }

    @Override
    protected void initContent() {
        setClickListener(ResUtil.getViewId("m4399_ope_share_iv_close"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onFinished(Result.CANCEL);
                dismiss();
            }
        });

        GridView channels = findViewById(ResUtil.getViewId("m4399_ope_share_gv_channel"));
        ImageView picView = findViewById(ResUtil.getViewId("m4399_ope_share_iv_pic"));
        RoundedBitmapDrawable thumb = null;
        // With no stored record, the preview is taken straight from the video: the frame closest
        // to 500 microseconds, the unit getFrameAtTime uses.
        if (record == null) {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(videoPath);
                Bitmap frame = media.getFrameAtTime(500, MediaMetadataRetriever.OPTION_CLOSEST);
                thumb = RoundedBitmapDrawableFactory.create(getOwnerActivity().getResources(), frame);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    media.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With a stored record, the preview decodes the saved thumbnail file from its path.
            thumb = RoundedBitmapDrawableFactory.create(getOwnerActivity().getResources(), record.thumbnailPath);
        }
        if (null != thumb) {
            thumb.setCornerRadius(ResUtil.dpToPx(12));
        }

        picView.setImageDrawable(thumb);

        bindChannels(getOwnerActivity(), channels);
    }

    private void bindChannels(final Activity context, final GridView channels) {
        ArrayList<ShareItem> all = new ArrayList<>();
        all.add(new ShareItem(ResUtil.getStringById(ResUtil.getStringId("m4399_ope_share_game_store")), ResUtil.getDrawableId("m4399_ope_share_gamebox_icon")));
        all.add(new ShareItem(ResUtil.getStringById(ResUtil.getStringId("m4399_ope_share_qq")), ResUtil.getDrawableId("m4399_ope_share_qq_icon")));
        all.add(new ShareItem(ResUtil.getStringById(ResUtil.getStringId("m4399_record_publish_wechat")), ResUtil.getDrawableId("m4399_ope_share_weixin")));

        // One column per channel keeps all three channels in a single row.
        channels.setNumColumns(all.size());
        channels.setAdapter(new HolderAdapter(channels, all, ShareItemHolder.class, ResUtil.getLayoutId("m4399_ope_share_channel_item")));
        channels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The network is checked first, before any channel-specific test.
                if (!Checker.isNetworkAvailable()) {
                    Navigator.showTip(ResUtil.getStringId("m4399_network_error_no_connection"));
                    return;
                }

                ShareItem item = (ShareItem) parent.getAdapter().getItem(position);
                // Channels are told apart by comparing the shown name with the string resources,
                // so those strings must stay distinct.
                if (item.name.equals(ResUtil.getStringById(ResUtil.getStringId("m4399_ope_share_game_store")))) {
                    // The game center gets an empty class name; ShareTask handles that package
                    // without building a component.
                    shareTo(context, GameCenterHelper.PACKAGE_NAME, "");
                } else if (item.name.equals(ResUtil.getStringById(ResUtil.getStringId("m4399_ope_share_qq")))) {
                    // QQ and WeChat must be installed first; otherwise only a tip is shown.
                    if (Checker.isQqInstalled()) {
                        shareTo(context, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                    } else {
                        Navigator.showTip(ResUtil.getStringId("m4399_ope_share_install_qq_worn"));
                    }
                } else if (item.name.equals(ResUtil.getStringById(ResUtil.getStringId("m4399_record_publish_wechat")))) {
                    if (Checker.isWechatInstalled()) {
                        shareTo(context, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    } else {
                        Navigator.showTip(ResUtil.getStringId("m4399_ope_share_install_wechat_worn"));
                    }
                }
            }
        });
    }

    public static void show2(final Activity context, String path, final Callback<Void> callback) {
        videoPath = path;
        // record is null when the video has no stored row yet, and initContent then takes the
        // preview from the video file.
        final VideoRecord record = VideoShareDialog.getStorage().storage.getRecord(path);
        // Captured when the dialog is shown, so a record created later by the thumbnail task does
        // not change it.
        final boolean isNew = record == null;
        new VideoShareDialog(context, record, new Callback<Void>() {
            @Override
            public void onFinished(Result<Void> response) {
                // The caller is notified first, for every result including CANCEL.
                callback.onFinished(response);

                // 分享成功后删除记录
                if (response.isSuccess() && (isNew || record.type == 1)) {
                    // Removal happens only after a success, and only for a recording that had no
                    // record when shown or whose record has type 1.
                    VideoShareDialog.getStorage().storage.removeRecord(videoPath);
                }
            }
        }).show();

        // Reported once per show2 call, after the dialog is shown.
        EventReporter.report(65);
    }

    // 分享渠道列表项
    private static class ShareItem {
        /**
         * The name is both the label and the identity used in click handling.
         */
        String name;
        int iconRes;

        ShareItem(String name, int iconRes) {
            this.name = name;
            this.iconRes = iconRes;
        }
    }

    // 初始化子项
    private static class ShareItemHolder extends ItemHolder<ShareItem> {
        private ImageView icon;
        private TextView title;
        private TextView label;

        @Override
        protected void bindViews(View rootView) {
            this.icon = rootView.findViewById(ResUtil.getViewId("m4399_ope_share_item_iv"));
            this.title = rootView.findViewById(ResUtil.getViewId("m4399_ope_share_item_tv"));
            this.label = rootView.findViewById(ResUtil.getViewId("m4399_ope_share_item_tv_label"));
        }

        @Override
        protected void bind(int position, ShareItem model) {
            this.icon.setImageResource(model.iconRes);
            this.title.setText(model.name);
            // The extra label is visible only on the game center item.
            this.label.setVisibility(
                    model.name.equals(ResUtil.getStringById(ResUtil.getStringId("m4399_ope_share_game_store")))
                            ? View.VISIBLE : View.GONE
            );
        }
    }

    /**
     * For a freshly opened file, available() gives its size in bytes. Any failure returns 0.
     */
    final long fileSize(String mp4Path) {
        long fileSize = 0;
        try (FileInputStream inputStream = new FileInputStream(mp4Path)) {
            fileSize = inputStream.available();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileSize;
    }

    private void shareTo(Activity context, String packageName, String className) {
        // A thumbnail record is started only when there is no record and none has been requested
        // yet.
        if (null == record && !thumbnailRequested) {
            thumbnailRequested = true;
            // Type 0 makes ThumbnailTask read the real duration from the video's metadata.
            getStorage().storage.createThumbnailRecord(videoPath, 0);
        }
        // The 500 ms delay gives the thumbnail task a head start. ShareTask does not wait any
        // longer than that.
        getStorage().postDelayed(new ShareTask(this, packageName, context, className), 500);
    }

    /**
     * The icon is cached at op_video/<game key>icon.jpg and is created only when that file is
     * missing.
     */
    final String getIconPath() {
        Context context = AppEnv.getContext();
        String picturesDir = FileUtil.join(context.getExternalFilesDir(null).getAbsolutePath(), "op_video");
        String iconPath = FileUtil.join(picturesDir, ProviderHub.instance().getConfig().game.key + "icon.jpg");
        if (!FileUtil.exists(iconPath)) {
            try {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // The icon comes from the package of the top activity in the most recent running
                // task.
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
                ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
                String packageName = runningTaskInfo.topActivity.getPackageName();
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
                Drawable drawable = appInfo.loadIcon(pm);
                // Drawn into a bitmap, so adaptive icons are saved too
                Bitmap icon = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, icon.getWidth(), icon.getHeight());
                drawable.draw(new Canvas(icon));
                File savePath = new File(iconPath);
                try (OutputStream stream = new FileOutputStream(savePath)) {
                    icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return iconPath;
    }

    /**
     * Every storage call and the delayed ShareTask go through the RecordManager singleton.
     */
    static RecordManager getStorage() {
        return RecordManager.getInstance();
    }
}
