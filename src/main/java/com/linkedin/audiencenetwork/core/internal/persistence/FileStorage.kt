/*
 * Stores data per key as files in a folder named after moduleName inside the app's files
 * directory, and runs all I/O on the injected IO coroutine context. put makes sure the folder
 * exists through initializeAll, then putInFile picks an extension from the value's runtime type
 * and writes the value as bytes. get picks the same extension from the requested KClass, reads the
 * file back as text and converts it to that type. remove and contains find files by their name
 * without extension, and clearAll deletes the whole folder. Caught exceptions go to
 * liUncaughtExceptionHandler and the logger, and the call then returns false or null.
 */
package com.linkedin.audiencenetwork.core.internal.persistence

import android.content.Context
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The annotations on the parameters pick the core-module logger and the IO coroutine context out
 * of the injected bindings.
 */
class FileStorage(
    private val appContext: Context,
    private val moduleName: String,
    @ModuleType("CORE_MODULE") private val logger: Logger,
    @CoroutineContextType("IO_COROUTINE_CONTEXT")
    private val ioCoroutineContext: CoroutineContext,
    internal val liUncaughtExceptionHandler: LiUncaughtExceptionHandler
) {
    /**
     * Messages are built by functions, and the logger receives them as lambdas, so the text is
     * only formatted when the logger evaluates it.
     */
    private companion object {
        private const val TAG = "FileStorage"
        fun initializeFailureMessage() =
            "FileStorage: Failed to create folder"

        fun putFailureMessage(fileName: String) =
            "FileStorage: Failed to put data in file: $fileName"

        fun removeFailureMessage(fileName: String) =
            "FileStorage: Failed to remove data to file as file not found: $fileName"

        fun openFailureMessage(fileName: String, actualFileName: String) =
            "FileStorage: Failed to open file: $fileName with actual filename: $actualFileName"

        fun writeFailureMessage(fileName: String, actualFileName: String) =
            "FileStorage: Failed to write file: $fileName with actual filename: $actualFileName"

        fun fileInputStreamMessage(key: String) = "FileInputStream: Failed to get file: $key"
        fun readFailureMessage(key: String) = "FileStorage: Failed to read in file: $key"
    }

    /**
     * Only the path is computed here; the folder is created later, by initializeAll. For example,
     * moduleName "ads" gives filesDir/ads.
     */
    internal val moduleDirectory = File(appContext.filesDir, moduleName)

    /**
     * The filter compares the part of each name before its first dot, so "cfg.json" and "cfg.txt"
     * both match "cfg"; which one comes first depends on the order of the directory listing.
     */
    private fun getFileFromFileName(fileName: String): File? {
        // First file whose name without extension equals fileName, or null if none exists
        return moduleDirectory.listFiles { _, s ->
            fileName == s.substringBefore('.')
        }?.firstOrNull()
    }

    /**
     * This must stay in step with the mapping in get, or reads will not find what was written. For
     * example, key "cfg" with a JSONObject gives "cfg.json", and with a String gives "cfg.txt";
     * any other type keeps the bare key.
     */
    private fun <T> getFileNameWithExtension(key: String, data: T): String {
        return when (data) {
            is JSONObject -> "$key.json"
            is String, is ByteArray, is InputStream -> "$key.txt"
            else -> key
        }
    }

    /**
     * Writes the given [value] to a file corresponding to the given [key].
     *
     * This function handles different types of data such as [JSONObject], [String], [ByteArray], and [InputStream].
     * It writes the data to a file in the module's directory, with the file extension determined by the type of the [value].
     *
     * @param key The key used to store the value. The key is used to construct the filename for storage.
     * @param value The data to be written to the file. The data can be of type [JSONObject], [String], [ByteArray], or [InputStream].
     * @return Boolean indicating whether the write operation was successful.
     */
    private suspend fun <T> putInFile(key: String, value: T): Boolean = withContext(ioCoroutineContext) {
        // The extension comes from the runtime type of value, not from T.
        val fileName = getFileNameWithExtension(key, value)
        val file = File(moduleDirectory, fileName)
        // If the stream cannot be opened, the method returns false before anything is written.
        val fileOutputStream = try {
            FileOutputStream(file)
        } catch (e: Exception) {
            liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(TAG, throwable = e)
            logger.error(TAG, { openFailureMessage(key, fileName) }, exception = e)
            return@withContext false
        }
        try {
            fileOutputStream.use { outputStream ->
                when (value) {
                    is InputStream -> {
                        // Succeeds only if at least one byte was copied from the stream
                        return@withContext value.use {
                            // A stream that supports marks goes back to its last mark before
                            // copying; if reset throws, the outer catch turns that into false.
                            if (it.markSupported()) it.reset()
                            return@use it.copyTo(outputStream) > 0
                        }
                    }
                    else -> {
                        // JSONObject values are written as their toString text, and strings are
                        // encoded with Kotlin's default UTF-8; any other type gives false.
                        val byteArrayValue = when (value) {
                            is JSONObject -> value.toString().toByteArray()
                            is String -> value.toByteArray()
                            is ByteArray -> value
                            else -> {
                                file.delete()
                                return@withContext false
                            }
                        }
                        outputStream.write(byteArrayValue)
                        return@withContext true
                    }
                }
            }
        } catch (e: Exception) {
            liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(TAG, throwable = e)
            logger.error(TAG, { writeFailureMessage(key, fileName) }, exception = e)
            return@withContext false
        }
    }

    /**
     * A folder that already exists counts as success, and mkdirs also creates any missing parent
     * folders.
     */
    suspend fun initializeAll(): Boolean = withContext(ioCoroutineContext) {
        if (!moduleDirectory.exists() && !moduleDirectory.mkdirs()) {
            logger.error(TAG, { initializeFailureMessage() }, exception = null)
            return@withContext false
        }
        return@withContext true
    }

    /**
     * The folder is checked on every put, so writes still work after clearAll has deleted it.
     */
    suspend fun <T> put(key: String, value: T): Boolean = withContext(ioCoroutineContext) {
        if (!initializeAll()) {
            logger.error(TAG, { putFailureMessage(key) }, exception = null)
            return@withContext false
        }

        return@withContext putInFile(key, value)
    }

    /**
     * Only the first matching file is deleted, so if both "key.json" and "key.txt" exist, one of
     * them stays; the result is whatever delete returns.
     */
    suspend fun remove(fileName: String): Boolean = withContext(ioCoroutineContext) {
        getFileFromFileName(fileName)?.let {
            return@withContext it.delete()
        } ?: run {
            // A missing file is logged but still reported as removed
            logger.error(TAG, { removeFailureMessage(fileName) }, exception = null)
            return@withContext true
        }
    }

    /**
     * This deletes the module folder itself along with its contents, so later writes rely on put
     * calling initializeAll again.
     */
    suspend fun clearAll(): Boolean = withContext(ioCoroutineContext) {
        return@withContext moduleDirectory.deleteRecursively()
    }

    /**
     * Retrieves the value associated with a given key from the file storage.
     *
     * This function handles different types of data such as [JSONObject], [String], [ByteArray], and [InputStream].
     * It reads the data from a file in the module's directory, with the file extension determined by the type of the [valueType].
     *
     * @param key The key associated with the value to be retrieved. The key is used to construct the filename for retrieval.
     * @param valueType The [KClass] representing the type of the value to be retrieved (e.g., [String], [JSONObject], [ByteArray], [InputStream]).
     * @return The data associated with the key, cast to the specified type T, or null if the value could not be retrieved.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T : Any> get(key: String, valueType: KClass<T>): T? = withContext(ioCoroutineContext) {
        // Check if the extension in the file name is .txt or .json so that FileInputStream
        // knows which file to use on disk.
        val updatedKey = when (valueType) {
            // For example, get("cfg", JSONObject::class) opens "cfg.json", and a request for
            // String, InputStream or ByteArray opens "cfg.txt".
            JSONObject::class -> "$key.json"
            String::class, InputStream::class, ByteArray::class -> "$key.txt"
            else -> key
        }

        val file = File(moduleDirectory, updatedKey)
        // A missing file throws here and the method returns null.
        val fileInputStream = try {
            FileInputStream(file)
        } catch (e: Exception) {
            liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(TAG, { fileInputStreamMessage(key) }, throwable = e)
            return@withContext null
        }
        try {
            val bytes = fileInputStream.use { it.readBytes() }
            val readText = String(bytes)
            // ByteArray and InputStream results are the file's bytes as written. Text that is not
            // valid JSON makes the JSONObject constructor throw, and the catch below turns that
            // into null.
            return@withContext when (valueType) {
                String::class -> readText as T
                JSONObject::class -> JSONObject(readText) as T
                ByteArray::class -> bytes as T
                InputStream::class -> ByteArrayInputStream(bytes) as T
                else -> null
            }
        } catch (e: Exception) {
            liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(TAG, { readFailureMessage(key) }, throwable = e)
            return@withContext null
        }
    }

    /**
     * Matching ignores the extension, so this returns true whichever type was stored under the
     * key.
     */
    suspend fun contains(key: String): Boolean = withContext(ioCoroutineContext) {
        return@withContext getFileFromFileName(key)?.exists() ?: false
    }

}
