package com.linkedin.audiencenetwork.core.internal

import com.linkedin.audiencenetwork.core.Clock
import com.linkedin.audiencenetwork.core.Timestamp
import javax.inject.Inject

/**
 * The device's wall clock in the default time zone.
 */
internal class ClockImpl @Inject constructor() : Clock {
    override fun getCurrentTimestamp(): Timestamp = Timestamp(System.currentTimeMillis())
}
