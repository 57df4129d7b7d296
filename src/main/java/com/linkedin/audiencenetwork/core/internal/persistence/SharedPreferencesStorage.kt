/*
 * Persists typed values in one SharedPreferences file per module, storing almost everything as
 * strings and converting them back on read. Every public method suspends and switches to the IO
 * coroutine context before touching the lazily loaded preferences, so both the first disk load and
 * each blocking commit stay off the caller's thread. Reads and writes must agree on the type:
 * scalars are written with toString and parsed back, byte arrays go through Base64, DataModel
 * objects through Gson JSON, and only String sets use native string-set storage. Unsupported types
 * are logged and yield null or false.
 */
package com.linkedin.audiencenetwork.core.internal.persistence

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.data.DataModel
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Utility that accesses [SharedPreferences] to persist data. It can handle [String], [Boolean],
 * [Int], [Long], [Float], [JSONObject], [Set], and [ByteArray], as well as any object that is defined
 * as a [DataModel] using Gson.
 *
 * Calls to [SharedPreferences.Editor.commit] are blocking calls thus all read and write operations are executed
 * on a background thread to prevent UI hitches.
 */
@SuppressLint("ApplySharedPref")
class SharedPreferencesStorage(
    private val appContext: Context,
    moduleName: String,
    @ModuleType("CORE_MODULE") internal val logger: Logger,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") internal val ioCoroutineContext: CoroutineContext,
    private val liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
    internal val gson: Gson
) {

    /**
     * The module name is appended to a fixed prefix, so each module reads and writes its own
     * separate preferences file and keys never collide across modules.
     */
    private val linkedinAudienceNetworkKeyValueStoreSharedPreferences: String =
        "linkedinAudienceNetworkKeyValueStoreSharedPreferencesFor$moduleName"

    // Loaded lazily through `loadSharedPreferences` on first access.
    internal val sharedPreferences: SharedPreferences by lazy {
        // The disk read happens on first access; because every public method reaches this property
        // inside withContext(ioCoroutineContext), that load runs on the IO context.
        loadSharedPreferences()
    }

    /**
     * Initialize SharedPreferences on disk, which can be lazily accessed. Note that this call does
     * disk access and should be performed only on a background thread.
     */
    private fun loadSharedPreferences() : SharedPreferences {
        return appContext.getSharedPreferences(linkedinAudienceNetworkKeyValueStoreSharedPreferences, Context.MODE_PRIVATE)
    }

    /**
     * Returns the result of commit, so false means the clear was not written to disk.
     */
    suspend fun clearAll(): Boolean = withContext(ioCoroutineContext) {
        sharedPreferences.edit().clear().commit()
    }

    suspend fun contains(key: String): Boolean = withContext(ioCoroutineContext) {
        sharedPreferences.contains(key)
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun <T : Any> get(key: String, valueType: KClass<T>): T? = withContext(ioCoroutineContext) {
        when (valueType) {
            String::class -> sharedPreferences.getString(key, null)
            // Lowercasing first means a stored "TRUE" reads back as true, but the strict parse
            // turns anything other than "true" or "false", such as "yes", into null.
            Boolean::class -> sharedPreferences.getString(key, null)?.toLowerCase(Locale.ROOT)?.toBooleanStrictOrNull()
            Int::class -> sharedPreferences.getString(key, null)?.toIntOrNull()
            Long::class -> sharedPreferences.getString(key, null)?.toLongOrNull()
            Float::class -> sharedPreferences.getString(key, null)?.toFloatOrNull()
            JSONObject::class -> {
                try {
                    sharedPreferences.getString(key, null)?.let {
                        JSONObject(it)
                    }
                } catch (exception: JSONException) {
                    logger.warn("SharedPreferencesStorage", {
                        "Failed to parse JSONObject stored under key: $key in $linkedinAudienceNetworkKeyValueStoreSharedPreferences"
                    }, exception)
                    null
                }
            }
            // Reverses the Base64.DEFAULT encoding used by put for byte arrays.
            ByteArray::class -> sharedPreferences.getString(key, null)?.let {
                Base64.decode(it, Base64.DEFAULT)
            }
            InputStream::class -> {
                sharedPreferences.getString(key, null)?.let {
                    // Wraps the UTF-8 bytes of the stored text, matching how put reads a stream's
                    // text.
                    ByteArrayInputStream(it.toByteArray())
                }
            }
            else -> {
                logger.warn("SharedPreferencesStorage", { "Unsupported value type $valueType requested for key: $key" })
                null
            }
        }
    } as T?

    /**
     * Reads the JSON string written by put's DataModel branch and lets Gson rebuild it as the Java
     * class of valueType.
     */
    suspend fun <T : DataModel> getDataModel(key: String, valueType: KClass<T>): T? = withContext(ioCoroutineContext) {
        sharedPreferences.getString(key, null)?.let {
            gson.fromJson(it, valueType.java)
        }
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun <T : Any> getSet(key: String, elementClass: KClass<T>): Set<T>? = withContext(ioCoroutineContext) {
        when (elementClass) {
            String::class -> sharedPreferences.getStringSet(key, null) as? Set<T>
            else -> {
                logger.warn("SharedPreferencesStorage", { "Unsupported set element type requested for key: $key" })
                null
            }
        }
    }

    /**
     * Each branch opens its own editor, commits synchronously and returns the commit's result. A
     * null value matches no type check and falls through to the else branch, which returns false.
     */
    suspend fun <T> put(key: String, value: T): Boolean = withContext(ioCoroutineContext) {
        return@withContext when (value) {
            is String -> {
                sharedPreferences.edit().putString(key, value).commit()
            }
            is Boolean -> {
                sharedPreferences.edit().putString(key, value.toString()).commit()
            }
            is Int -> {
                sharedPreferences.edit().putString(key, value.toString()).commit()
            }
            is Long -> {
                sharedPreferences.edit().putString(key, value.toString()).commit()
            }
            is Float -> {
                sharedPreferences.edit().putString(key, value.toString()).commit()
            }
            is JSONObject -> {
                sharedPreferences.edit().putString(key, value.toString()).commit()
            }
            is ByteArray -> {
                sharedPreferences.edit().putString(key, Base64.encodeToString(value, Base64.DEFAULT)).commit()
            }
            is InputStream -> {
                withContext(ioCoroutineContext) {
                    // Rewinds a stream that supports marks, such as the ByteArrayInputStream
                    // returned by get, to its mark before reading.
                    if (value.markSupported()) value.reset()
                }
                // Reads the whole stream as text and closes it through use, so the caller cannot
                // read the stream again afterwards.
                sharedPreferences.edit().putString(key, value.bufferedReader().use { it.readText() }).commit()
            }
            is DataModel -> {
                sharedPreferences.edit().putString(key, gson.toJson(value)).commit()
            }
            is Collection<*> -> {
                // Stores the collection as a JSON string, for example listOf(1, 2) becomes
                // "[1,2]"; get with String::class returns that raw JSON.
                sharedPreferences.edit().putString(key, gson.toJson(value)).commit()
            }
            else -> {
                logger.debug("SharedPreferencesStorage", {
                    "Unsupported value type ${value?.let { it::class.java.name }} for key: $key"
                })
                false
            }
        }
    }

    /**
     * Elements are stored through toString, and only a String elementClass is accepted; any other
     * element class writes nothing.
     */
    suspend fun <T : Any> putSet(key: String, value: Set<T>, elementClass: KClass<T>): Boolean = withContext(ioCoroutineContext) {
        return@withContext when(elementClass) {
            String::class -> {
                sharedPreferences.edit().putStringSet(key, value.map { it.toString() }.toSet()).commit()
            }
            else -> {
                logger.debug("SharedPreferencesStorage", { "Unsupported element type in set of size ${value.size}" })
                false
            }
        }
    }

    /**
     * Treats an absent key as already removed and returns true without opening an editor;
     * otherwise it returns the commit result.
     */
    suspend fun remove(key: String): Boolean = withContext(ioCoroutineContext) {
        if (sharedPreferences.contains(key)) {
            sharedPreferences.edit().remove(key).commit()
        } else {
            true
        }
    }
}
