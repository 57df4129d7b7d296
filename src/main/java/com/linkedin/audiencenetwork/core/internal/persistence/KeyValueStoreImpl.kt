/*
 * Keeps typed values under string keys by writing each value to either shared-preferences storage
 * or file storage, and recording in a separate directory which of the two holds that key. Every
 * write first removes whatever the key held before, then writes to the chosen storage, and only
 * then records the storage type. Reads, contains and removals look up that recorded type before
 * they touch either storage. Only byte arrays, streams and JSON objects can go to files, and only
 * when they pass the size threshold; everything else stays in shared preferences. All work runs on
 * the IO coroutine context, and construction starts an asynchronous initialization of the file
 * storage under the shared mutex.
 */
package com.linkedin.audiencenetwork.core.internal.persistence

import android.content.Context

import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.data.DataModel
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.persistence.KeyValueStore

import java.io.ByteArrayInputStream
import java.io.InputStream

import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.json.JSONObject

/**
 * Allows storing different types of values using a key-value store.
 *
 * The key will be used to store a [DataStorageType] that indicates the mode of storing for the value.
 *
 * @param appContext Application context to be used.
 * @param moduleName Module whose storages are used.
 * @param logger The logger used by the storages.
 * @param ioCoroutineContext The coroutine context to be used when using [CoroutineContextType.IO_COROUTINE_CONTEXT].
 * @param liUncaughtExceptionHandler The exception handler invoked when an uncaught exception is thrown.
 * @param mutex Guards the initialization of the stores.
 * @param gson Used in [sharedPreferencesStorage] de/serialization.
 */
