package com.meltavex.meltavex2.cloud.util;

import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * The Gson set-up for the REST bodies of the user service. Only fields marked with @Expose are
 * written and read, so local-only fields of a model (ids, flags) never reach the server.
 */
public final class BYGsonParser {

    private static BYGsonParser instance;

    private final Gson gson;

    private BYGsonParser() {
        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    public static synchronized BYGsonParser getInstance() {
        if (instance == null) {
            instance = new BYGsonParser();
        }
        return instance;
    }

    /**
     * Returns null for a null or empty text and for text that is not JSON of the given type.
     */
    public <T> T getFromJson(String json, Type type) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            BYLogger.log(BYGsonParser.class.getSimpleName(), BYLogSettings.Module.JSONMapper, BYLogSettings.Level.e,
                    "Could not parse " + type + ": " + e.getMessage());
            return null;
        }
    }

    public String toJson(Object o) {
        return gson.toJson(o);
    }
}
