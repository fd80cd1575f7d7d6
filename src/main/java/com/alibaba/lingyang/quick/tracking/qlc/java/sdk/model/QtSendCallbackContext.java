/*
 * Carries the outcome of one send to the callback configured in QtSdkConfig. innerSendLog fills
 * all three fields once per send and passes the object to the callback before it returns or
 * rethrows.
 */
package com.alibaba.lingyang.quick.tracking.qlc.java.sdk.model;

import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.exception.QtException;

/**
 * 发送回调上下文
 */
public class QtSendCallbackContext {

    /**
     * 发送的日志
     */
    private QtLog qtLog;
    /**
     * 是否发送成功
     */
    private boolean success;
    /**
     * 发送失败时的异常
     */
    private QtException exception;

    public QtLog getQtLog() {
        return qtLog;
    }

    public void setQtLog(QtLog qtLog) {
        this.qtLog = qtLog;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * This is null exactly when success is true; on failure it is the same instance that
     * innerSendLog then throws, as the tests check with assertSame.
     */
    public QtException getException() {
        return exception;
    }

    public void setException(QtException exception) {
        this.exception = exception;
    }
}
