package com.alibaba.lingyang.quick.tracking.qlc.java.sdk.constant;

/**
 * Sender Type
 */
public enum QtSenderTypeEnum {

    /**
     * 同步调用
     */
    SYNC,

    /**
     * 异步调用
     */
    ASYNC,

}
