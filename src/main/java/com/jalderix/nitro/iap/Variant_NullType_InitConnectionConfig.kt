/*
 * Carries either a NullType or an InitConnectionConfig as the First or Second case of a sealed
 * class. A caller builds one with the create overload that matches its argument type. It reads the
 * value back with isSecond, asSecondOrNull or match, and match forces a handler for both cases.
 * Equality and hashing come from the data classes, so two Second values compare by their config.
 */
package com.jalderix.nitro.iap

import com.facebook.proguard.annotations.DoNotStrip
import com.jalderix.nitro.core.NullType

/**
 * A C++ union `std::variant<NullType, InitConnectionConfig>` with Kotlin-type barriers.
 */
@DoNotStrip
sealed class Variant_NullType_InitConnectionConfig {
  /**
   * Represents the C++ value `std::variant<...>.index() == 0`, actual type: `NullType`
   */
  @DoNotStrip
  data class First(@DoNotStrip val value: NullType): Variant_NullType_InitConnectionConfig()
  /**
   * Represents the C++ value `std::variant<...>.index() == 1`, actual type: `InitConnectionConfig`
   */
  @DoNotStrip
  data class Second(@DoNotStrip val value: InitConnectionConfig): Variant_NullType_InitConnectionConfig()

  fun isFirst(): Boolean = this is First
  fun isSecond(): Boolean = this is Second

  fun asFirstOrNull(): NullType? = (this as? First)?.value
  /**
   * Gives the config only in the Second case; a First yields null.
   */
  fun asSecondOrNull(): InitConnectionConfig? = (this as? Second)?.value

  inline fun <reified R> match(first: (NullType) -> R, second: (InitConnectionConfig) -> R): R = when (this) {
    is First -> first(this.value)
    is Second -> second(this.value)
  }

  /**
   * JvmStatic makes the create overloads callable from Java as static methods on the class itself.
   */
  companion object {
    /**
     * Create a new instance of `Variant_NullType_InitConnectionConfig` with the C++ type `std::variant<NullType, InitConnectionConfig>`.
     */
    @JvmStatic
    @DoNotStrip
    fun create(value: NullType): Variant_NullType_InitConnectionConfig = First(value)
    /**
     * Create a new instance of `Variant_NullType_InitConnectionConfig` with the C++ type `std::variant<NullType, InitConnectionConfig>`.
     */
    @JvmStatic
    @DoNotStrip
    fun create(value: InitConnectionConfig): Variant_NullType_InitConnectionConfig = Second(value)
  }
}
