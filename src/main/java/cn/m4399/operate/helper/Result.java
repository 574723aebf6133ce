package cn.m4399.operate.helper;

/**
 * Outcome of a job: success flag, server or local code, message and data.
 */
public class Result<T> {
    /**
     * Shared constants with no data: SUCCESS has code 200, and CANCEL has code 1 with success
     * false.
     */
    public static final Result<Void> SUCCESS = new Result<>(200, true, "success", null);
    public static final Result<Void> CANCEL = new Result<>(1, false, "cancel", null);

    private final int code;
    /**
     * The flag is independent of code, so callers such as ShareConfig.conf check both.
     */
    private final boolean success;
    private final String message;
    private final T data;

    public Result(int code, boolean success, String message, T data) {
        this.code = code;
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }
}
