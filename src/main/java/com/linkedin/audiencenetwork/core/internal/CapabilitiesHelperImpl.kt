/*
 * Gathers the device and app facts into one JSON object. The OS level, manufacturer and model come
 * from Build, the package and version name from the app's PackageManager, and the locale and time
 * zone from the defaults.
 */
package com.linkedin.audiencenetwork.core.internal

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.linkedin.audiencenetwork.core.CapabilitiesHelper
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import org.json.JSONObject

/**
 * Reads the device and app facts from the system; an app version that cannot be read is reported
 * and left out.
 */
internal class CapabilitiesHelperImpl @Inject constructor(
    private val appContext: Context,
    private val exceptionHandler: LiUncaughtExceptionHandler
) : CapabilitiesHelper {

    /**
     * Builds a fresh object on each call. org.json drops a key whose value is null, so a missing
     * version name leaves appVersion out rather than writing null.
     */
    override fun getCapabilities(): JSONObject = JSONObject()
        .put("osVersion", Build.VERSION.SDK_INT)
        .put("manufacturer", Build.MANUFACTURER)
        .put("model", Build.MODEL)
        .put("appPackage", appContext.packageName)
        .put("appVersion", appVersion())
        .put("locale", Locale.getDefault().toLanguageTag())
        .put("timeZone", TimeZone.getDefault().id)

    private fun appVersion(): String? = try {
        appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        // Only NameNotFoundException is caught and reported here.
        exceptionHandler.reportNonFatalAndThrowInDebug("CapabilitiesHelperImpl", { "No package info" }, e)
        null
    }
}
