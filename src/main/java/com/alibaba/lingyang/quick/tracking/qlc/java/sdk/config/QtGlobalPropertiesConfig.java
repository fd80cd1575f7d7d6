/*
 * Holds one process-wide map of properties that every caller shares through static methods; writes
 * go straight into a ConcurrentHashMap, so threads can add, remove and read entries at the same
 * time.
 */
package com.alibaba.lingyang.quick.tracking.qlc.java.sdk.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局属性配置
 */
public class QtGlobalPropertiesConfig {

    /**
     * ConcurrentHashMap rejects null keys and values with NullPointerException, so put(key, null)
     * throws instead of storing null.
     */
    private static final Map<String, Object> QT_GLOBAL_PROPERTY_MAP = new ConcurrentHashMap<>();

    public static void put(String key, Object value) {
        QT_GLOBAL_PROPERTY_MAP.put(key, value);
    }

    public static void remove(String key) {
        QT_GLOBAL_PROPERTY_MAP.remove(key);
    }

    public static void clear() {
        QT_GLOBAL_PROPERTY_MAP.clear();
    }

    public static Map<String, Object> getAll() {
        // Returns the live map itself, not a snapshot, so later put, remove or clear calls show
        // through it, and callers can change it directly.
        return QT_GLOBAL_PROPERTY_MAP;
    }
}
