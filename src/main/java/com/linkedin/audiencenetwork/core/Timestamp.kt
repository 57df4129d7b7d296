/*
 * Holds an epoch-millisecond instant tagged with a time zone ID, and it is serializable as a
 * DataModel. plus and minus return new instances that keep the zone, and the comparisons look only
 * at the millisecond value. toLocal applies the zone's offset at that instant to give a wall-clock
 * millisecond value. When no zone is passed, the zone is the device default ID, read each time an
 * instance is built.
 */
package com.linkedin.audiencenetwork.core

import com.linkedin.audiencenetwork.core.data.DataModel
import java.util.TimeZone
import kotlin.math.abs
import kotlinx.serialization.Serializable

/**
 * Class to encapsulate a timestamp.
 */
@Serializable
data class Timestamp(
    val timestampInMillis: Long,
    val timeZone: String = TimeZone.getDefault().id
) : DataModel {

    /**
     * Returns a new [Timestamp] object after subtracting the passed in value [millis]
     * from this [Timestamp]
     * @param millis The amount of time in milliseconds that should be subtracted
     * from this [Timestamp]
     * @return The new [Timestamp] object as a result of performing this operation
     */
    operator fun minus(millis: Long): Timestamp {
        // Example: Timestamp(10_000, "UTC") - 2_500 gives Timestamp(7_500, "UTC"), and a negative
        // argument moves the time forward instead.
        return Timestamp(
            timestampInMillis = this.timestampInMillis - millis,
            timeZone = this.timeZone
        )
    }

    /**
     * Returns the absolute difference in time between 2 [Timestamp] objects in milliseconds
     * @param anotherTimestamp The other [Timestamp] object that we need to compare to
     * @return the absolute difference in milliseconds between the 2 [Timestamp] objects
     */
    fun getAbsoluteDifferenceInMillis(anotherTimestamp: Timestamp): Long {
        // The order of the two timestamps does not matter: 7_500 against 10_000 gives 2_500 either
        // way. The time zones play no part.
        return abs(this.timestampInMillis - anotherTimestamp.timestampInMillis)
    }

    /**
     * Checks if this [Timestamp] is greater than the passed in [Timestamp]
     * @param other The passed in [Timestamp]
     * @return True if this [Timestamp] is greater than the passed in [Timestamp]. False otherwise
     */
    fun isGreaterThan(other: Timestamp): Boolean {
        // Only the millisecond values are compared, so two instances with equal millis but
        // different zones are neither greater nor less than each other. Data-class equality (==)
        // still treats them as different, because timeZone is one of its properties.
        return this.timestampInMillis > other.timestampInMillis
    }

    /**
     * Checks if this [Timestamp] is greater than or equals to the passed in [Timestamp]
     * @param other The passed in [Timestamp]
     * @return True if this [Timestamp] is greater than or equals to the passed in [Timestamp].
     * False otherwise
     */
    fun isGreaterThanOrEqualsTo(other: Timestamp): Boolean {
        // Equal millis give true here even when the timeZone values differ.
        return this.timestampInMillis >= other.timestampInMillis
    }

    /**
     * Checks if this [Timestamp] is less than the passed in [Timestamp]
     * @param other The passed in [Timestamp]
     * @return True if this [Timestamp] is less than the passed in [Timestamp]. False otherwise.
     */
    fun isLessThan(other: Timestamp): Boolean {
        // This is a strict comparison: equal millis give false.
        return this.timestampInMillis < other.timestampInMillis
    }

    /**
     * Checks if this [Timestamp] is less than or equals to the passed in [Timestamp]
     * @param other The passed in [Timestamp]
     * @return True if this [Timestamp] is less than or equal to the passed in [Timestamp].
     * False otherwise
     */
    fun isLessThanOrEqualsTo(other: Timestamp): Boolean {
        // This is isGreaterThanOrEqualsTo with the operands swapped, so equal millis give true
        // whatever the zones.
        return this.timestampInMillis <= other.timestampInMillis
    }

    /**
     * Returns a new [Timestamp] object after adding the passed in value [millis]
     * to this [Timestamp]
     * @param millis The amount of time in milliseconds that we should add to this
     * [Timestamp]
     * @return The new [Timestamp] object as a result of performing this operation
     */
    operator fun plus(millis: Long): Timestamp {
        // This mirrors minus with the sign flipped. Long addition wraps on overflow without
        // raising an error.
        return Timestamp(
            timestampInMillis = this.timestampInMillis + millis,
            timeZone = this.timeZone
        )
    }

    /**
     * Converts [timestampInMillis] into local [Timestamp] based on [timeZone]
     * @return [Long] local [Timestamp] after adding [timeZone] offset
     */
    fun toLocal(): Long {
        // getOffset takes the instant, so any daylight-saving shift in effect at that moment is
        // included. For "Asia/Kolkata" (+05:30), a timestampInMillis of 0 gives 19_800_000. An ID
        // that TimeZone does not recognise resolves to GMT, which adds 0.
        return timestampInMillis + TimeZone.getTimeZone(timeZone).getOffset(timestampInMillis)
    }
}
