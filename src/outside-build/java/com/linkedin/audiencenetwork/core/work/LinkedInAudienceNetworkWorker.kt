/*
 * Runs WorkManager jobs for CustomizedWorker types and schedules or cancels them through extension
 * functions on zj.a_2. When a job is scheduled, it gets the worker type's JVM class name as its
 * name. That same name is stored in the input data under ARGUMENT_CLASS_NAME. When the job runs,
 * doWork reads the name back and passes it to LiWorkerFactory to build the real worker. Every
 * entry point first asks get() for a handle and only logs a warning when it yields null.
 */
package com.linkedin.audiencenetwork.core.work

import android.annotation.SuppressLint
import android.content.Context

import androidx.annotation.VisibleForTesting
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkInfo
import androidx.work.WorkerParameters
import androidx.work.f_2
import androidx.work.m_2
import androidx.work.p_2
import androidx.work.r_2

import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger

import kotlin.reflect.KClass

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

/**
 * A WorkManager worker used to run various worker implementations.
 *
 * Reads the worker class name from the input data and runs the work of the worker
 * that [LiWorkerFactory] creates for it.
 */
public class LinkedInAudienceNetworkWorker(
    private val appContext: Context,
    private val workerParams: WorkerParameters
) :
    CoroutineWorker(appContext, workerParams) {

    /**
     * Read once at construction; a missing key leaves an empty string, which still goes to
     * LiWorkerFactory.createWorker_2 unchanged.
     */
    private val workerClassName = workerParams.d().k(ARGUMENT_CLASS_NAME) ?: ""

    override suspend fun doWork(): m_2.a_2 =
        withContext(Dispatchers.Default) {
            val worker = LiWorkerFactory.createWorker_2(appContext, workerClassName, workerParams)
            // When the factory returns null, for example for an empty or unknown class name, the
            // result falls back to m_2.a_2.a() and no work runs.
            worker?.doWork() ?: m_2.a_2.a()
        }

    public companion object {

        @SuppressLint("RestrictedApi")
        public inline fun <reified worker : CustomizedWorker<*>> zj.a_2.scheduleWork(
            workRequest: r_2,
            workPolicy: ExistingPeriodicWorkPolicy,
            logger: Logger,
            exceptionHandler: LiUncaughtExceptionHandler,
            dataBuilder: f_2.a_2? = null
        ): Flow<WorkInfo>? {
            val uniqueWorkName = getUniqueWorkName(worker::class)
            logger.debug("LinkedIn...Worker") {
                "schedulePeriodicWork($uniqueWorkName) called > " +
                    "workRequest: null, workPolicy: $workPolicy"
            }

            get()?.run {
                // The input data is still built here, and a caller-supplied dataBuilder gains the
                // class-name entry, before the throw below ends the call.
                getInputDataFor(uniqueWorkerName = uniqueWorkName, dataBuilder)
                // Periodic work is never enqueued; the call fails once the input data is prepared.
                throw NullPointerException()
            } ?: logger.warn("LinkedIn...Worker") {
                "schedulePeriodicWork($uniqueWorkName) called > not allowed to use WorkManager"
            }

            // Reached only when get() yields null, because the run block above always throws.
            return null
        }

        @SuppressLint("RestrictedApi")
        public inline fun <reified worker : CustomizedWorker<*>> zj.a_2.scheduleWork(
            workRequest: p_2.a_2,
            workPolicy: ExistingWorkPolicy,
            logger: Logger,
            exceptionHandler: LiUncaughtExceptionHandler,
            dataBuilder: f_2.a_2? = null
        ): Flow<WorkInfo>? {
            val uniqueWorkName = getUniqueWorkName(worker::class)
            logger.debug("LinkedIn...Worker") { "scheduleWork($uniqueWorkName) called > workRequest: $workRequest, workPolicy: $workPolicy" }

            get()?.run {
                // The stored name must equal the unique work name, since doWork reads this entry
                // to decide which worker to create.
                val workInputData = getInputDataFor(uniqueWorkerName = uniqueWorkName, dataBuilder)
                val requestWithName =
                    workRequest.l(workInputData).a(uniqueWorkName).b()

                // Check if request is supplied with correct type.
                if (LinkedInAudienceNetworkWorker::class.java.name != requestWithName.d().c) {
                    exceptionHandler.reportNonFatalAndThrowInDebug("LinkedIn...Worker") {
                        "Cannot schedule work for '$uniqueWorkName' > '$workRequest' " +
                            "must be of type '${LinkedInAudienceNetworkWorker::class.simpleName}'"
                    }
                    // Returns null without calling e, so nothing further happens for this name.
                    return null
                }

                logger.debug("LinkedIn...Worker") {
                    "scheduleWork($uniqueWorkName) called > will enqueue $uniqueWorkName"
                }
                // Called only after the type check passes, using the same unique name that
                // cancelWork later targets for this worker type.
                e(
                    uniqueWorkName,
                    workPolicy,
                    requestWithName
                )

                // The returned flow comes from i applied to requestWithName.a() of the same
                // request that was just passed to e.
                return i(requestWithName.a())
            } ?: logger.warn("LinkedIn...Worker") {
                "scheduleWork($uniqueWorkName) called > not allowed to use WorkManager"
            }

            // The run block returns on every path, so this line is reached only when get() yields
            // null.
            return null
        }

        public inline fun <reified worker : CustomizedWorker<*>> zj.a_2.cancelWork(
            logger: Logger
        ) {
            val uniqueWorkName = getUniqueWorkName(worker::class)
            logger.debug("LinkedIn...Worker") { "cancelWork($uniqueWorkName) called" }
            get()?.run {
                try {
                    // A null from b makes checkNotNull throw IllegalStateException, which is
                    // caught and logged below like any other Exception, so cancelWork does not
                    // propagate it.
                    checkNotNull(b(uniqueWorkName))
                } catch (e: Exception) {
                    logger.error("LinkedIn...Worker", exception = e)
                }
            } ?: logger.warn("LinkedIn...Worker") { "cancelWork($uniqueWorkName) called > not allowed to use WorkManager" }
        }

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        @PublishedApi
        internal fun getInputDataFor(uniqueWorkerName: String, dataBuilder: f_2.a_2?): f_2 {
            // A supplied builder gets the class-name entry and is built directly, so its other
            // entries travel with the request; otherwise a fresh builder carries only that entry.
            dataBuilder?.run {
                d(ARGUMENT_CLASS_NAME, uniqueWorkerName)
                return a()
            } ?: return f_2.a_2().d(ARGUMENT_CLASS_NAME, uniqueWorkerName).a()
        }

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        @PublishedApi
        internal fun getUniqueWorkName(worker: KClass<out CustomizedWorker<*>>): String = worker.java.name

        /**
         * Written by getInputDataFor and read by the workerClassName field, so scheduling and
         * running both depend on this one key.
         */
        private const val ARGUMENT_CLASS_NAME = "ARGUMENT_CLASS_NAME"
    }
}
