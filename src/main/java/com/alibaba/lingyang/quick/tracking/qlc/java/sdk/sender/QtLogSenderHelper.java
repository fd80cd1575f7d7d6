/*
 * Routes each log to one of two shared sender instances, choosing on every call from the sender
 * type in QtSdkConfig. Separate entry points force sync or async sending regardless of that
 * setting.
 */
package com.alibaba.lingyang.quick.tracking.qlc.java.sdk.sender;

import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.config.QtSdkConfig;
import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.constant.QtSenderTypeEnum;
import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.model.QtLog;
import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.sender.impl.AsyncQtLogSender;
import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.sender.impl.SyncQtLogSender;

/**
 * 日志发送助手
 */
public class QtLogSenderHelper {


    /**
     * Both senders are built when this class loads. Loading AsyncQtLogSender creates its shared
     * pool and registers its shutdown hook, even if only sync sending is ever used.
     */
    private static final IQtLogSender syncQtLogSender = new SyncQtLogSender();
    private static final IQtLogSender asyncQtLogSender = new AsyncQtLogSender();

    public static void sendLog(QtLog qtLog) {
        // Null or SYNC goes to the synchronous sender; any other value, which is ASYNC here,
        // queues the log.
        if (QtSdkConfig.getSenderType() != null && !QtSenderTypeEnum.SYNC.equals(QtSdkConfig.getSenderType())) {
            // 异步发送
            asyncQtLogSender.sendLog(qtLog);
        } else {
            syncQtLogSender.sendLog(qtLog);
        }
    }

    /**
     * 同步发送
     */
    public static void syncSendLog(QtLog qtLog) {
        // 同步发送
        syncQtLogSender.sendLog(qtLog);
    }

    /**
     * 异步发送
     */
    public static void asyncSendLog(QtLog qtLog) {
        // 异步发送
        asyncQtLogSender.sendLog(qtLog);
    }

}
