package com.linkedin.audiencenetwork.core

import javax.inject.Qualifier

/**
 * Tells apart bindings of one type that belong to different SDK modules, e.g. "CORE_MODULE".
 */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class ModuleType(val value: String)

/**
 * Tells apart the coroutine contexts: "DEFAULT_COROUTINE_CONTEXT", "IO_COROUTINE_CONTEXT" and
 * "MAIN_COROUTINE_CONTEXT".
 */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class CoroutineContextType(val value: String)

/**
 * Tells apart the SDK's settings of one type, e.g. "CLIENT_API_KEY" or "PREFIX_TAG".
 */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class SdkProperty(val value: String)

/**
 * Marks a semaphore by the number of permits it hands out.
 */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class SemaphorePermits(val value: Int)
