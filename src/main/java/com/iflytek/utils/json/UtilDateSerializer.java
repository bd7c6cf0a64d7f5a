/*
 * Gson adapter that writes a Date as its epoch-millisecond number, the form UtilDateDeserializer
 * reads back.
 */
package com.iflytek.utils.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Date写为毫秒数
 */
public class UtilDateSerializer implements com.google.gson.JsonSerializer<Date> {
    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getTime());
    }
}
