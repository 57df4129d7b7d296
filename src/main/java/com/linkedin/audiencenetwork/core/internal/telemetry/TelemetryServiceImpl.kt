/*
 * Turns each TelemetryEvent into one log line whose level follows the event's severity: INFO goes
 * to info, WARNING to warn and CRITICAL to error. shutdown() sets a flag that makes every later
 * reportEvent return at once, and nothing clears it.
 */
package com.linkedin.audiencenetwork.core.internal.telemetry

import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEvent
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventSeverity
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService
import javax.inject.Inject
import javax.inject.Singleton

private const val TAG = "TelemetryService"

/**
 * Reports each event through the logger at a level from its severity, until shut down.
 */
@Singleton
internal class TelemetryServiceImpl @Inject constructor(
    @ModuleType("CORE_MODULE") private val logger: Logger
) : TelemetryService {

    /**
     * Volatile so that a shutdown on one thread is seen by reportEvent on others; there is no
     * lock, so an event that passed the check just before shutdown is still logged.
     */
    @Volatile
    private var isShutdown = false

    override fun reportEvent(event: TelemetryEvent) {
        if (isShutdown) return
        val message = { "${event.type} at ${event.timestampMillis}: ${event.message}" }
        when (event.severity) {
            TelemetryEventSeverity.INFO -> logger.info(TAG, message)
            TelemetryEventSeverity.WARNING -> logger.warn(TAG, message)
            TelemetryEventSeverity.CRITICAL -> logger.error(TAG, message)
        }
    }

    override fun shutdown() {
        isShutdown = true
    }
}
