/*
 * Builds a share intent aimed at the game store's package with a video MIME type, fills it with
 * the video's details and starts it, or shows a one-button dialog asking to upgrade the store. The
 * intent lives in the object, so setContent must run before share, and repeated calls overwrite
 * the same extras.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import cn.m4399.operate.helper.Callback;
import cn.m4399.operate.helper.GameCenterHelper;
import cn.m4399.operate.helper.ResUtil;
import cn.m4399.operate.helper.Result;
import cn.m4399.operate.helper.ui.BaseDialog;
import cn.m4399.operate.helper.ui.MessageDialog;

/**
 * 分享视频到游戏盒
 */
public class GameCenterShare {
    /**
     * Setting the package limits the intent to the game store's activities.
     */
    private final Intent intent = new Intent(Intent.ACTION_SEND)
            .setPackage(GameCenterHelper.PACKAGE_NAME).setType("video/*");

    public GameCenterShare setContent(String icon, String mp4, String thumbnail, long size, int duration) {
        intent.putExtra("icon", icon).putExtra("video", mp4).putExtra("thumbnail", thumbnail)
                .putExtra("size", size).putExtra("duration", duration);
        return this;
    }

    /**
     * Starts the game store's share page and reports SUCCESS.
     */
    public void share(Activity activity, Callback<Void> callback) {
        // If no activity handles the intent, startActivity throws and the callback below is not
        // reached.
        activity.startActivity(intent);
        // SUCCESS is reported as soon as startActivity returns, before the store has done
        // anything.
        callback.onFinished(Result.SUCCESS);
    }

    public void promptUpgrade(Activity activity) {
        new MessageDialog(activity, new BaseDialog.DialogBuilder()
                .positiveButtonRes(ResUtil.getStringId("m4399_ope_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The OK button only closes the dialog.
                        dialog.dismiss();
                    }
                }), ResUtil.getStringId("m4399_ope_share_upgrade_game_store")).show();
    }
}
