/*
 * The config that the Second case of Variant_NullType_InitConnectionConfig carries. No caller reads
 * a field of it, so it holds none.
 */
package com.jalderix.nitro.iap

import com.facebook.proguard.annotations.DoNotStrip

/**
 * Compares by value: with no fields, any two configs are equal.
 */
@DoNotStrip
class InitConnectionConfig {
  override fun equals(other: Any?): Boolean = other is InitConnectionConfig
  override fun hashCode(): Int = 0
}
