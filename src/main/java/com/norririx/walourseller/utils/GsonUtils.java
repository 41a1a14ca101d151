/*
 * Converts between JSON strings and objects with one Gson instance kept in a shared singleton.
 */
package com.norririx.walourseller.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonUtils {

    private static final GsonUtils instance = new GsonUtils();
    private final Gson gson = new Gson();

    public static GsonUtils getInstance() {
        return instance;
    }

    public <T> T jsonToObject(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /** Each element is read as clazz, so the list really holds T. */
    public <T> List<T> jsonToObjectList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        // The input must be a JSON array or getAsJsonArray throws; "[]" gives an empty list, and a
        // JSON null element becomes a null entry.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }

    public String objectToJsonStr(Object object) {
        return gson.toJson(object);
    }
}
