package so.kontext.react

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Kontext React Native module.
 *
 * `presentSKOverlay` / `dismissSKOverlay` / `presentSKStoreProduct` /
 * `dismissSKStoreProduct` are StoreKit features with no Android counterpart;
 * their signatures are kept here for API symmetry and they all resolve `false`.
 */
class RNKontextModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  /**
   * Volume logic lives in the implementation class; this class only forwards to it or resolves
   * fixed values.
   */
  private val impl = RNKontextModuleImpl(reactContext)

  /**
   * The JavaScript side looks the module up by this name, so changing NAME breaks that lookup.
   */
  override fun getName(): String = NAME

  @ReactMethod
  fun isSoundOn(promise: Promise?) = impl.isSoundOn(promise)

  // No-op on Android; resolves `false`.
  @ReactMethod
  fun presentSKOverlay(
    appStoreId: String,
    position: String,
    dismissible: Boolean,
    promise: Promise?
  ) {
    // All arguments are ignored. A null promise means nothing is resolved.
    promise?.resolve(false)
  }

  @ReactMethod
  fun dismissSKOverlay(promise: Promise?) {
    promise?.resolve(false)
  }

  /**
   * `presentSKStoreProduct` on Android is a no-op that resolves `false`.
   */
  @ReactMethod
  fun presentSKStoreProduct(appStoreId: String, promise: Promise?) {
    promise?.resolve(false)
  }

  @ReactMethod
  fun dismissSKStoreProduct(promise: Promise?) {
    promise?.resolve(false)
  }

  companion object {
    const val NAME = "RNKontext"
  }
}
