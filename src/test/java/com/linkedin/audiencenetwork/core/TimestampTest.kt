/*
 * Checks Timestamp arithmetic and comparisons, where ordering looks only at the milliseconds while
 * equality also compares the zone. Also checks toLocal, which adds the zone's offset.
 */
package com.linkedin.audiencenetwork.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TimestampTest {
    @Test
    fun arithmeticAndComparisons() {
        val t = Timestamp(10_000, "UTC")
        assertEquals(Timestamp(12_500, "UTC"), t + 2_500)
        assertEquals(Timestamp(7_500, "UTC"), t - 2_500)
        assertEquals(2_500, t.getAbsoluteDifferenceInMillis(t - 2_500))
        assertEquals(2_500, (t - 2_500).getAbsoluteDifferenceInMillis(t))

        val sameInstantElsewhere = Timestamp(10_000, "Asia/Kolkata")
        assertTrue(t.isGreaterThan(t - 1) && t.isLessThan(t + 1))
        // Same milliseconds in a different zone: neither greater nor less, yet not equal.
        assertFalse(t.isGreaterThan(sameInstantElsewhere) || t.isLessThan(sameInstantElsewhere))
        assertTrue(t.isGreaterThanOrEqualsTo(sameInstantElsewhere) && t.isLessThanOrEqualsTo(sameInstantElsewhere))
        assertFalse(t == sameInstantElsewhere)
    }

    @Test
    fun toLocalAddsTheZoneOffset() {
        // Kolkata is UTC+5:30, and 5.5 × 3,600,000 = 19,800,000 ms.
        assertEquals(19_800_000, Timestamp(0, "Asia/Kolkata").toLocal())
        // An unknown zone id yields an offset of 0.
        assertEquals(0, Timestamp(0, "No/Such_Zone").toLocal())
    }
}
