/*
 * Holds either a NullType or a Boolean as one of two sealed subclasses, so code can branch on
 * which case it has. Values are built through the companion create overloads, where the argument
 * type picks the case, and are read back through the is, asOrNull or match helpers.
 */
package com.jalderix.nitro.iap

import com.facebook.proguard.annotations.DoNotStrip
import com.jalderix.nitro.core.NullType

/**
 * A C++ union `std::variant<NullType, bool>` with Kotlin-type barriers.
 */
@DoNotStrip
sealed class Variant_NullType_Boolean {
  /**
   * Represents the C++ value `std::variant<...>.index() == 0`, actual type: `NullType`
   */
  @DoNotStrip
  data class First(@DoNotStrip val value: NullType): Variant_NullType_Boolean()
  /**
   * Represents the C++ value `std::variant<...>.index() == 1`, actual type: `bool`
   */
  @DoNotStrip
  data class Second(@DoNotStrip val value: Boolean): Variant_NullType_Boolean()

  /**
   * Exactly one of isFirst and isSecond is true, since First and Second are the only subclasses.
   */
  fun isFirst(): Boolean = this is First
  fun isSecond(): Boolean = this is Second

  fun asFirstOrNull(): NullType? = (this as? First)?.value
  /**
   * A Second holding false still returns false, so a null result means only that the value is a
   * First.
   */
  fun asSecondOrNull(): Boolean? = (this as? Second)?.value

  inline fun <reified R> match(first: (NullType) -> R, second: (Boolean) -> R): R = when (this) {
    is First -> first(this.value)
    is Second -> second(this.value)
  }

  companion object {
    /**
     * Create a new instance of `Variant_NullType_Boolean` with the C++ type `std::variant<NullType, bool>`.
     */
    @JvmStatic
    @DoNotStrip
    fun create(value: NullType): Variant_NullType_Boolean = First(value)
    /**
     * Create a new instance of `Variant_NullType_Boolean` with the C++ type `std::variant<NullType, bool>`.
     */
    @JvmStatic
    @DoNotStrip
    fun create(value: Boolean): Variant_NullType_Boolean = Second(value)
  }
}
