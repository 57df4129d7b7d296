package com.linkedin.audiencenetwork.core

/**
 * A part of the SDK that is started, asked for its state and stopped.
 */
interface Service {

    /**
     * Starts the service asynchronously.
     *
     * @param complete called with true when the service is ready, false otherwise
     */
    fun initialize(complete: (Boolean) -> Unit)

    /**
     * @return true while the service is ready for use
     */
    fun isInitialized(): Boolean

    /**
     * Stops the service and releases what it holds.
     */
    fun shutdown()
}
