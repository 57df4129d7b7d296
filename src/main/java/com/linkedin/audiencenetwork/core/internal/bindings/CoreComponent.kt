/*
 * Declares the Dagger graph for the SDK core. The factory takes every setting and coroutine
 * context as a bound instance. MainModule's provider functions build the logger, the storage, the
 * auth interceptor and the system services from them, and Bindings maps each core interface to its
 * implementation. The accessors are the graph's entry points: for a @Singleton binding an accessor
 * returns one shared instance per component, while unscoped ones such as mutex() build a new
 * object on each call.
 */
package com.linkedin.audiencenetwork.core.internal.bindings

import android.content.Context
import android.net.ConnectivityManager
import android.os.PowerManager
import androidx.work.WorkManager
import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.CapabilitiesHelper
import com.linkedin.audiencenetwork.core.Clock
import com.linkedin.audiencenetwork.core.CoreService
import com.linkedin.audiencenetwork.core.CoreServiceProvider
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.SdkProperty
import com.linkedin.audiencenetwork.core.SemaphorePermits
import com.linkedin.audiencenetwork.core.auth.AuthenticationService
import com.linkedin.audiencenetwork.core.data.LanSdkDataProvider
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.internal.CapabilitiesHelperImpl
import com.linkedin.audiencenetwork.core.internal.ClockImpl
import com.linkedin.audiencenetwork.core.internal.CoreServiceImpl
import com.linkedin.audiencenetwork.core.internal.auth.AuthHttpInterceptor
import com.linkedin.audiencenetwork.core.internal.auth.AuthenticationServiceImpl
import com.linkedin.audiencenetwork.core.internal.auth.LanSdkDataProviderImpl
import com.linkedin.audiencenetwork.core.internal.exceptionhandler.LiUncaughtExceptionHandlerImpl
import com.linkedin.audiencenetwork.core.internal.logging.LogcatLogger
import com.linkedin.audiencenetwork.core.internal.persistence.KeyValueStoreImpl
import com.linkedin.audiencenetwork.core.internal.telemetry.TelemetryServiceImpl
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor
import com.linkedin.audiencenetwork.core.networking.HttpInterceptorType
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.core.persistence.KeyValueStore
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService
import dagger.Binds
import dagger.BindsInstance
import dagger.Component
import dagger.Module
import dagger.Provides
import java.util.Calendar
import java.util.concurrent.locks.ReentrantLock
import javax.inject.Provider
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore

/**
 * The core's object graph: the settings the SDK was initialized with and the core services built
 * from them, one of each per component.
 */
@Singleton
@Component(modules = [CoreComponent.MainModule::class])
interface CoreComponent {

    /**
     * The qualifier must match the one on provideCoreLogcatLogger; an unqualified Logger here
     * would not resolve to it.
     */
    @ModuleType("CORE_MODULE")
    fun logcatLogger(): Logger

    fun liUncaughtExceptionHandler(): LiUncaughtExceptionHandler

    fun telemetryService(): TelemetryService

    /**
     * provideMutex is unscoped, so each call returns a fresh Mutex that no other object shares.
     */
    fun mutex(): Mutex

    fun clock(): Clock

    fun authenticationService(): AuthenticationService

    /**
     * Scoped by bindCoreService, so every call returns the same CoreServiceImpl, whose callback
     * lists and ready flag shutdown relies on.
     */
    fun coreService(): CoreService

    fun networkService(): NetworkService

    @ModuleType("CORE_MODULE")
    fun keyValueStore(): KeyValueStore

    @HttpInterceptorType("AUTH")
    fun authHttpInterceptor(): HttpInterceptor

    /**
     * Settings of one type are told apart only by their qualifiers. The String values
     * CLIENT_VERSION, CLIENT_API_KEY and PREFIX_TAG, and the three coroutine contexts, must each
     * be passed in the matching slot, because swapping two of them still compiles.
     */
    @Component.Factory
    interface Factory {
        @Suppress("LongParameterList")
        fun create(
            @BindsInstance appContext: Context,
            @BindsInstance @SdkProperty("CLIENT_VERSION") clientVersion: String,
            @BindsInstance @SdkProperty("CLIENT_API_KEY") clientApiKey: String,
            @BindsInstance networkService: NetworkService,
            @BindsInstance @CoroutineContextType("DEFAULT_COROUTINE_CONTEXT") defaultCoroutineContext: CoroutineContext,
            @BindsInstance @CoroutineContextType("MAIN_COROUTINE_CONTEXT") mainCoroutineContext: CoroutineContext,
            @BindsInstance @CoroutineContextType("IO_COROUTINE_CONTEXT") ioCoroutineContext: CoroutineContext,
            @BindsInstance logcatLoggingLevel: LogcatLoggingLevel,
            @BindsInstance @SdkProperty("HANDLE_SDK_CRASHES_GRACEFULLY") handleSdkCrashesGracefully: Boolean,
            @BindsInstance gson: Gson,
            @BindsInstance @SdkProperty("PREFIX_TAG") prefixTag: String
        ): CoreComponent
    }

    @Module(includes = [Bindings::class])
    interface MainModule {

