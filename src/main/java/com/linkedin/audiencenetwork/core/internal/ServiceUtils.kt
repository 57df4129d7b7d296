package com.linkedin.audiencenetwork.core.internal

import android.content.Context

private const val INIT_FOR_SHUTDOWN_SHARED_PREFERENCES = "init_for_shutdown_shared_preferences"
private const val INITIALIZATION_FOR_SHUTDOWN = "initialization_for_shutdown"

/**
 * Keeps the flag that tells the services an initialization only prepares a shutdown, so they
 * come up without their normal work (no token fetch, no request queue start).
 */
internal object ServiceUtils {

    fun initializeForShutdown(appContext: Context, isForShutdown: Boolean) {
        appContext.getSharedPreferences(INIT_FOR_SHUTDOWN_SHARED_PREFERENCES, Context.MODE_PRIVATE)
            .edit().putBoolean(INITIALIZATION_FOR_SHUTDOWN, isForShutdown).commit()
    }

    fun isInitializedForShutdown(appContext: Context): Boolean =
        appContext.getSharedPreferences(INIT_FOR_SHUTDOWN_SHARED_PREFERENCES, Context.MODE_PRIVATE)
            .getBoolean(INITIALIZATION_FOR_SHUTDOWN, false)
}
