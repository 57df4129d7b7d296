/*
 * Wraps either a NullType or a Double in one of two sealed subclasses, with the same is, asOrNull
 * and match helpers as the other variants here.
 */
package com.jalderix.nitro.iap

import com.facebook.proguard.annotations.DoNotStrip
import com.jalderix.nitro.core.NullType

/**
 * A C++ union `std::variant<NullType, double>` with Kotlin-type barriers.
 */
@DoNotStrip
sealed class Variant_NullType_Double {
  /**
   * Represents the C++ value `std::variant<...>.index() == 0`, actual type: `NullType`
   */
  @DoNotStrip
  data class First(@DoNotStrip val value: NullType): Variant_NullType_Double()
  /**
   * Represents the C++ value `std::variant<...>.index() == 1`, actual type: `double`
   */
  @DoNotStrip
  data class Second(@DoNotStrip val value: Double): Variant_NullType_Double()

  fun isFirst(): Boolean = this is First
  fun isSecond(): Boolean = this is Second

  fun asFirstOrNull(): NullType? = (this as? First)?.value
  /**
   * A Second holding 0.0 or NaN still returns that number, so only null marks the First case.
   */
  fun asSecondOrNull(): Double? = (this as? Second)?.value

  /**
   * match runs exactly one lambda and returns its result; the when needs no else branch because
   * the sealed class has only these two subclasses.
   */
  inline fun <reified R> match(first: (NullType) -> R, second: (Double) -> R): R = when (this) {
    is First -> first(this.value)
    is Second -> second(this.value)
  }

  companion object {
    /**
     * Create a new instance of `Variant_NullType_Double` with the C++ type `std::variant<NullType, double>`.
     */
    @JvmStatic
    @DoNotStrip
    fun create(value: Double): Variant_NullType_Double = Second(value)
    /**
     * Create a new instance of `Variant_NullType_Double` with the C++ type `std::variant<NullType, double>`.
     */
    @JvmStatic
    @DoNotStrip
    fun create(value: NullType): Variant_NullType_Double = First(value)
  }
}