class KeyValueStoreImpl(
    appContext: Context,
    moduleName: String,
    @ModuleType("CORE_MODULE")
    private val logger: Logger,
    @CoroutineContextType("IO_COROUTINE_CONTEXT")
    private val ioCoroutineContext: CoroutineContext,
    liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
    private val mutex: Mutex,
    gson: Gson,
) : KeyValueStore {

    /**
     * Holds the values that dataIsLarge judges large. It is declared before the init block, so it
     * already exists when the launched initialization calls initializeAll on it.
     */
    internal val fileStorage = FileStorage(
        appContext = appContext,
        moduleName = moduleName,
        logger = logger,
        ioCoroutineContext = ioCoroutineContext,
        liUncaughtExceptionHandler = liUncaughtExceptionHandler,
    )

    /**
     * Holds every value that is not routed to files, including sets, data models and small binary
     * or JSON data. Gson is handed to it for serialization.
     */
    internal val sharedPreferencesStorage = SharedPreferencesStorage(
        appContext = appContext,
        moduleName = moduleName,
        logger = logger,
        ioCoroutineContext = ioCoroutineContext,
        liUncaughtExceptionHandler = liUncaughtExceptionHandler,
        gson = gson
    )

    /**
     * Maps each key to the DataStorageType that holds its value. A key with no entry here is
     * treated as absent by every read, contains and remove, even if a storage still has data for
     * it.
     */
    private val directorySharedPreferences: DirectorySharedPreferences
    init {
        directorySharedPreferences = DirectorySharedPreferences(
            appContext = appContext,
            ioCoroutineContext = ioCoroutineContext
        )
        // The launch is not awaited, so the constructor returns before the file storage is
        // initialized. The mutex is held for the whole initialization.
        CoroutineScope(ioCoroutineContext).launch {
            mutex.withLock {
                initializeStores()
            }
        }
    }

    /**
     * Strings always go to shared preferences, whatever their length, and false comes back when
     * the storage write fails.
     */
    override suspend fun put(key: String, value: String): Boolean {
        return withContext(ioCoroutineContext) {
            putInSharedPreferencesStorage(key, value)
        }
    }

    override suspend fun put(key: String, value: Boolean): Boolean {
        return withContext(ioCoroutineContext) {
            putInSharedPreferencesStorage(key, value)
        }
    }

    /**
     * Byte arrays of at least two whole megabytes go to file storage and smaller ones go to shared
     * preferences, so a later read must check the directory to learn which storage to ask.
     */
    override suspend fun put(key: String, data: ByteArray): Boolean {
        return withContext(ioCoroutineContext) {
            if (dataIsLarge(data)) {
                putInFile(key, data)
            } else {
                putInSharedPreferencesStorage(key, data)
            }
        }
    }

    override suspend fun put(key: String, model: DataModel): Boolean {
        return withContext(ioCoroutineContext) {
            putInSharedPreferencesStorage(key, model)
        }
    }

    override suspend fun put(key: String, value: Float): Boolean {
        return withContext(ioCoroutineContext) {
            putInSharedPreferencesStorage(key, value)
        }
    }

    override suspend fun put(key: String, stream: InputStream): Boolean {
        return withContext(ioCoroutineContext) {
            // Measuring the size consumes the stream, so its bytes are read once and re-wrapped for storing.
            val bytes = stream.use { it.readBytes() }
            // Because bytes is already a ByteArray, dataIsLarge measures its size without reading
            // a stream, and the fresh ByteArrayInputStream passed on starts at position zero.
            if (dataIsLarge(bytes)) {
                putInFile(key, ByteArrayInputStream(bytes))
            } else {
                putInSharedPreferencesStorage(key, ByteArrayInputStream(bytes))
            }
        }
    }

    override suspend fun put(key: String, value: Int): Boolean {
        return withContext(ioCoroutineContext) {
            putInSharedPreferencesStorage(key, value)
        }
    }

    /**
     * The JSON object is measured by the UTF-8 byte length of its string form, and the object
     * itself is handed to whichever storage is chosen.
     */
    override suspend fun put(key: String, data: JSONObject): Boolean {
        return withContext(ioCoroutineContext) {
            if (dataIsLarge(data)) {
                putInFile(key, data)
            } else {
                putInSharedPreferencesStorage(key, data)
            }
        }
    }

    override suspend fun put(key: String, value: Long): Boolean {
        return withContext(ioCoroutineContext) {
            putInSharedPreferencesStorage(key, value)
        }
    }

    /**
     * elementClass is passed along so shared-preferences storage can write the set with putSet;
     * getSet reads it back with an element class of its own.
     */
    override suspend fun <T : Any> put(key: String, value: Set<T>, elementClass: KClass<T>): Boolean {
        return withContext(ioCoroutineContext) {
            putSetInSharedPreferencesStorage(
                key = key,
                value = value,
                elementClass = elementClass
            )
        }
    }

    /**
     * Tells whether the data is too large to be kept in shared preferences.
     * @param value The value to measure; an [InputStream] is read fully and closed.
     *
     * @return True when the data takes more than [BytesInMb] bytes by whole megabytes, false otherwise.
     */
    private fun <T> dataIsLarge(value: T): Boolean {
        // Types other than byte arrays, streams and JSON objects count as one byte, so they never
        // qualify as large.
        val numBytes = when (value) {
            is ByteArray -> value.size
            is InputStream -> value.use { message -> message.readBytes().size }
            is JSONObject -> value.toString().toByteArray(Charsets.UTF_8).size
            else -> 1
        }
        // Integer division drops the remainder, so the result is true only from 2 × 1048576 =
        // 2097152 bytes. For example, 1572864 bytes gives 1 and stays in shared preferences, while
        // 2097152 bytes gives 2 and goes to a file.
        return numBytes / BytesInMb > 1
    }

    /**
     * Reads one value of the given class straight from shared-preferences storage without checking
     * the directory; the public getters do that check first.
     */
    private suspend fun <T : Any>
    getFromSharedPreferencesStorage(key: String, valueType: KClass<T>): T? =
        withContext(ioCoroutineContext) {
            sharedPreferencesStorage.get(key, valueType)
        }

    /**
     * Works like getFromSharedPreferencesStorage but for sets, reading them back with the given
     * element class.
     */
    private suspend fun <T: Any> getSetFromSharedPreferencesStorage(key: String, elementClass: KClass<T>): Set<T>? =
        withContext(ioCoroutineContext) {
            sharedPreferencesStorage.getSet(key, elementClass)
        }

    /**
     * Returns null when the directory has no entry for the key. The public reads turn that into
     * null, and contains and remove turn it into false.
     */
    private suspend fun getStorageInformation(key: String): DataStorageType? =
        withContext(ioCoroutineContext) {
            directorySharedPreferences.getFromDirectory(key)
        }

    /**
     * Called only from the coroutine launched in the init block, while the mutex is held.
     */
    private suspend fun initializeStores(): Unit =
        withContext(ioCoroutineContext) {
            fileStorage.initializeAll()
        }

    /**
     * Returns false when the file write fails; otherwise it returns the result of recording the
     * key as FILE in the directory.
     */
    private suspend fun <T : Any> putInFile(key: String, value: T) =
        withContext(ioCoroutineContext) {
            // Removing the old entry first means a key that moves between storages, such as a byte
            // array that grows past the threshold, leaves no stale copy in the other storage. Its
            // false result for a new key is ignored.
            remove(key)
            if (fileStorage.put(key, value)) {
                storeInDirectory(key, DataStorageType.FILE)
            } else false
        }

    /**
     * Follows the same remove, write and record sequence as putInFile, but for shared preferences
     * and any value type that storage accepts.
     */
    private suspend fun <T : Any> putInSharedPreferencesStorage(key: String, value: T) =
        withContext(ioCoroutineContext) {
            remove(key)
            if (sharedPreferencesStorage.put(key, value)) {
                storeInDirectory(key, DataStorageType.SHARED_PREFERENCES)
            } else false
        }

    /**
     * Uses putSet instead of put so the element class travels with the set.
     */
    private suspend fun <T : Any> putSetInSharedPreferencesStorage(key: String, value: Set<T>, elementClass: KClass<T>) =
        withContext(ioCoroutineContext) {
            remove(key)
            if (sharedPreferencesStorage.putSet(key, value, elementClass)) {
                storeInDirectory(key, DataStorageType.SHARED_PREFERENCES)
            } else false
        }

    /**
     * The directory entry is written last, only after the value itself has been stored.
     */
    private suspend fun storeInDirectory(key: String, dataStorageType: DataStorageType) =
        withContext(ioCoroutineContext) {
            // If the directory cannot record the key, the value just written is removed from its
            // storage, so that value is not kept without a directory entry, and the put fails.
            if (!directorySharedPreferences.storeInDirectory(key, dataStorageType)) {
                remove(key, dataStorageType)
                false
            } else true
        }

    companion object {
        /**
         * 1024 × 1024 bytes, the unit that dataIsLarge divides by.
         */
        private const val BytesInMb = 1048576
    }

    /**
     * An unknown key returns false without touching either storage. Otherwise the directory entry
     * is removed before the value, and the result is that of the storage removal.
     */
    override suspend fun remove(key: String): Boolean =
        withContext(ioCoroutineContext) {
            val dataStorageType = getStorageInformation(key) ?: return@withContext false
            // This is a second directory check before anything is removed; if it reports the key
            // as missing, nothing is removed and false is returned.
            if (!directorySharedPreferences.containsInDirectory(key)) {
                false
            } else if (!directorySharedPreferences.removeFromDirectory(key)) {
                false
            } else {
                // The storage type was read before the directory entry was removed, and that type
                // decides which storage deletes the value.
                remove(key, dataStorageType)
            }
        }

    /**
     * Deletes the key only from the storage named by dataStorageType and leaves the directory
     * untouched.
     */
    private suspend fun remove(key: String, dataStorageType: DataStorageType) =
        withContext(ioCoroutineContext) {
            when (dataStorageType) {
                DataStorageType.SHARED_PREFERENCES -> sharedPreferencesStorage.remove(key)
                DataStorageType.FILE -> fileStorage.remove(key)
            }
        }

    /**
     * Shared preferences are cleared first, and file storage is cleared only if that succeeds, so
     * the result is true only when both succeed.
     */
    override suspend fun clear(): Boolean =
        withContext(ioCoroutineContext) {
            if (!sharedPreferencesStorage.clearAll()) {
                false
            } else fileStorage.clearAll()
        }

    /**
     * A key counts as present only if the directory names its storage and that storage also
     * reports the key.
     */
    override suspend fun contains(key: String): Boolean =
        withContext(ioCoroutineContext) {
            val dataStorageType = getStorageInformation(key) ?: return@withContext false
            return@withContext when (dataStorageType) {
                DataStorageType.SHARED_PREFERENCES -> sharedPreferencesStorage.contains(key)
                DataStorageType.FILE -> fileStorage.contains(key)
            }
        }

    /**
     * Booleans are only ever written to shared preferences, so a FILE entry for the key gives null
     * rather than a file read.
     */
    override suspend fun getBoolean(key: String): Boolean? =
        withContext(ioCoroutineContext) {
            val dataStorageType = getStorageInformation(key) ?: return@withContext null
            return@withContext when (dataStorageType) {
                DataStorageType.SHARED_PREFERENCES -> getFromSharedPreferencesStorage(key, Boolean::class)
                else -> null
            }
        }

    /**
     * Byte arrays can sit in either storage, depending on their size when they were written, so
     * both directory types are served here.
     */
    override suspend fun getByteArray(key: String): ByteArray? =
        withContext(ioCoroutineContext) {
            val dataStorageType = getStorageInformation(key) ?: return@withContext null
            return@withContext when (dataStorageType) {
                DataStorageType.SHARED_PREFERENCES -> getFromSharedPreferencesStorage(key, ByteArray::class)
                DataStorageType.FILE -> fileStorage.get(key, ByteArray::class)
            }
        }

    /**
     * Reads through the storage's getDataModel, which takes the model class, instead of the
     * generic get used for plain values.
     */
    override suspend fun <T : DataModel> getDataModel(key: String, modelClass: KClass<T>): T? =
        withContext(ioCoroutineContext) {
            val dataStorageType = getStorageInformation(key) ?: return@withContext null
            return@withContext when (dataStorageType) {
                DataStorageType.SHARED_PREFERENCES -> sharedPreferencesStorage.getDataModel(key, modelClass)
                else -> null
            }
        }

    override suspend fun getFloat(key: String): Float? =
        withContext(ioCoroutineContext) {
            val dataStorageType = getStorageInformation(key) ?: return@withContext null
            return@withContext when (dataStorageType) {
                DataStorageType.SHARED_PREFERENCES -> getFromSharedPreferencesStorage(key, Float::class)
                else -> null
            }
        }

    /**
     * Streams are stored as bytes in either storage, depending on their size, so both storage
     * types can supply one here.
     */
    override suspend fun getInputStream(key: String): InputStream? =
        withContext(ioCoroutineContext) {
            val dataStorageType = getStorageInformation(key) ?: return@withContext null
            return@withContext when (dataStorageType) {
                DataStorageType.SHARED_PREFERENCES -> getFromSharedPreferencesStorage(key, InputStream::class)
                DataStorageType.FILE -> fileStorage.get(key, InputStream::class)
            }
        }

    override suspend fun getInt(key: String): Int? =
        withContext(ioCoroutineContext) {
            val dataStorageType = getStorageInformation(key) ?: return@withContext null
            return@withContext when (dataStorageType) {
                DataStorageType.SHARED_PREFERENCES -> getFromSharedPreferencesStorage(key, Int::class)
                else -> null
            }
        }

    /**
     * Like byte arrays, JSON objects may have been put in a file when they were large, so both
     * storage types are handled.
     */
    override suspend fun getJSONObject(key: String): JSONObject? =
        withContext(ioCoroutineContext) {
            val dataStorageType = getStorageInformation(key) ?: return@withContext null
            return@withContext when (dataStorageType) {
                DataStorageType.SHARED_PREFERENCES -> getFromSharedPreferencesStorage(key, JSONObject::class)
                DataStorageType.FILE -> fileStorage.get(key, JSONObject::class)
            }
        }

    override suspend fun getLong(key: String): Long? =
        withContext(ioCoroutineContext) {
            val dataStorageType = getStorageInformation(key) ?: return@withContext null
            return@withContext when (dataStorageType) {
                DataStorageType.SHARED_PREFERENCES -> getFromSharedPreferencesStorage(key, Long::class)
                else -> null
            }
        }

    /**
     * Sets are only written through putSetInSharedPreferencesStorage, so only SHARED_PREFERENCES
     * entries give a result.
     */
    override suspend fun <T : Any> getSet(key: String, elementClass: KClass<T>): Set<T>? =
        withContext(ioCoroutineContext) {
            val dataStorageType = getStorageInformation(key) ?: return@withContext null
            return@withContext when (dataStorageType) {
                DataStorageType.SHARED_PREFERENCES -> getSetFromSharedPreferencesStorage(key, elementClass)
                else -> null
            }
        }

    /**
     * As with getBoolean, a FILE entry yields null, because strings are never written to files.
     */
    override suspend fun getString(key: String): String? =
        withContext(ioCoroutineContext) {
            val dataStorageType = getStorageInformation(key) ?: return@withContext null
            return@withContext when (dataStorageType) {
                DataStorageType.SHARED_PREFERENCES -> getFromSharedPreferencesStorage(key, String::class)
                else -> null
            }
        }
}
