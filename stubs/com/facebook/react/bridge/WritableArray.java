/* Stand-in for React Native (the host), whose bridge needs a native library that loads only on a device. */
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface WritableArray {
  void pushMap(WritableMap value);

  int size();

  /** The items, maps turned into HashMap. */
  ArrayList<Object> toArrayList();
}
