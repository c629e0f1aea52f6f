/*
 * Converts between JSON text and objects through one shared Gson instance, which is thread-safe,
 * so no setup is needed on each call.
 */
package jutils.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Maps JSON objects to and from plain classes by field name.
 */
public class JsonMapper {

  private static final Gson GSON = new Gson();

  public static <T> T fromJson(String json, Class<T> type) throws JsonException {
    try {
      return GSON.fromJson(json, type);
    } catch (JsonParseException e) {
      // Parse failures come back as JsonException naming the target type, with the Gson error as
      // cause.
      throw new JsonException("Cannot map JSON to " + type.getSimpleName() + ": ", e);
    }
  }

  public static String toJson(Object value) {
    return GSON.toJson(value);
  }
}