        companion object {
            /**
             * Used both as the logger's module tag and as the key-value store's module name.
             */
            private const val CORE_MODULE_TAG = "Core"

            /**
             * One logger per component, built from the caller's prefix tag, the core module tag
             * and the logging level.
             */
            @Provides
            @Singleton
            @ModuleType("CORE_MODULE")
            @Suppress("UNUSED_PARAMETER")
            fun provideCoreLogcatLogger(
                appContext: Context,
                logcatLoggingLevel: LogcatLoggingLevel,
                @SdkProperty("PREFIX_TAG") prefixTag: String,
                @CoroutineContextType("IO_COROUTINE_CONTEXT") ioCoroutineContext: CoroutineContext
            ): Logger = LogcatLogger(prefixTag, CORE_MODULE_TAG, logcatLoggingLevel)

            /**
             * Scoped, so the core shares one store. It receives a Mutex from the unscoped
             * provideMutex, which gives it a lock of its own that CoreServiceImpl does not share.
             */
            @Provides
            @Singleton
            @ModuleType("CORE_MODULE")
            fun provideCoreKeyValueStoreImpl(
                appContext: Context,
                @ModuleType("CORE_MODULE") logger: Logger,
                @CoroutineContextType("IO_COROUTINE_CONTEXT") ioCoroutineContext: CoroutineContext,
                liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
                mutex: Mutex,
                gson: Gson
            ): KeyValueStore = KeyValueStoreImpl(
                appContext = appContext,
                moduleName = CORE_MODULE_TAG,
                logger = logger,
                ioCoroutineContext = ioCoroutineContext,
                liUncaughtExceptionHandler = liUncaughtExceptionHandler,
                mutex = mutex,
                gson = gson
            )

            /**
             * Takes a Provider so the authentication service is looked up when a request is
             * intercepted, not when the interceptor is built.
             */
            @Provides
            @Singleton
            @HttpInterceptorType("AUTH")
            fun provideAuthHttpInterceptor(
                @ModuleType("CORE_MODULE") logger: Logger,
                authenticationService: Provider<AuthenticationService>,
                @CoroutineContextType("IO_COROUTINE_CONTEXT") ioCoroutineContext: CoroutineContext
            ): HttpInterceptor = AuthHttpInterceptor(logger, authenticationService, ioCoroutineContext)

            /**
             * The client app id is the app's package name.
             */
            @Provides
            @SdkProperty("CLIENT_APP_ID")
            fun provideClientApplicationId(appContext: Context): String = appContext.packageName

            /**
             * The SDK version comes from CoreServiceProvider.getVersion() at injection time.
             */
            @Provides
            @SdkProperty("LAN_SDK_VERSION")
            fun provideLanSdkVersion(): String = CoreServiceProvider.getVersion()

            /**
             * A lock of its own for each user, which keeps that user's initialization from running
             * twice at once; a lock shared by all would leave every later initialization waiting
             * behind one whose request never comes back (e.g. cut off by a shutdown).
             */
            @Provides
            fun provideMutex(): Mutex = Mutex()

            /**
             * A single permit allows at most one holder at a time; the binding is unscoped, so
             * each injection gets its own semaphore.
             */
            @Provides
            @SemaphorePermits(1)
            fun provideSemaphore(): Semaphore = Semaphore(1)

            /**
             * Each injection gets its own lock, so a lock only orders work within the object that
             * received it.
             */
            @Provides
            fun provideReentrantLock(): ReentrantLock = ReentrantLock()

            /**
             * Calendar.getInstance is set to the current time in the default zone and locale when
             * it is injected, not when it is read.
             */
            @Provides
            fun provideCalendar(): Calendar = Calendar.getInstance()

            /**
             * getSystemService is cast without a check, and the service is looked up again on each
             * injection.
             */
            @Provides
            fun provideConnectivityManager(appContext: Context): ConnectivityManager =
                appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            @Provides
            fun providePowerManager(appContext: Context): PowerManager =
                appContext.getSystemService(Context.POWER_SERVICE) as PowerManager

            /**
             * The app's WorkManager, or null when the app has not set it up.
             */
            @Provides
            @Singleton
            @Suppress("UNUSED_PARAMETER")
            fun provideWorkManager(
                appContext: Context,
                @ModuleType("CORE_MODULE") logger: Logger,
                logcatLoggingLevel: LogcatLoggingLevel
            ): WorkManager? = if (WorkManager.isInitialized()) WorkManager.getInstance(appContext) else null
        }
    }
}

/**
 * Which implementation serves each of the core's interfaces.
 */
@Module
@OptIn(ExperimentalCoroutinesApi::class)
internal interface Bindings {

    /**
     * The only binding scoped here. CoreServiceImpl holds the ready flag and the registered
     * callbacks, so a second instance would start with none, and its shutdown would leave the
     * first one's callbacks registered.
     */
    @Binds
    @Singleton
    fun bindCoreService(coreServiceImpl: CoreServiceImpl): CoreService

    @Binds
    fun bindAuthenticationService(authenticationServiceImpl: AuthenticationServiceImpl): AuthenticationService

    @Binds
    fun bindLanSdkDataProvider(lanSdkDataProviderImpl: LanSdkDataProviderImpl): LanSdkDataProvider

    @Binds
    fun bindCapabilitiesHelper(capabilitiesHelperImpl: CapabilitiesHelperImpl): CapabilitiesHelper

    /**
     * Each injection gets a new ClockImpl, which holds no state of its own.
     */
    @Binds
    fun bindClock(clockImpl: ClockImpl): Clock

    @Binds
    fun bindLiUncaughtExceptionHandler(handler: LiUncaughtExceptionHandlerImpl): LiUncaughtExceptionHandler

    @Binds
    fun bindTelemetryService(telemetryServiceImpl: TelemetryServiceImpl): TelemetryService
}
