/*
 * Exercises the key-value store that the component builds on a Robolectric application. Each
 * supported value type is written and read back. Values are routed between shared-preferences
 * storage and file storage by size, with a threshold at 2 MiB, and remove, contains and clear are
 * checked across both storages. The helpers inFile and inPreferences query the two backing
 * storages directly, so a test can check where a key lives and not only that it reads back. JUnit
 * creates a new test instance for each test, so each test gets its own component.
 */
package com.linkedin.audiencenetwork.core.internal.persistence

import com.linkedin.audiencenetwork.core.Timestamp
import com.linkedin.audiencenetwork.newComponent
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class KeyValueStoreImplTest {
    /**
     * Built from the Robolectric application; stop shuts down this component's network service
     * after each test.
     */
    private val component = newComponent(RuntimeEnvironment.getApplication())
    /**
     * The cast to KeyValueStoreImpl gives the tests direct access to fileStorage and
     * sharedPreferencesStorage.
     */
    private val store = component.keyValueStore() as KeyValueStoreImpl
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes. The tests expect a value of exactly this size to go to
     * file storage and one byte less to stay in shared preferences.
     */
    private val twoMiB = 2 * 1024 * 1024

    @After
    fun stop() = component.networkService().shutdown()

    /**
     * These helpers are suspend functions because the storages' contains is, so they can only be
     * called inside runBlocking.
     */
    private suspend fun inFile(key: String) = store.fileStorage.contains(key)
    private suspend fun inPreferences(key: String) = store.sharedPreferencesStorage.contains(key)

    @Test
    fun everyValueTypeRoundTrips() = runBlocking {
        assertTrue(store.put("string", "text"))
        assertTrue(store.put("boolean", true))
        assertTrue(store.put("int", 7))
        assertTrue(store.put("long", 7L))
        assertTrue(store.put("float", 1.5f))
        assertTrue(store.put("bytes", byteArrayOf(1, 2, 3)))
        assertTrue(store.put("json", JSONObject().put("a", 1)))
        // The stream's bytes are stored, not the stream itself; the getInputStream call below
        // reads "abc" back from a new stream.
        assertTrue(store.put("stream", ByteArrayInputStream("abc".toByteArray())))
        // The data model is read back by passing its class, and the check relies on Timestamp
        // equality.
        assertTrue(store.put("model", Timestamp(5, "UTC")))
        // A set needs its element class both when written here and when read back by getSet.
        assertTrue(store.put("set", setOf("a", "b"), String::class))

        assertEquals("text", store.getString("string"))
        assertEquals(true, store.getBoolean("boolean"))
        assertEquals(7, store.getInt("int"))
        assertEquals(7L, store.getLong("long"))
        assertEquals(1.5f, store.getFloat("float"))
        assertArrayEquals(byteArrayOf(1, 2, 3), store.getByteArray("bytes"))
        assertEquals(1, store.getJSONObject("json")!!.getInt("a"))
        assertEquals("abc", store.getInputStream("stream")!!.readBytes().decodeToString())
        assertEquals(Timestamp(5, "UTC"), store.getDataModel("model", Timestamp::class))
        assertEquals(setOf("a", "b"), store.getSet("set", String::class))
        // Another type than the one stored, or a missing key, gives null
        assertNull(store.getInt("string"))
        assertNull(store.getString("missing"))
    }

    @Test
    fun valuesOfTwoMiBOrMoreGoToFilesAndMovingAKeyLeavesNoStaleCopy() = runBlocking {
        // 2,097,151 bytes is one below the threshold, so the value belongs in preferences only.
        assertTrue(store.put("bytes", ByteArray(twoMiB - 1)))
        assertTrue(inPreferences("bytes") && !inFile("bytes"))
        // Growing the same key to exactly 2 MiB moves it to the file, and the preferences copy
        // must be gone.
        assertTrue(store.put("bytes", ByteArray(twoMiB)))
        assertTrue(inFile("bytes") && !inPreferences("bytes"))
        // Shrinking the key back to a short string of another type moves it back to preferences
        // and removes the file copy.
        assertTrue(store.put("bytes", "small now"))
        assertTrue(inPreferences("bytes") && !inFile("bytes"))
        assertEquals("small now", store.getString("bytes"))

        // Each byte is its index modulo 251, so bytes returned out of order or from the wrong
        // offset fail the comparison, which an all-zero array would not show.
        val large = ByteArray(twoMiB) { (it % 251).toByte() }
        assertTrue(store.put("stream", ByteArrayInputStream(large)))
        assertTrue(inFile("stream"))
        assertArrayEquals(large, store.getInputStream("stream")!!.readBytes())
        // This reuses the key "bytes", which currently holds the small string, so the value moves
        // from preferences to a file again.
        assertTrue(store.put("bytes", large))
        assertArrayEquals(large, store.getByteArray("bytes"))
        // A file stream has no mark to go back to
        val source = File(RuntimeEnvironment.getApplication().cacheDir, "source").apply { writeBytes(large) }
        // Writes straight into fileStorage rather than through store.put, and reads the value back
        // as a ByteArray.
        assertTrue(store.fileStorage.put("fromFile", FileInputStream(source)))
        assertArrayEquals(large, store.fileStorage.get("fromFile", ByteArray::class))
        // 2,097,152 characters of 'a'. With the braces and the "text" key, the JSON is larger than
        // 2 MiB, so it is expected in a file.
        val text = "a".repeat(twoMiB)
        assertTrue(store.put("json", JSONObject().put("text", text)))
        assertTrue(inFile("json"))
        assertEquals(text, store.getJSONObject("json")!!.getString("text"))
    }

    @Test
    fun removeContainsAndClear() = runBlocking {
        store.put("small", 1)
        store.put("large", ByteArray(twoMiB))
        // A file that the store did not create sits in the storage's module directory. clear must
        // still report success with it present.
        File(store.fileStorage.moduleDirectory, "notes").writeText("a file name without a dot")
        // "small" is in preferences and "large" is in a file, so contains must consult both
        // storages.
        assertTrue(store.contains("small") && store.contains("large"))

        assertTrue(store.remove("small"))
        assertFalse(store.contains("small"))
        // Removing a key that is already gone returns false.
        assertFalse(store.remove("small"))

        // Putting the key again gives clear a preferences entry as well as the large file to
        // remove.
        store.put("small", 2)
        assertTrue(store.clear())
        assertFalse(store.contains("small"))
        assertFalse(store.contains("large"))
        // After clear, a read gives null rather than the old value.
        assertNull(store.getInt("small"))
    }
}
