/*
 * Inflates a zlib stream fully into memory, and can parse the result as UTF-8 JSON.
 */
package com.ralnodex.laya.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.InflaterInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads zlib-compressed data, such as the cache's JSON indexes.
 */
public class ZLibUtil {
    public static byte[] decompress(InputStream is) throws IOException {
        // readAllBytes reads to the end of the stream; nothing is closed here, so the caller still
        // owns the input.
        return new InflaterInputStream(is).readAllBytes();
    }

    public static JSONObject readJsonObjectFromInputStream(InputStream is) throws IOException, JSONException {
        return new JSONObject(new String(decompress(is), StandardCharsets.UTF_8));
    }
}
