/*
 * Wraps a single Gson instance that turns objects into JSON strings and parses JSON strings into
 * lists of a given element Type.
 */
package de.pelridex.dasfest.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class JsonConverter {

    private Gson gson = new Gson();

    public JsonConverter() {
    }

    public <T> String toJson(T entity) {
        return gson.toJson(entity);
    }

    /**
     * Returns null when the input is null, and also when Gson throws a runtime exception while
     * parsing, after printing the stack trace. Callers must therefore handle null.
     */
    public <T> List<T> fromJson(String json, Type listType) {
        if (json != null) {
            try {
                return gson.fromJson(json, listType);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }




}
