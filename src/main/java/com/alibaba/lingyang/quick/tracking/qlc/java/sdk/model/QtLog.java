/*
 * Holds one tracking event as plain mutable fields with no checks of its own. AbstractQtLogSender
 * validates it at send time: eventId must be non-blank and at least one of deviceId and userId
 * must be non-blank. It then writes these fields, with properties merged over the global ones,
 * into the JSON request body.
 */
package com.alibaba.lingyang.quick.tracking.qlc.java.sdk.model;

import java.util.Map;

/**
 * 日志信息
 */
public class QtLog {

    /**
     * 事件ID
     */
    private String eventId;
    /**
     * 设备ID
     */
    private String deviceId;
    /**
     * 用户ID
     */
    private String userId;
    /**
     * 事件属性
     */
    private Map<String, Object> properties;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    /**
     * postLog only reads this map and copies it into a new HashMap, so an immutable map such as
     * Collections.singletonMap is fine; null means only global properties are sent.
     */
    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }
}
