/*
 * Exposes to React Native one promise-based call that asks Google Play's age signals API about the
 * current user and hands the answer to JavaScript as a map. A manager is built from the
 * application context, an empty request is sent, and the returned task's success or failure
 * listener settles the promise after the method has returned. On success, each result field is
 * copied into the map, and fields that are null are left out. Setup, parsing and API failures each
 * reject with their own code: INIT_ERROR, PARSE_ERROR or AGE_SIGNALS_ERROR.
 */
package com.quavilin.aistory

import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.android.play.agesignals.AgeSignalsException
import com.google.android.play.agesignals.AgeSignalsManager
import com.google.android.play.agesignals.AgeSignalsManagerFactory
import com.google.android.play.agesignals.AgeSignalsRequest
import com.google.android.play.agesignals.AgeSignalsResult
import com.google.android.play.agesignals.model.AgeSignalsVerificationStatus

class PlayAgeSignalsModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    companion object {
        private const val TAG = "PlayAgeSignals"
    }

    /**
     * The returned name is the key JavaScript uses to find this module, so changing it breaks
     * every JS caller.
     */
    override fun getName(): String {
        return "PlayAgeSignals"
    }

    @ReactMethod
    fun checkAgeSignals(promise: Promise) {
        // This try only guards the synchronous setup and the registering of listeners, because the
        // listeners run later, outside it.
        try {
            // A fresh manager is created on every call, and nothing is kept between calls.
            val ageSignalsManager: AgeSignalsManager =
                AgeSignalsManagerFactory.create(reactApplicationContext.applicationContext)

            val request = AgeSignalsRequest.builder().build()

            ageSignalsManager
                .checkAgeSignals(request)
                .addOnSuccessListener { result: AgeSignalsResult ->
                    // checkAgeSignals() succeeded.
                    try {
                        // Only "userStatus" is always written, and it may hold null; the other
                        // keys are optional for JS.
                        val map = Arguments.createMap()

                        // User status
                        val userStatus = result.userStatus()
                        map.putString("userStatus", userStatusToString(userStatus))

                        // Age range lower bound
                        val ageLower = result.ageLower()
                        if (ageLower != null) {
                            map.putInt("ageLower", ageLower)
                        }

                        // Age range upper bound
                        val ageUpper = result.ageUpper()
                        if (ageUpper != null) {
                            map.putInt("ageUpper", ageUpper)
                        }

                        // Install ID
                        val installId = result.installId()
                        if (installId != null) {
                            map.putString("installId", installId)
                        }

                        // Most recent approval date
                        val mostRecentApprovalDate = result.mostRecentApprovalDate()
                        // The bridge map has no long type, so the epoch milliseconds go in as a
                        // double, which is exact for values up to 2^53.
                        if (mostRecentApprovalDate != null) {
                            // Convert Date to timestamp (milliseconds)
                            map.putDouble("mostRecentApprovalDate", mostRecentApprovalDate.time.toDouble())
                        }

                        // Each path through this method settles the promise once: by resolve here,
                        // or by one of the three rejects.
                        promise.resolve(map)
                    } catch (e: Exception) {
                        Log.e(TAG, "Failed to parse age signals result", e)
                        promise.reject("PARSE_ERROR", e.message ?: "Unknown error")
                    }
                }
                .addOnFailureListener { e: Exception ->
                    // checkAgeSignals() failed.
                    Log.e(TAG, "Failed to get age signals", e)
                    
                    // Extract error code if available (AgeSignalsException)
                    val errorCode = if (e is AgeSignalsException) {
                        e.errorCode
                    } else {
                        -100 // Custom error code for non-AgeSignalsException
                    }
                    
                    // The numeric code is folded into the message text. For example, a plain
                    // exception with message "timeout" is rejected as "[-100] timeout".
                    promise.reject("AGE_SIGNALS_ERROR", "[${errorCode}] ${e.message ?: "Unknown error"}")
                }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to create age signals manager", e)
            promise.reject("INIT_ERROR", e.message ?: "Unknown error")
        }
    }

    /**
     * Each status code maps to its name, and any other code also becomes "UNKNOWN". Only a null
     * status yields null, which is then passed on to putString as the value for "userStatus".
     */
    private fun userStatusToString(userStatus: Int?): String? {
        // The null branch has to be explicit because null equals none of the constants; without
        // it, null would fall to else and become "UNKNOWN".
        return when (userStatus) {
            AgeSignalsVerificationStatus.VERIFIED -> "VERIFIED"
            AgeSignalsVerificationStatus.DECLARED -> "DECLARED"
            AgeSignalsVerificationStatus.SUPERVISED -> "SUPERVISED"
            AgeSignalsVerificationStatus.SUPERVISED_APPROVAL_PENDING -> "SUPERVISED_APPROVAL_PENDING"
            AgeSignalsVerificationStatus.SUPERVISED_APPROVAL_DENIED -> "SUPERVISED_APPROVAL_DENIED"
            AgeSignalsVerificationStatus.UNKNOWN -> "UNKNOWN"
            null -> null
            else -> "UNKNOWN"
        }
    }
}
