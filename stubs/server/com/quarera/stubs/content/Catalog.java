package com.quarera.stubs.content;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Part of the content server stand-in: its tables, read from the data files (one JSON file a
 * table, named after it), and the catalog queries of the REST API. A text that differs by
 * language is written in the files as an object keyed by locale; answers carry the text of the
 * locale asked for, and a record's "locale" is the one asked for.
 */
final class Catalog {

    private final Map<String, JsonElement> mTables = new HashMap<>();
    private final Set<String> mLocales = new HashSet<>();

    /** Reads every table of the folder. */
    Catalog(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            throw new IllegalStateException("no data files in " + folder.getAbsolutePath());
        }
        for (File file : files) {
            if (file.getName().endsWith(".json")) {
                try (Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
                    mTables.put(file.getName().replace(".json", ""), JsonParser.parseReader(in));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        for (JsonElement language : array("language")) {
            mLocales.add(language.getAsJsonObject().get("locale").getAsString());
        }
    }

    JsonObject object(String table) {
        return mTables.get(table).getAsJsonObject();
    }

    JsonArray array(String table) {
        return mTables.get(table).getAsJsonArray();
    }

    void put(String table, JsonElement value) {
        mTables.put(table, value);
    }

    /**
     * The records of a table that pass the filter ("field:in:1,2", or "null" for all) and are
     * newer than the commit (records without a commit always are), in the locale.
     *
     * @throws IllegalArgumentException for a filter of another form
     */
    JsonArray select(String table, String filter, String locale, int commit) {
        String field = null;
        Set<String> wanted = null;
        if (filter != null && !filter.equals("null")) {
            int in = filter.indexOf(":in:");
            if (in <= 0) {
                throw new IllegalArgumentException("bad filter " + filter);
            }
            field = filter.substring(0, in);
            wanted = new HashSet<>(Arrays.asList(filter.substring(in + 4).split(",")));
        }
        JsonArray result = new JsonArray();
        for (JsonElement element : array(table)) {
            JsonObject record = element.getAsJsonObject();
            if ((wanted == null || matches(record.get(field), wanted))
                    && (!record.has("commit") || record.get("commit").getAsInt() > commit)) {
                result.add(localize(record, locale));
            }
        }
        return result;
    }

    /** True when the value, or one value of an array, is one of the wanted ones. */
    private static boolean matches(JsonElement value, Set<String> wanted) {
        if (value == null || value.isJsonNull()) {
            return false;
        }
        if (value.isJsonArray()) {
            for (JsonElement item : value.getAsJsonArray()) {
                if (wanted.contains(item.getAsString())) {
                    return true;
                }
            }
            return false;
        }
        return wanted.contains(value.getAsString());
    }

    /** A copy in the locale (or, when it has no text for it, in the first language of the text). */
    JsonElement localize(JsonElement element, String locale) {
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(localize(item, locale));
            }
            return copy;
        }
        if (!element.isJsonObject()) {
            return element;
        }
        JsonObject object = element.getAsJsonObject();
        if (object.size() > 0 && mLocales.containsAll(object.keySet())) {
            return object.has(String.valueOf(locale)) ? object.get(locale) : object.entrySet().iterator().next().getValue();
        }
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            copy.add(entry.getKey(), entry.getKey().equals("locale") && locale != null
                    ? new JsonPrimitive(locale) : localize(entry.getValue(), locale));
        }
        return copy;
    }
}
