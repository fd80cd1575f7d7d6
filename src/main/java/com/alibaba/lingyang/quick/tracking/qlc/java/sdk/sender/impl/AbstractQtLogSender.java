/*
 * Turns a QtLog into a signed JSON POST to the configured collector and reports the result.
 * innerSendLog is the entry point for subclasses: it runs postLog, hands the outcome to the
 * configured callback, and then rethrows any QtException. postLog validates config and log before
 * building anything. It then merges global and log properties, serializes the body, signs those
 * exact bytes with HMAC-SHA256 and posts them through a shared OkHttp client. It maps the answer's
 * code field onto QtErrorEnum and falls back on the HTTP status. All settings are read from static
 * config at each send, so changes between sends take effect on the next one.
 */
package com.alibaba.lingyang.quick.tracking.qlc.java.sdk.sender.impl;

import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.config.QtGlobalPropertiesConfig;
import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.config.QtSdkConfig;
import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.constant.QtErrorEnum;
import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.exception.QtException;
import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.model.QtLog;
import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.model.QtSendCallbackContext;
import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.sender.IQtLogSender;
import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.util.ParamValidateUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.apache.commons.lang3.StringUtils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Logger;

/**
 * 日志发送器基类
 */
public abstract class AbstractQtLogSender implements IQtLogSender {

    private static final Logger LOGGER = Logger.getLogger(AbstractQtLogSender.class.getName());
    private static final Gson GSON = new Gson();
    /**
     * The body is passed as already encoded UTF-8 bytes, so this charset only labels the request.
     */
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    /**
     * Shared so that every send reuses one connection pool; timeouts are applied per send.
     */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();

    /**
     * 发送日志并回调结果，失败时抛出 QtException
     */
    protected void innerSendLog(QtLog qtLog) {
        // The failure is held rather than thrown so the callback sees it first; only QtException
        // is caught, so other runtime errors skip the callback.
        QtException exception = null;
        try {
            postLog(qtLog);
        } catch (QtException e) {
            exception = e;
            log("QLC send failed: " + e.getMessage());
        }
        Consumer<QtSendCallbackContext> callback = QtSdkConfig.getCallback();
        if (callback != null) {
            QtSendCallbackContext context = new QtSendCallbackContext();
            context.setQtLog(qtLog);
            context.setSuccess(exception == null);
            context.setException(exception);
            callback.accept(context);
        }
        // Rethrown after the callback, so callers and callback observe the same exception object.
        if (exception != null) {
            throw exception;
        }
    }

    private void postLog(QtLog qtLog) {
        ParamValidateUtils.checkNotNull("qtLog", qtLog);
        // Check order decides which error is reported: with a blank endpoint and a blank eventId,
        // the endpoint error wins, and nothing is posted in either case.
        if (StringUtils.isBlank(QtSdkConfig.getQlcEndpoint())) {
            throw new QtException("", QtErrorEnum.CLIENT_ERROR_QLC_ENDPOINT_ERROR);
        }
        ParamValidateUtils.checkNotBlank("serviceId", QtSdkConfig.getServiceId());
        ParamValidateUtils.checkNotBlank("serviceSecret", QtSdkConfig.getServiceSecret());
        ParamValidateUtils.checkNotBlank("appKey", QtSdkConfig.getAppKey());
        ParamValidateUtils.checkNotBlank("eventId", qtLog.getEventId());
        // Passes when either ID is non-blank; with both null, the tests expect the message naming
        // (deviceId,userId) and showing [null, null].
        ParamValidateUtils.checkAtLeastOneNotBlack("deviceId", qtLog.getDeviceId(), "userId", qtLog.getUserId());

        // The log's own properties win over global ones on the same key.
        Map<String, Object> properties = new HashMap<>(QtGlobalPropertiesConfig.getAll());
        // Example: global {env=test, page=global} plus log {page=home} gives {env=test,
        // page=home}.
        if (qtLog.getProperties() != null) {
            properties.putAll(qtLog.getProperties());
        }
        // LinkedHashMap keeps the JSON key order fixed as appKey, eventId, deviceId, userId,
        // properties.
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("appKey", QtSdkConfig.getAppKey());
        content.put("eventId", qtLog.getEventId());
        content.put("deviceId", qtLog.getDeviceId());
        content.put("userId", qtLog.getUserId());
        content.put("properties", properties);
        String body = GSON.toJson(content);
        // The signature and the request body use this same byte array, so a server computing the
        // HMAC over the received bytes gets the same value.
        byte[] bodyBytes = body.getBytes(StandardCharsets.UTF_8);

        Request request = new Request.Builder()
                .url(QtSdkConfig.getQlcEndpoint())
                .header("serviceId", QtSdkConfig.getServiceId())
                .header("sign", sign(bodyBytes, QtSdkConfig.getServiceSecret()))
                .post(RequestBody.create(bodyBytes, JSON_TYPE))
                .build();
        // newBuilder shares the connection pool of HTTP_CLIENT while applying the timeouts read
        // from config for this send.
        OkHttpClient client = HTTP_CLIENT.newBuilder()
                .connectTimeout(QtSdkConfig.getHttpConnectTimeoutMillisecond(), TimeUnit.MILLISECONDS)
                .writeTimeout(QtSdkConfig.getHttpWriteTimeoutMillisecond(), TimeUnit.MILLISECONDS)
                .readTimeout(QtSdkConfig.getHttpReadTimeoutMillisecond(), TimeUnit.MILLISECONDS)
                .build();
        log("QLC request: " + body);
        String answer;
        boolean successful;
        // execute blocks the calling thread; try-with-resources closes the response and returns
        // its connection to the pool.
        try (Response response = client.newCall(request).execute()) {
            answer = response.body().string();
            successful = response.isSuccessful();
        } catch (IOException e) {
            throw new QtException(e.getMessage(), QtErrorEnum.SERVER_ERROR_UNKNOWN);
        }
        log("QLC response: " + answer);

        // An answer that is not a JSON object becomes an empty object. Example: a 500 response
        // with body "oops" gives code null, no enum matches, and the status check below throws
        // with "oops".
        JsonObject result = parseObject(answer);
        String code = getString(result, "code");
        // A code equal to any enum's error code fails the send even when the HTTP status is 2xx;
        // the tests' success body with code "200" passes through.
        for (QtErrorEnum errorEnum : QtErrorEnum.values()) {
            if (errorEnum.getErrorCode().equals(code)) {
                throw new QtException(getString(result, "message"), errorEnum);
            }
        }
        // isSuccessful means a 2xx status.
        if (!successful) {
            throw new QtException(answer, QtErrorEnum.SERVER_ERROR_UNKNOWN);
        }
    }

    /**
     * Base64 with padding over HMAC-SHA256 of the body, keyed by the UTF-8 secret. A new Mac is
     * taken per call because a Mac instance holds state. Its failure surfaces as
     * IllegalStateException, which is not a QtException.
     */
    private static String sign(byte[] body, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(body));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject parseObject(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            return new JsonObject();
        }
    }

    /**
     * Returns null for a missing field or for objects, arrays and JSON null; a numeric code such
     * as 200 comes back as "200".
     */
    private static String getString(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    private static void log(String message) {
        if (QtSdkConfig.getOpenLog()) {
            LOGGER.info(message);
        }
    }
}
