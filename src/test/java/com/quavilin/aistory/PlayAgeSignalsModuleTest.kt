/*
 * Checks the React Native module that queries Play age signals and settles a promise with the
 * result. The promise records each settlement in settled: a resolved map becomes a plain hash map,
 * and a rejection becomes a "code message" string. checkWith replaces
 * AgeSignalsManagerFactory.create with a static mock only while checkAgeSignals runs. It then
 * idles the main looper so the task callbacks can settle the promise.
 */
package com.quavilin.aistory

import android.os.Looper
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.google.android.gms.tasks.Tasks
import com.google.android.play.agesignals.AgeSignalsManager
import com.google.android.play.agesignals.AgeSignalsManagerFactory
import com.google.android.play.agesignals.AgeSignalsResult
import com.google.android.play.agesignals.testing.FakeAgeSignalsManager
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.ArgumentMatchers.any
import org.mockito.Mockito.mockStatic
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayAgeSignalsModuleTest {
    private val reactContext = ReactApplicationContext(RuntimeEnvironment.getApplication())
    /**
     * settled is shared by all checkWith calls in one test, so a second call returns both results
     * in the order they arrived.
     */
    private val settled = mutableListOf<Any?>()
    private val promise = object : Promise {
        override fun resolve(value: Any?) { settled += (value as WritableMap).toHashMap() }
        override fun reject(code: String, message: String) { settled += "$code $message" }
    }

    /** Runs checkAgeSignals with [manager] in place of the one the factory makes. */
    private fun checkWith(manager: AgeSignalsManager): List<Any?> {
        // The static mock is closed at the end of this block, so the test relies on
        // checkAgeSignals calling the factory before it returns.
        mockStatic(AgeSignalsManagerFactory::class.java).use {
            it.`when`<AgeSignalsManager> { AgeSignalsManagerFactory.create(any()) }.thenReturn(manager)
            PlayAgeSignalsModule(reactContext).checkAgeSignals(promise)
        }
        // The promise is settled only when posted main-looper work runs, so the results must be
        // read after this idle.
        shadowOf(Looper.getMainLooper()).idle()
        return settled
    }

    @Test
    fun withoutPlayStoreThePackagesModuleRejectsWithTheLibrarysErrorCode() {
        // This takes the module from the package, so the real factory is used. Without the Play
        // Store under Robolectric, the library fails with code -2.
        val module = AiStoryPackage().createNativeModules(reactContext)
            .first { it.name == "PlayAgeSignals" } as PlayAgeSignalsModule
        module.checkAgeSignals(promise)
        // Nothing is settled yet, which shows the answer arrives through the main looper rather
        // than synchronously.
        assertEquals(emptyList<Any?>(), settled)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, settled.size)
        // The first argument is the failure message, so a mismatch shows the actual rejection.
        assertTrue(settled[0] as String, (settled[0] as String).startsWith("AGE_SIGNALS_ERROR [-2] "))
    }

    @Test
    fun resultIsMappedLeavingOutNullFields() {
        val fake = FakeAgeSignalsManager()
        // Status 2 is expected to map to "SUPERVISED_APPROVAL_PENDING". The approval date is
        // expected as its milliseconds in a double, 1.700000000123E12.
        fake.setNextAgeSignalsResult(
            AgeSignalsResult.builder().setUserStatus(2).setAgeLower(13).setAgeUpper(15)
                .setInstallId("install-1").setMostRecentApprovalDate(Date(1_700_000_000_123L)).build()
        )
        checkWith(fake)
        // The fake answers with the result set most recently, so the second result is queued only
        // after the first check has run.
        fake.setNextAgeSignalsResult(AgeSignalsResult.builder().setUserStatus(9).build())
        // The second map has only userStatus (status 9 maps to "UNKNOWN"), so null fields are left
        // out rather than put as nulls.
        assertEquals(
            listOf(
                mapOf(
                    "userStatus" to "SUPERVISED_APPROVAL_PENDING", "ageLower" to 13, "ageUpper" to 15,
                    "installId" to "install-1", "mostRecentApprovalDate" to 1_700_000_000_123.0,
                ),
                mapOf("userStatus" to "UNKNOWN"),
            ),
            checkWith(fake),
        )
    }

    @Test
    fun otherFailuresRejectWithCodeMinus100() {
        // A lambda implements AgeSignalsManager and returns a failed Task. An exception that is
        // not the library's own type is expected to reject with -100 and the exception's message.
        val failing = AgeSignalsManager { Tasks.forException(IllegalStateException("service gone")) }
        assertEquals(listOf("AGE_SIGNALS_ERROR [-100] service gone"), checkWith(failing))
    }
}
