/*
 * Pairs each error code with a message. Constants built with three arguments also carry a
 * MessageFormat template, which QtException fills with its parameters. The code groups mark
 * whether an error is reported by the server or raised on the client.
 */
package com.alibaba.lingyang.quick.tracking.qlc.java.sdk.constant;

/**
 * 错误信息
 */
public enum QtErrorEnum {
    /**
     * Server-side codes use the 300 group; client-side codes below use the 400 group.
     */
    // -------------------- 服务端错误信息 --------------------
    SERVER_ERROR_SIGN_ERROR("Httpapi_300_101", "非法的签名"),
    SERVER_ERROR_NO_JSON("Httpapi_300_102", "上报日志非标准json格式"),
    SERVER_ERROR_FIELD_MISS("Httpapi_300_103", "缺少必填字段"),
    SERVER_ERROR_USER_FIELD_MISS("Httpapi_300_104", "用户属性缺少必填字段"),
    SERVER_ERROR_EVENT_ID_ERROR("Httpapi_300_105", "非法的事件id"),
    SERVER_ERROR_SK_ERROR("Httpapi_300_106", "ak/sk不合法"),
    /**
     * Catch-all for server errors that match no other code here.
     */
    SERVER_ERROR_UNKNOWN("Httpapi_300_107", "未知异常"),

    // -------------------- 客户端错误信息 --------------------
    PARAMS_ERROR("Httpapi_400_101", "", "参数错误 : {0} {1}"),
    /**
     * Raised on the client before any request is made, when no endpoint is configured.
     */
    CLIENT_ERROR_QLC_ENDPOINT_ERROR("Httpapi_400_102", "QLC Endpoint不能为空"),
    ;

    /**
     * 错误码
     */
    private final String errorCode;
    /**
     * 错误信息
     */
    private final String errorMessage;
    /**
     * 服务端错误信息
     */
    private String serverErrorMessage;

    /**
     * The third argument is a MessageFormat pattern; its {0} and {1} placeholders are filled from
     * QtException's params.
     */
    QtErrorEnum(String code, String message, String serverErrorMessage) {
        this.errorCode = code;
        this.errorMessage = message;
        this.serverErrorMessage = serverErrorMessage;
    }

    /**
     * Leaves serverErrorMessage null, so these constants have no template to format.
     */
    QtErrorEnum(String code, String message) {
        this.errorCode = code;
        this.errorMessage = message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }
}
