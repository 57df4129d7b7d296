/* Stand-in for React Native (the host), whose bridge needs a native library that loads only on a device. */
package com.facebook.react.bridge;

/** Implemented by the host: a module settles it once with a value or an error code and message. */
public interface Promise {
  void resolve(Object value);

  void reject(String code, String message);
}
