package com.linkedin.audiencenetwork.core.data

/**
 * Marks a class whose instances the SDK stores, caches and parses as JSON.
 */
interface DataModel
