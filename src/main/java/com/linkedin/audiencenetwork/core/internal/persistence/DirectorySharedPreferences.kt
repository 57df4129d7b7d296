/*
 * Records, for each cache key, which DataStorageType holds that entry, in a private
 * SharedPreferences file. It stores the enum's name and parses it back on read. Every call
 * switches to the injected IO context, and writes use commit, so they finish before returning and
 * report whether the write succeeded.
 */
package com.linkedin.audiencenetwork.core.internal.persistence

import android.content.Context
import android.content.SharedPreferences
import com.linkedin.audiencenetwork.core.CoroutineContextType
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

/**
 * A wrapper around shared preferences for keeping track of which data storage type is being used at each
 * cache location
 */
internal class DirectorySharedPreferences(
    private val appContext: Context,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext
) {
    private var sharedPreferences: SharedPreferences =
        appContext.getSharedPreferences("linkedinAudienceNetworkDirectorySharedPreferences", Context.MODE_PRIVATE)

    suspend fun containsInDirectory(key: String) = withContext(ioCoroutineContext) {
        sharedPreferences.contains(key)
    }

    suspend fun getDirectorySharedPreferences() = withContext(ioCoroutineContext) {
        sharedPreferences
    }

    /**
     * Returns null for an absent key. A stored string that is not an enum constant name makes
     * valueOf throw IllegalArgumentException.
     */
    suspend fun getFromDirectory(key: String) = withContext(ioCoroutineContext) {
        if (containsInDirectory(key)) {
            sharedPreferences.getString(key, null)?.let {
                DataStorageType.valueOf(it)
            }
        } else {
            null
        }
    }

    suspend fun removeFromDirectory(key: String) = withContext(ioCoroutineContext) {
        sharedPreferences.edit().remove(key).commit()
    }

    suspend fun storeInDirectory(key: String, store: DataStorageType) = withContext(ioCoroutineContext) {
        sharedPreferences.edit().putString(key, store.toString()).commit()
    }
}
