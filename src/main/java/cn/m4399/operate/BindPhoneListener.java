/*
 * Receiver of the bind-phone check's outcome, as a code and a message.
 */
package cn.m4399.operate;

public interface BindPhoneListener {
    void onResult(int code, String message);
}
