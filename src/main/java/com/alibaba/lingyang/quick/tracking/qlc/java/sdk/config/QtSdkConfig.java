/*
 * Keeps the SDK's settings in static fields for the whole process: endpoint, service id and
 * secret, app key, the logging switch, three HTTP timeouts, the sender type and a send callback.
 * Each setter stores its value as given and each getter returns it, with openLog the only value
 * the getter adjusts. QtLogSenderHelper reads the sender type on every send, so a change to it
 * takes effect from the next log sent.
 */
package com.alibaba.lingyang.quick.tracking.qlc.java.sdk.config;

import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.constant.QtSenderTypeEnum;
import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.model.QtSendCallbackContext;

import java.util.function.Consumer;

/**
 * Sdk配置信息
 */
public class QtSdkConfig {

    private static String serviceId;
    private static String serviceSecret;
    private static String qlcEndpoint;
    private static String appKey;
    /**
     * Defaults to off; setOpenLog(null) is accepted, and the getter then reports false.
     */
    private static Boolean openLog = false;
    /**
     * All three timeouts are in milliseconds, so 10000 is 10 seconds.
     */
    private static Integer httpConnectTimeoutMillisecond = 10000;
    private static Integer httpWriteTimeoutMillisecond = 10000;
    private static Integer httpReadTimeoutMillisecond = 10000;
    /**
     * SYNC by default; QtLogSenderHelper treats null the same as SYNC and sends any other value
     * asynchronously.
     */
    private static QtSenderTypeEnum senderType = QtSenderTypeEnum.SYNC;
    /**
     * Null until setCallback is called; no default consumer is installed.
     */
    private static Consumer<QtSendCallbackContext> callback;

    /**
     * 发送类型
     */
    public static QtSenderTypeEnum getSenderType() {
        return senderType;
    }

    /**
     * Takes effect at the next QtLogSenderHelper.sendLog call, because the helper reads this value
     * on each call rather than caching it.
     */
    public static void setSenderType(QtSenderTypeEnum senderType) {
        QtSdkConfig.senderType = senderType;
    }

    /**
     * 发送回调
     */
    public static Consumer<QtSendCallbackContext> getCallback() {
        return callback;
    }

    public static void setCallback(Consumer<QtSendCallbackContext> callback) {
        QtSdkConfig.callback = callback;
    }

    /**
     * HTTP 连接超时时间
     * 默认10s
     */
    public static Integer getHttpConnectTimeoutMillisecond() {
        return httpConnectTimeoutMillisecond;
    }

    /**
     * No range check is made here, so null, zero or negative values are stored as given.
     */
    public static void setHttpConnectTimeoutMillisecond(Integer httpConnectTimeoutMillisecond) {
        QtSdkConfig.httpConnectTimeoutMillisecond = httpConnectTimeoutMillisecond;
    }

    /**
     * HTTP 写入超时时间
     * 默认10s
     */
    public static Integer getHttpWriteTimeoutMillisecond() {
        return httpWriteTimeoutMillisecond;
    }

    public static void setHttpWriteTimeoutMillisecond(Integer httpWriteTimeoutMillisecond) {
        QtSdkConfig.httpWriteTimeoutMillisecond = httpWriteTimeoutMillisecond;
    }

    /**
     * HTTP 读取超时时间
     * 默认10s
     */
    public static Integer getHttpReadTimeoutMillisecond() {
        return httpReadTimeoutMillisecond;
    }

    public static void setHttpReadTimeoutMillisecond(Integer httpReadTimeoutMillisecond) {
        QtSdkConfig.httpReadTimeoutMillisecond = httpReadTimeoutMillisecond;
    }

    public static String getServiceId() {
        return serviceId;
    }

    public static void setServiceId(String serviceId) {
        QtSdkConfig.serviceId = serviceId;
    }

    public static String getServiceSecret() {
        return serviceSecret;
    }

    public static void setServiceSecret(String serviceSecret) {
        QtSdkConfig.serviceSecret = serviceSecret;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        QtSdkConfig.appKey = appKey;
    }

    public static Boolean getOpenLog() {
        // Auto-unboxing a null Boolean would throw NullPointerException, so null counts as off and
        // this getter never returns null.
        return openLog != null && openLog;
    }

    public static void setOpenLog(Boolean openLog) {
        QtSdkConfig.openLog = openLog;
    }

    public static String getQlcEndpoint() {
        return qlcEndpoint;
    }

    public static void setQlcEndpoint(String qlcEndpoint) {
        QtSdkConfig.qlcEndpoint = qlcEndpoint;
    }
}
