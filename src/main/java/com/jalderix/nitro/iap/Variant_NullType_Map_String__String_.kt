/*
 * Represents either a NullType or a String-to-String map. The two sealed subclasses stand for the
 * two C++ variant indexes, so a First means index 0 and a Second means index 1. Code creates
 * values with the create overloads and takes them apart with the type checks, the asOrNull getters
 * or match.
 */
package com.jalderix.nitro.iap

import com.facebook.proguard.annotations.DoNotStrip
import com.jalderix.nitro.core.NullType

/**
 * A C++ union `std::variant<NullType, std::unordered_map<std::string, std::string>>` with Kotlin-type barriers.
 */
@DoNotStrip
sealed class Variant_NullType_Map_String__String_ {
  /**
   * Represents the C++ value `std::variant<...>.index() == 0`, actual type: `NullType`
   */
  @DoNotStrip
  data class First(@DoNotStrip val value: NullType): Variant_NullType_Map_String__String_()
  /**
   * Represents the C++ value `std::variant<...>.index() == 1`, actual type: `std::unordered_map<std::string, std::string>`
   */
  @DoNotStrip
  data class Second(@DoNotStrip val value: Map<String, String>): Variant_NullType_Map_String__String_()

  fun isFirst(): Boolean = this is First
  fun isSecond(): Boolean = this is Second

  fun asFirstOrNull(): NullType? = (this as? First)?.value
  /**
   * An empty map is still a Second and comes back as an empty map, not null; null means only that
   * the value is a First.
   */
  fun asSecondOrNull(): Map<String, String>? = (this as? Second)?.value

  /**
   * The reified R lets match return any result type, and because the function is inline the
   * lambdas run at the call site.
   */
  inline fun <reified R> match(first: (NullType) -> R, second: (Map<String, String>) -> R): R = when (this) {
    is First -> first(this.value)
    is Second -> second(this.value)
  }

  companion object {
    /**
     * Create a new instance of `Variant_NullType_Map_String__String_` with the C++ type `std::variant<NullType, std::unordered_map<std::string, std::string>>`.
     */
    @JvmStatic
    @DoNotStrip
    fun create(value: NullType): Variant_NullType_Map_String__String_ = First(value)
    /**
     * Create a new instance of `Variant_NullType_Map_String__String_` with the C++ type `std::variant<NullType, std::unordered_map<std::string, std::string>>`.
     */
    @JvmStatic
    @DoNotStrip
    fun create(value: Map<String, String>): Variant_NullType_Map_String__String_ = Second(value)
  }
}
