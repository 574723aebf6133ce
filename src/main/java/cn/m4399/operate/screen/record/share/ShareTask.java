/*
 * Runnable that the share dialog posts to send a recorded video to a chosen app. It first re-reads
 * the dialog's record when a thumbnail record was requested, and stops if there is still no
 * record. For the game center package it checks the installed version and loads share rules, and
 * ShareTaskCallback finishes the share. For any other package it reports success to the dialog's
 * callback and starts an ACTION_SEND intent aimed at the given component.
 */
package cn.m4399.operate.screen.record.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import cn.m4399.operate.GameCenterShare;
import cn.m4399.operate.ShareConfig;
import cn.m4399.operate.helper.AppEnv;
import cn.m4399.operate.helper.DeviceInfo;
import cn.m4399.operate.helper.GameCenterHelper;
import cn.m4399.operate.helper.Result;
import cn.m4399.operate.provider.ProviderHub;

import java.io.File;

class ShareTask implements Runnable {
    final String className;
    final String packageName;
    final VideoShareDialog dialog;
    final Activity activity;

    ShareTask(VideoShareDialog dialog, String packageName, Activity context, String className) {
        this.dialog = dialog;
        this.packageName = packageName;
        this.activity = context;
        this.className = className;
    }

    @Override
    public void run() {
        // The dialog posts this task 500 ms after starting background thumbnail-record creation.
        // If that work has not finished by then, record stays null and the task returns without
        // doing anything.
        if (dialog.thumbnailRequested) {
            dialog.record = VideoShareDialog.getStorage().storage.getRecord(VideoShareDialog.videoPath);
        }
        if (null == dialog.record) {
            return;
        }

        if (packageName.equals(GameCenterHelper.PACKAGE_NAME)) {
            // A game center older than minStoreVersion gets an upgrade prompt instead of a share.
            if (GameCenterHelper.compareVersion(VideoShareDialog.minStoreVersion) >= 0) {
                ShareConfig.load(new ShareTaskCallback(this));
            } else {
                new GameCenterShare().promptUpgrade(activity);
            }
        } else {
            // The callback runs before the target activity is started, so the wrapper from show2
            // may already have removed the stored record.
            dialog.callback.onFinished(Result.SUCCESS);

            Uri mp4Uri = Uri.fromFile(new File(dialog.record.mp4Path));
            if (DeviceInfo.sdkInt >= Build.VERSION_CODES.N) {
                String authority = dialog.getOwnerActivity().getApplicationInfo().packageName + "."
                        + AppEnv.getSdkInfo().name + ".FileProvider";
                mp4Uri = FileProvider.getUriForFile(dialog.getOwnerActivity(), authority,
                        new File(dialog.record.mp4Path));
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, mp4Uri);
            shareIntent.setType("video/*");
            shareIntent.setComponent(new ComponentName(packageName, className));
            ProviderHub.instance().getActivity().startActivity(shareIntent);
        }
    }
}
