/*
 * These are the backends a cache entry can use. Their names are persisted as strings, so renaming
 * one breaks existing lookups.
 */
package com.linkedin.audiencenetwork.core.internal.persistence

/**
 * Type of storage/cache to retrieve
 */
internal enum class DataStorageType {
    SHARED_PREFERENCES,
    FILE
}
