/*
 * Sends each log on the caller's own thread, so sendLog returns only after innerSendLog finishes.
 */
package com.alibaba.lingyang.quick.tracking.qlc.java.sdk.sender.impl;

import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.model.QtLog;

/**
 * 同步发送日志
 */
public class SyncQtLogSender extends AbstractQtLogSender {
    @Override
    public void sendLog(QtLog qtLog) {
        innerSendLog(qtLog);
    }

}
