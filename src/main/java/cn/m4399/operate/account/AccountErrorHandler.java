package cn.m4399.operate.account;

import android.app.Activity;

public class AccountErrorHandler {
    /**
     * 606: the login state is no longer valid.
     */
    public static void handle(Activity activity, int code, String message) {
        if (606 == code) {
            AccountActions.notifyKickOut(activity, code, message);
        }
    }
}
