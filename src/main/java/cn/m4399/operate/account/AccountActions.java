/*
 * Handles a lost login. On the main thread it shows a toast with the given text and sends an
 * app-internal broadcast carrying the corner popup's close action.
 */
package cn.m4399.operate.account;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.m4399.operate.extension.index.CornerHelper;
import cn.m4399.operate.helper.Navigator;

public class AccountActions {
    /**
     * 登录失效：提示并广播关闭已打开的弹窗。在主线程执行，JS 线程也可调用。
     */
    public static void notifyKickOut(final Context context, int code, final String toast) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Navigator.showTipText(toast);
                // setPackage keeps the broadcast inside this app; getAction(0) is the single
                // action that closeFilter holds.
                context.sendBroadcast(new Intent(CornerHelper.closeFilter().getAction(0))
                        .setPackage(context.getPackageName()));
            }
        });
    }
}
