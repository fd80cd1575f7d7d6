/*
 * Unchecked SDK error built from a QtErrorEnum plus optional parameters. It keeps the enum, the
 * raw parameters and a description, and both its message and serverErrorMessage are derived from
 * the enum's template.
 */
package com.alibaba.lingyang.quick.tracking.qlc.java.sdk.exception;

import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.constant.QtErrorEnum;

import java.text.MessageFormat;

/**
 * Sdk 异常类
 */
public class QtException extends RuntimeException {

    protected QtErrorEnum errorEnum;
    protected Object[] params;
    protected String description;
    protected String serverErrorMessage;

    public QtException(String description, QtErrorEnum errorEnum, Object... params) {
        // With parameters, the message is the enum's template filled in; with none, it is the
        // plain errorMessage. Parameters should only be passed with constants that have a
        // template, such as PARAMS_ERROR. For example, PARAMS_ERROR with ("(appKey)不能为空", null)
        // gives "参数错误 : (appKey)不能为空 null".
        super(params.length > 0 ? MessageFormat.format(errorEnum.getServerErrorMessage(), parseStringArray(params)) : errorEnum.getErrorMessage());
        this.description = description;
        this.errorEnum = errorEnum;
        this.params = params;
        // Without parameters, this is the raw template, which is null for constants built with two
        // arguments.
        this.serverErrorMessage = params.length > 0 ? MessageFormat.format(errorEnum.getServerErrorMessage(), parseStringArray(params)) : errorEnum.getServerErrorMessage();
    }

    /**
     * Turning each argument into text first stops MessageFormat from applying locale formatting,
     * so 1234 stays "1234" rather than "1,234", and null becomes "null".
     */
    private static Object[] parseStringArray(Object... params) {
        String[] result = new String[params.length];
        for (int i = 0; i < params.length; i++) {
            result[i] = String.valueOf(params[i]);
        }
        return result;
    }

}
