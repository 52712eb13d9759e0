package com.framework.core.utils;

import com.alibaba.fastjson.JSON;
import com.framework.core.L;

/**
 * JSON 与对象互转（fastjson）。
 * 目标字段为 String 时，JSON 中的对象或数组以其 JSON 文本写入（如 ResponseObj.data）。
 */
public class JsonUtils {

    /**
     * JSON 文本转对象；文本为空或不是合法 JSON 时返回 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            L.e("JsonUtils", ExceptionUtils.formatStackTrace(e));
            return null;
        }
    }

    /**
     * 对象转 JSON 文本（值为 null 的字段不输出）
     */
    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }
}
