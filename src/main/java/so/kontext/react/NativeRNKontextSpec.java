/*
 * Declares the contract of a React Native native module registered under a fixed name: a concrete
 * subclass supplies each abstract method, and each method hands its result back to JavaScript
 * through the Promise it receives instead of a return value.
 */
package so.kontext.react;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeRNKontextSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * getName returns this value, so JavaScript finds the module under this name, and renaming it
   * breaks that lookup.
   */
  public static final String NAME = "RNKontext";

  public NativeRNKontextSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * The JavaScript caller's promise settles only when the subclass implementation resolves or
   * rejects it.
   */
  @ReactMethod
  public abstract void isSoundOn(Promise promise);

  @ReactMethod
  public abstract void presentSKStoreProduct(String appID, Promise promise);

  @ReactMethod
  public abstract void dismissSKStoreProduct(Promise promise);

  @ReactMethod
  public abstract void presentSKOverlay(String appID, String orientation, boolean darkTheme, Promise promise);

  @ReactMethod
  public abstract void dismissSKOverlay(Promise promise);
}
