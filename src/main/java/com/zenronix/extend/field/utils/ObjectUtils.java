package com.zenronix.extend.field.utils;

import cn.hutool.core.bean.BeanUtil;

import java.util.Map;

/**
 * 对象属性转换工具
 */
public class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * Puts the properties of each request argument into paramMap.
     *
     * @param arguments 请求参数
     * @param paramMap  参数Map
     */
    public static void putRequestParamIntoParamMap(Object[] arguments, Map<String, Object> paramMap) {
        // Arguments go in order, so a later argument's non-null property replaces an earlier one
        // of the same name. A null array throws NullPointerException.
        for (Object argument : arguments) {
            convertObjectToMap(argument, paramMap);
        }
    }

    /**
     * Puts obj's properties, its own and inherited, into map. Only the top level is read: a nested
     * bean or list stays one value under its name. Null values are skipped, so they never replace
     * a value already in the map.
     *
     * @param obj 对象
     * @param map 目标Map
     */
    public static void convertObjectToMap(Object obj, Map<String, Object> map) {
        // false keeps property names as written, with no underscore conversion; true skips null
        // values.
        BeanUtil.beanToMap(obj, map, false, true);
    }
}
