/* Stand-in for React Native (the host), whose bridge needs a native library that loads only on a device. */
package com.facebook.react.uimanager;

import android.view.View;
import com.facebook.react.uimanager.annotations.ReactProp;
import java.lang.reflect.Method;
import java.util.Map;

/** Creates views for the host and sets their props through the @ReactProp setters. */
public abstract class ViewManager<T extends View, C> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  /** Creates the view that React addresses as reactTag: the view's id. */
  public T createView(int reactTag, ThemedReactContext reactContext) {
    T view = createViewInstance(reactContext);
    view.setId(reactTag);
    return view;
  }

  public void updateProperties(T viewToUpdate, Map<String, Object> props) {
    for (Map.Entry<String, Object> prop : props.entrySet()) {
      for (Method method : getClass().getMethods()) {
        ReactProp annotation = method.getAnnotation(ReactProp.class);
        if (annotation == null || !annotation.name().equals(prop.getKey())) continue;
        try {
          method.invoke(this, viewToUpdate, prop.getValue());
        } catch (ReflectiveOperationException e) {
          throw new IllegalArgumentException("Cannot set prop " + prop.getKey(), e);
        }
      }
    }
  }
}
