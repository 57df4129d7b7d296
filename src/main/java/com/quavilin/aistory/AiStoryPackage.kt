/*
 * Gives the host two native modules and one view manager, building new instances on each call.
 */
package com.quavilin.aistory

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/** Registers the app's native modules and view managers with the host. */
class AiStoryPackage : ReactPackage {
    /**
     * Both modules get the same React context.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(SystemInfoModule(reactContext), PlayAgeSignalsModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        listOf(SVGAModuleManager())
}
