/*
 * Receives the game center's share rule for a ShareTask. If the recording is long enough, it hands
 * the video, its thumbnail and the game icon to GameCenterShare. A failed rule load does nothing.
 * From Android 11 (R) on, it also requires a newer game center, turns the three paths into
 * FileProvider URIs and grants the game center read access to them before sharing.
 */
package cn.m4399.operate.screen.record.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import cn.m4399.operate.GameCenterShare;
import cn.m4399.operate.ShareConfig;
import cn.m4399.operate.helper.AppEnv;
import cn.m4399.operate.helper.Callback;
import cn.m4399.operate.helper.DeviceInfo;
import cn.m4399.operate.helper.GameCenterHelper;
import cn.m4399.operate.helper.Navigator;
import cn.m4399.operate.helper.Result;

import java.io.File;

class ShareTaskCallback implements Callback<ShareConfig.Rule> {
    final ShareTask task;
    ShareTaskCallback(ShareTask task) {
        this.task = task;
    }

    @Override
    public void onFinished(Result<ShareConfig.Rule> response) {
        if (response.isSuccess()) {
            // The duration is converted from milliseconds to whole seconds, rounding half up. For
            // example, 2499 ms gives 2.499 and then 2, while 2500 ms gives 3.
            int validDuration = Math.round(task.dialog.record.duration / 1000F);
            // A recording shorter than the rule's minDuration seconds shows the rule's tip and is
            // not shared.
            if (validDuration < response.getData().minDuration) {
                Navigator.showTipText(response.getData().tip);
            } else {
                String iconPath = task.dialog.getIconPath();
                String mp4Path = task.dialog.record.mp4Path;
                String thumbPath = task.dialog.record.thumbnailPath;
                if (DeviceInfo.sdkInt >= Build.VERSION_CODES.R) {
                    // This second version gate, minShareVersion, applies only on R and later.
                    // Earlier devices only had to pass minStoreVersion in ShareTask.
                    if (GameCenterHelper.compareVersion(VideoShareDialog.minShareVersion) < 0) {
                        // 低版本游戏盒
                        new GameCenterShare().promptUpgrade(task.activity);
                        return;
                    }
                    String authority = task.activity.getApplicationInfo().packageName + "."
                            + AppEnv.getSdkInfo().name + ".FileProvider";
                    Uri fileUri = FileProvider.getUriForFile(task.activity, authority,
                            new File(mp4Path));
                    Uri iconUri = FileProvider.getUriForFile(task.activity, authority,
                            new File(iconPath));
                    Uri thumbUri = FileProvider.getUriForFile(task.activity, authority,
                            new File(thumbPath));

                    // Without these read grants, the game center package could not open the three
                    // content URIs.
                    task.activity.grantUriPermission(task.packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    task.activity.grantUriPermission(task.packageName, iconUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    task.activity.grantUriPermission(task.packageName, thumbUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // From here on, the three values passed are content URI strings, not file
                    // paths.
                    iconPath = String.valueOf(iconUri);
                    mp4Path = String.valueOf(fileUri);
                    thumbPath = String.valueOf(thumbUri);
                }

                // The size is read from the record's real file path, because mp4Path may now hold
                // a URI string.
                GameCenterShare sdk = new GameCenterShare().setContent(iconPath, mp4Path, thumbPath,
                        task.dialog.fileSize(task.dialog.record.mp4Path), validDuration);
                sdk.share(task.activity, task.dialog.callback);
            }
        }
    }
}
