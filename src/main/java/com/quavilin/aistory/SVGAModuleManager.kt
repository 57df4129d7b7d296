/*
 * Provides a native view for React Native that plays SVGA animations and reports its playback to
 * JavaScript. Each view is created to play once and gets a callback bound to that view. The
 * "source" prop opens the given URI, decodes it asynchronously, then sets the decoded animation on
 * the view and starts it. Playback callbacks are sent to JS as "topChange" events on the view's
 * id, with an eventName field telling them apart.
 */
package com.quavilin.aistory

import android.net.Uri
import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.util.concurrent.ConcurrentHashMap

/**
 * One manager instance serves every view of this type, so state for a single view lives in the
 * view and its callback.
 */
class SVGAModuleManager : SimpleViewManager<SVGAImageView>() {
    
    // Cache for loaded SVGA entities
    private val cache = ConcurrentHashMap<String, SVGAVideoEntity>()

    override fun getName(): String {
        return "SVGAModule"
    }

    override fun createViewInstance(reactContext: ThemedReactContext): SVGAImageView {
        val svgaImageView = SVGAImageView(reactContext)
        // Plays once unless the "loopCount" prop later overwrites this value.
        svgaImageView.loops = 1
        svgaImageView.callback = createCallback(reactContext, svgaImageView)
        return svgaImageView
    }

    @ReactProp(name = "source")
    fun setSource(svgaView: SVGAImageView, filePath: String) {
        val context = svgaView.context
        val parser = SVGAParser(context)

        try {
            // Open input stream from the file path
            val inputStream = context.contentResolver.openInputStream(Uri.parse(filePath))
            if (inputStream != null) {
                // The result arrives later through ParseCompletion, so the prop setter returns
                // before the view has anything to play.
                parser.decodeFromInputStream(
                    inputStream,
                    filePath,
                    object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            // Setting a new videoItem and then calling startAnimation makes a
                            // changed "source" prop replace and restart the current animation.
                            svgaView.videoItem = videoItem
                            svgaView.startAnimation()
                        }

                        override fun onError() {
                            // A decode failure is only logged, and no event reaches JavaScript.
                            Log.e("SVGA", "Failed to load SVGA file from path: $filePath")
                        }
                    },
                    true
                )
            } else {
                Log.e("SVGA", "Input stream is null for path: $filePath")
            }
        } catch (e: Exception) {
            Log.e("SVGA", "Error reading SVGA file from assets: ${e.message}")
        }
    }

    @ReactProp(name = "loopCount")
    fun setLoopCount(svgaView: SVGAImageView, loopCount: Int) {
        // This overrides the default of 1 set in createViewInstance.
        svgaView.loops = loopCount
    }

    /**
     * 创建 SVGA 回调，监听动画状态并通知 JavaScript 端
     */
    private fun createCallback(
        reactContext: ThemedReactContext,
        svgaView: SVGAImageView
    ): SVGACallback {
        // All four callbacks use one event name, so JS must branch on the "eventName" field.
        return object : SVGACallback {
            override fun onPause() {
                sendEventToJS(reactContext, svgaView, "onPause")
            }

            override fun onFinished() {
                sendEventToJS(reactContext, svgaView, "onFinished")
            }

            override fun onRepeat() {
                sendEventToJS(reactContext, svgaView, "onRepeat")
            }

            override fun onStep(frame: Int, percentage: Double) {
                // For example, frame 30 at the midpoint sends {frame: 30, percentage: 0.5,
                // eventName: "onStep"}.
                val params = Arguments.createMap().apply {
                    putInt("frame", frame)
                    putDouble("percentage", percentage)
                }
                sendEventToJS(reactContext, svgaView, "onStep", params)
            }
        }
    }

    /**
     * 发送事件到 JavaScript 端
     */
    private fun sendEventToJS(
        reactContext: ThemedReactContext,
        svgaView: SVGAImageView,
        eventName: String,
        params: WritableMap = Arguments.createMap()
    ) {
        // This writes into the given map; the default argument is evaluated again on each call, so
        // calls without params each get their own new map.
        params.putString("eventName", eventName)
        // The event is routed by the view's id, so it reaches only the JS component for that view.
        val event = reactContext.getJSModule(RCTEventEmitter::class.java)

        // 使用 svgaView 的实际 ID
        event.receiveEvent(svgaView.id, "topChange", params)
    }
}
