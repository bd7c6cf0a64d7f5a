/*
 * Converts objects to and from JSON with Gson. Writing uses an instance registered with
 * UtilDateSerializer for Date, and reading uses a separate instance registered with
 * UtilDateDeserializer.
 */
package com.iflytek.utils.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Date;

public class JsonSerializer {
    private static Gson gsonSerializer = new GsonBuilder().registerTypeAdapter(Date.class,
            new UtilDateSerializer()).setDateFormat(DateFormat.LONG).create();
    private static Gson gsonDeserializer = new GsonBuilder().registerTypeAdapter(Date.class,
            new UtilDateDeserializer()).setDateFormat(DateFormat.LONG).create();

    /**
     * Passing a Type keeps generic parameters, such as a List's element type, which toJson(Object)
     * would otherwise take from the runtime class.
     */
    public static String bean2json(Object bean , Type type){
        return gsonSerializer.toJson(bean,type);
    }

    public static String bean2json(Object bean){
        return gsonSerializer.toJson(bean);
    }

    /**
     * T is inferred from the caller's assignment and is not checked against type.
     */
    public static <T> T json2bean(String json,Type type){
        return gsonDeserializer.fromJson(json,type);
    }

}
