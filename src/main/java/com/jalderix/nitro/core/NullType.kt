/*
 * The bridge's null: the single value that the First case of each variant holds.
 */
package com.jalderix.nitro.core

import com.facebook.proguard.annotations.DoNotStrip

/**
 * The C++ `nitro::NullType`, one value that stands for `null`.
 */
@DoNotStrip
object NullType
