/*
 * Wraps one shared Jackson ObjectMapper to serialize objects, parse text into classes, and read a
 * single top-level field. Failures are printed and turned into null results instead of being
 * thrown, so callers must check for null.
 */
package cn.cyrorio.android.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONObject;

public class JsonUtils {

    private static ObjectMapper mapper = new ObjectMapper();

    static {
        // Lets a response carry fields the target class lacks without failing the parse.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

    public static String toJson(Object object) {
        String json = null;
        // A null object serializes to "{}", not "null".
        if (object == null) {
            json = new JSONObject().toString();
        } else {
            try {
                json = mapper.writeValueAsString(object);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        T object = null;
        if (json != null) {
            try {
                object = mapper.readValue(json, cls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    public static JsonNode getJsonNode(String jsonStr, String key) {
        JsonNode node = null;
        try {
            node = mapper.readTree(jsonStr);
            if(node != null) {
                // get returns null when the key is absent.
                node = node.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return node;
    }

    /**
     * Returns the field as JSON text, so {"msg":"ok"} gives ok still wrapped in double quotes.
     */
    public static String getJsonString(String jsonStr,String key) {
        JsonNode node = getJsonNode(jsonStr,key);
        if(node != null) {
            return node.toString();
        }
        return null;
    }

    /**
     * Returns the scalar value without quotes, so the same input gives plain ok. Jackson gives an
     * empty string for an object or array field.
     */
    public static String getJsonText(String jsonStr,String key) {
        JsonNode node = getJsonNode(jsonStr,key);
        if(node != null) {
            return node.asText();
        }
        return null;
    }


}
