/*
 * Builds one value of each Nitro IAP variant type and prints how it answers. The null case is made
 * from NullType and the other case from a plain value, and each variant is then read with isFirst,
 * isSecond, asFirstOrNull, asSecondOrNull or match.
 */
package example

import com.jalderix.nitro.core.NullType
import com.jalderix.nitro.iap.InitConnectionConfig
import com.jalderix.nitro.iap.Variant_NullType_Boolean
import com.jalderix.nitro.iap.Variant_NullType_Double
import com.jalderix.nitro.iap.Variant_NullType_InitConnectionConfig
import com.jalderix.nitro.iap.Variant_NullType_Map_String__String_

/** The Nitro IAP variants: one call of each kind, printed. */
fun nitroExample() {
    val none = Variant_NullType_Boolean.create(NullType)
    val flag = Variant_NullType_Boolean.create(false)
    println("Variant_NullType_Boolean.create(false) -> $flag")
    println("Variant_NullType_Boolean.create(NullType).isFirst() -> ${none.isFirst()}, create(false).isSecond() -> ${flag.isSecond()}")
    println("Variant_NullType_Double.create(0.0).asSecondOrNull() -> ${Variant_NullType_Double.create(0.0).asSecondOrNull()}")
    println("Variant_NullType_Map_String__String_.create(mapOf(\"a\" to \"b\")).asFirstOrNull() -> " +
        Variant_NullType_Map_String__String_.create(mapOf("a" to "b")).asFirstOrNull())
    val config = Variant_NullType_InitConnectionConfig.create(InitConnectionConfig())
    // match takes one lambda per case: the first for the NullType case and the second for the
    // config.
    println("Variant_NullType_InitConnectionConfig.create(InitConnectionConfig()).match -> " +
        config.match({ "null" }, { "config" }))
}
