/*
 * Checks the generated two-case variants that hold either NullType or a value. False, 0.0 and an
 * empty map all still count as the second case. Each accessor returns null when its case is not
 * held. match runs only the lambda for the case held. Equality and hashCode follow the held value.
 */
package com.jalderix.nitro.iap

import com.jalderix.nitro.core.NullType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class VariantsTest {
    @Test
    fun booleanFalseIsStillASecond() {
        val none = Variant_NullType_Boolean.create(NullType)
        val flag = Variant_NullType_Boolean.create(false)
        assertTrue(none.isFirst() && !none.isSecond() && flag.isSecond() && !flag.isFirst())
        assertEquals(false, flag.asSecondOrNull())
        assertNull(flag.asFirstOrNull())
        // match takes the first-case lambda, then the second-case one.
        assertEquals("null", none.match({ "null" }, { "bool $it" }))
        assertEquals("bool false", flag.match({ "null" }, { "bool $it" }))
    }

    @Test
    fun doubleZeroIsStillASecond() {
        val zero = Variant_NullType_Double.create(0.0)
        // A delta of 0.0 demands an exact match.
        assertEquals(0.0, zero.asSecondOrNull()!!, 0.0)
        assertEquals(NullType, Variant_NullType_Double.create(NullType).asFirstOrNull())
        assertEquals(1.0, zero.match({ -1.0 }, { it + 1 }), 0.0)
    }

    @Test
    fun emptyMapIsStillASecond() {
        val empty = Variant_NullType_Map_String__String_.create(emptyMap())
        assertEquals(emptyMap<String, String>(), empty.asSecondOrNull())
        // A first-case variant gives null here, not an empty map.
        assertNull(Variant_NullType_Map_String__String_.create(NullType).asSecondOrNull())
        assertEquals(0, empty.match({ -1 }, { it.size }))
    }

    @Test
    fun secondsWithEqualConfigsAreEqual() {
        val a = Variant_NullType_InitConnectionConfig.create(InitConnectionConfig())
        val b = Variant_NullType_InitConnectionConfig.create(InitConnectionConfig())
        // a and b hold two separate InitConnectionConfig objects, so equality and hashCode here
        // depend on the held values rather than on identity.
        assertEquals(a, b)
        assertEquals(a.hashCode(), b.hashCode())
        assertNotEquals(a, Variant_NullType_InitConnectionConfig.create(NullType))
        assertEquals("config", a.match({ "null" }, { "config" }))
    }
}
