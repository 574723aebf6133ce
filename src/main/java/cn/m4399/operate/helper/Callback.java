/*
 * Single-method receiver of an asynchronous Result, used by requests and UI flows.
 */
package cn.m4399.operate.helper;

public interface Callback<T> {
    void onFinished(Result<T> result);
}
