/*
 * Checks arguments and throws QtException with PARAMS_ERROR when a value is missing. Each check
 * passes two parameters: a description containing the parameter name, and the offending value,
 * which fill the {0} and {1} slots of the template.
 */
package com.alibaba.lingyang.quick.tracking.qlc.java.sdk.util;

import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.constant.QtErrorEnum;
import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.exception.QtException;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

/**
 * 参数校验工具类
 */
public class ParamValidateUtils {

    /**
     * 校验参数不为空
     *
     * @param parameterName 参数名称
     * @param paramValue    参数值
     */
    public static void checkNotBlank(String parameterName, String paramValue) {
        // isBlank is true for null, empty and whitespace-only strings. For example,
        // checkNotBlank("appKey", null) throws "参数错误 : (appKey)不能为空 null".
        if (StringUtils.isBlank(paramValue)) {
            throw new QtException("", QtErrorEnum.PARAMS_ERROR, String.format("(%s)不能为空", parameterName), paramValue);
        }
    }

    /**
     * 校验参数不为Null
     *
     * @param parameterName 参数名称
     * @param paramValue    参数值
     */
    public static void checkNotNull(String parameterName, Object paramValue) {
        if (paramValue == null) {
            // The value passed on is always null here, so the message always ends in "null".
            throw new QtException("", QtErrorEnum.PARAMS_ERROR, String.format("(%s)不能为NULL", parameterName), paramValue);
        }
    }

    /**
     * 校验两个参数至少有一个参数有值
     *
     * @param paramName1  参数1名称
     * @param paramValue1 参数1的值
     * @param paramName2  参数2名称
     * @param paramValue2 参数2的值
     */
    public static void checkAtLeastOneNotBlack(String paramName1, String paramValue1, String paramName2, String paramValue2) {
        if (StringUtils.isBlank(paramValue1) && StringUtils.isBlank(paramValue2)) {
            // Throws only when both values are blank. Both values go in as one list, rendered as
            // text like "[null,  ]" in the {1} slot.
            throw new QtException("", QtErrorEnum.PARAMS_ERROR, String.format("(%s,%s)两个参数至少有一个有值", paramName1, paramName2), Arrays.asList(paramValue1, paramValue2));
        }
    }

}
