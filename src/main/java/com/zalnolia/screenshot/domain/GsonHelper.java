/*
 * Wraps one shared Gson that leaves HTML characters unescaped and reads or writes only fields
 * marked with the Expose annotation. The three fromJson overloads parse from a tree element, from
 * a string with a generic Type, or from a string with a Class. Each overload catches any
 * exception, logs its message and returns null, so callers never see a parse failure thrown.
 */
package com.zalnolia.screenshot.domain;

import com.zalnolia.screenshot.util.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class GsonHelper {
    private static GsonHelper instance;
    private Gson gson;

    private GsonHelper() {
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        // Fields without @Expose are skipped in both directions, so a new model field stays empty
        // after parsing until it is annotated.
        builder.excludeFieldsWithoutExposeAnnotation();
        gson = builder.create();
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static GsonHelper getInstance() {
        if (instance == null) {
            instance = new GsonHelper();
        }
        return instance;
    }

    public <T> T fromJson(JsonElement element, Type type) {
        try {
            return gson.fromJson(element, type);
        }catch (Exception e){
            Logger.log(e.getMessage());
        }
        // Reached only after an exception, so a null result can mean malformed JSON or a type
        // mismatch; the cause is only in the log.
        return null;
    }


    public <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        }catch (Exception e){
            Logger.log(e.getMessage());
        }
        return null;
    }

    public <T> T fromJson(String json, Class<T> clz) {
        try {
            return gson.fromJson(json, clz);
        }catch (Exception e){
            Logger.log(e.getMessage());
        }
        return null;
    }
}
