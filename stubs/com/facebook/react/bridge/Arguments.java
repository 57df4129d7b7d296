/* Stand-in for React Native (the host), whose bridge needs a native library that loads only on a device. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Maps and arrays that hold the values put in, in plain Java collections. */
public final class Arguments {
  private Arguments() {}

  /**
   * Unlike React Native, which backs its maps with native code, this gives a plain Java map, so it
   * works off a device.
   */
  public static WritableMap createMap() {
    return new JavaMap();
  }

  public static WritableArray createArray() {
    return new JavaArray();
  }

  private static Object plain(Object value) {
    if (value instanceof WritableMap) return ((WritableMap) value).toHashMap();
    return value;
  }

  private static final class JavaMap implements WritableMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override public void putString(String key, String value) { values.put(key, value); }

    @Override public void putInt(String key, int value) { values.put(key, value); }

    @Override public void putDouble(String key, double value) { values.put(key, value); }

    @Override public void putBoolean(String key, boolean value) { values.put(key, value); }

    @Override public void putMap(String key, WritableMap value) { values.put(key, value); }

    @Override
    public HashMap<String, Object> toHashMap() {
      // A LinkedHashMap, so the entries come out in the order they were put.
      HashMap<String, Object> out = new LinkedHashMap<>();
      values.forEach((key, value) -> out.put(key, plain(value)));
      return out;
    }

    @Override
    public String toString() {
      return toHashMap().toString();
    }
  }

  private static final class JavaArray implements WritableArray {
    private final List<Object> values = new ArrayList<>();

    @Override public void pushMap(WritableMap value) { values.add(value); }

    @Override public int size() { return values.size(); }

    @Override
    public ArrayList<Object> toArrayList() {
      ArrayList<Object> out = new ArrayList<>();
      values.forEach(value -> out.add(plain(value)));
      return out;
    }

    @Override
    public String toString() {
      return toArrayList().toString();
    }
  }
}
