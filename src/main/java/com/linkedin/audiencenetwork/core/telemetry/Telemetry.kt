package com.linkedin.audiencenetwork.core.telemetry

/**
 * What happened.
 */
enum class TelemetryEventType {
    ACCESS_TOKEN_FETCH_FAILED,
    ACCESS_TOKEN_READ_FROM_CACHE_FAILED,
    NETWORK_REQUEST_RETRIED
}

/**
 * How much it matters.
 */
enum class TelemetryEventSeverity {
    INFO,
    WARNING,
    CRITICAL
}

/**
 * One event the SDK reports about itself.
 */
data class TelemetryEvent(
    val type: TelemetryEventType,
    val severity: TelemetryEventSeverity,
    val timestampMillis: Long,
    val message: String
)

/**
 * Receives the SDK's events about itself.
 */
interface TelemetryService {
    fun reportEvent(event: TelemetryEvent)

    /**
     * Stops reporting; later events are dropped.
     */
    fun shutdown()
}
