package com.alibaba.lingyang.quick.tracking.qlc.java.sdk.sender;

import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.model.QtLog;

/**
 * 日志发送器接口
 */
public interface IQtLogSender {

    /**
     * 发送日志
     *
     * @param qtLog 日志内容
     */
    void sendLog(QtLog qtLog);

}
