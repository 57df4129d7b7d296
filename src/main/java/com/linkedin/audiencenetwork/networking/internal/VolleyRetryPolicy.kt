/*
 * Uses Volley's DefaultRetryPolicy unchanged and adds one thing: each retry it grants sends a
 * WARNING telemetry event. The event carries the retry count, the error's class name and the
 * timeout for the next attempt. The timeout, the retry limit and the backoff multiplier default to
 * Volley's own values.
 */
package com.linkedin.audiencenetwork.networking.internal

import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEvent
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventSeverity
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventType
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService

/**
 * Volley's retry policy with each retry reported to telemetry.
 */
internal class VolleyRetryPolicy(
    private val telemetryService: TelemetryService,
    initialTimeoutMs: Int = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
    maxNumRetries: Int = DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
    backoffMultiplier: Float = DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
) : DefaultRetryPolicy(initialTimeoutMs, maxNumRetries, backoffMultiplier) {

    /**
     * super.retry raises the retry count and grows the timeout by the backoff multiplier. With the
     * defaults (2500 ms, 1 retry, multiplier 1) the first call reports "Retry 1 … timeout 5000ms",
     * and the second call throws before anything is reported.
     */
    @Throws(VolleyError::class)
    override fun retry(error: VolleyError) {
        // Throws the error when no attempt is left, so only real retries are reported
        super.retry(error)
        // The event reads the count and timeout after super.retry, so it gives the values for the
        // attempt about to be made.
        telemetryService.reportEvent(
            TelemetryEvent(
                TelemetryEventType.NETWORK_REQUEST_RETRIED,
                TelemetryEventSeverity.WARNING,
                System.currentTimeMillis(),
                "Retry $currentRetryCount after ${error.javaClass.simpleName}, timeout ${currentTimeout}ms"
            )
        )
    }
}
