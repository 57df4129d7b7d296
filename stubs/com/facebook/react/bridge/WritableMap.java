/* Stand-in for React Native (the host), whose bridge needs a native library that loads only on a device. */
package com.facebook.react.bridge;

import java.util.HashMap;

public interface WritableMap {
  void putString(String key, String value);

  void putInt(String key, int value);

  void putDouble(String key, double value);

  void putBoolean(String key, boolean value);

  void putMap(String key, WritableMap value);

  /** The entries, nested maps and arrays turned into HashMap and ArrayList. */
  HashMap<String, Object> toHashMap();
}
