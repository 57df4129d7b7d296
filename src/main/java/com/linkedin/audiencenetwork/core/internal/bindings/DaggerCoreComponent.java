/*
 * The core component in the form Dagger generates it, built on the factories beside it. Each
 * create() call makes a new graph; the singletons of that graph are held through DoubleCheck, and
 * the cycle between the authentication service and the client data provider, which the
 * authentication service only reaches through a Provider, is closed with a DelegateFactory.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.linkedin.audiencenetwork.core.Clock;
import com.linkedin.audiencenetwork.core.CoreService;
import com.linkedin.audiencenetwork.core.auth.AuthenticationService;
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler;
import com.linkedin.audiencenetwork.core.internal.CapabilitiesHelperImpl;
import com.linkedin.audiencenetwork.core.internal.CapabilitiesHelperImpl_Factory;
import com.linkedin.audiencenetwork.core.internal.ClockImpl_Factory;
import com.linkedin.audiencenetwork.core.internal.CoreServiceImpl_Factory;
import com.linkedin.audiencenetwork.core.internal.auth.AccessTokenBuilder;
import com.linkedin.audiencenetwork.core.internal.auth.AccessTokenBuilder_Factory;
import com.linkedin.audiencenetwork.core.internal.auth.AuthenticationServiceImpl;
import com.linkedin.audiencenetwork.core.internal.auth.AuthenticationServiceImpl_Factory;
import com.linkedin.audiencenetwork.core.internal.auth.LanSdkDataProviderImpl;
import com.linkedin.audiencenetwork.core.internal.auth.LanSdkDataProviderImpl_Factory;
import com.linkedin.audiencenetwork.core.internal.exceptionhandler.LiUncaughtExceptionHandlerImpl;
import com.linkedin.audiencenetwork.core.internal.exceptionhandler.LiUncaughtExceptionHandlerImpl_Factory;
import com.linkedin.audiencenetwork.core.internal.telemetry.TelemetryServiceImpl;
import com.linkedin.audiencenetwork.core.internal.telemetry.TelemetryServiceImpl_Factory;
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel;
import com.linkedin.audiencenetwork.core.logging.Logger;
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor;
import com.linkedin.audiencenetwork.core.networking.NetworkService;
import com.linkedin.audiencenetwork.core.persistence.KeyValueStore;
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService;

import dagger.internal.DaggerGenerated;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.sync.Mutex;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerCoreComponent {
  private DaggerCoreComponent() {
  }

  // Returns a fresh Factory on each call; the Factory holds no state, so calling factory() once or
  // many times makes no difference to the graphs it builds.
  public static CoreComponent.Factory factory() {
    return new Factory();
  }

  // The only CoreComponent.Factory given out here; its create() checks the eleven arguments and
  // hands them to CoreComponentImpl.
  private static final class Factory implements CoreComponent.Factory {
    @Override
    public CoreComponent create(Context appContext, String clientVersion, String clientApiKey,
        NetworkService networkService, CoroutineContext defaultCoroutineContext,
        CoroutineContext mainCoroutineContext, CoroutineContext ioCoroutineContext,
        LogcatLoggingLevel logcatLoggingLevel, boolean handleSdkCrashesGracefully, Gson gson,
        String prefixTag) {
      // Preconditions.checkNotNull throws NullPointerException on the first null argument, so a
      // bad call fails here before any provider exists.
      Preconditions.checkNotNull(appContext);
      Preconditions.checkNotNull(clientVersion);
      Preconditions.checkNotNull(clientApiKey);
      Preconditions.checkNotNull(networkService);
      Preconditions.checkNotNull(defaultCoroutineContext);
      Preconditions.checkNotNull(mainCoroutineContext);
      Preconditions.checkNotNull(ioCoroutineContext);
      Preconditions.checkNotNull(logcatLoggingLevel);
      Preconditions.checkNotNull(handleSdkCrashesGracefully);
      Preconditions.checkNotNull(gson);
      Preconditions.checkNotNull(prefixTag);
      return new CoreComponentImpl(appContext, clientVersion, clientApiKey, networkService, defaultCoroutineContext, mainCoroutineContext, ioCoroutineContext, logcatLoggingLevel, handleSdkCrashesGracefully, gson, prefixTag);
    }
  }

  // Holds one graph: each field is a Provider, and values come out only through the accessor
  // methods. Providers wrapped in DoubleCheck hand back the same instance on every get() for the
  // life of this object. The bare factories (connectivity manager, capabilities helper, mutex,
  // clock, client application id) run their factory again on each get().
  private static final class CoreComponentImpl implements CoreComponent {
    /**
     * Kept as a plain field beside its provider because networkService() returns the caller's
     * instance directly, without going through a Provider.
     */
    private final NetworkService networkService;

    private final CoreComponentImpl coreComponentImpl = this;

    private Provider<Context> appContextProvider;

    private Provider<LogcatLoggingLevel> logcatLoggingLevelProvider;

    private Provider<String> prefixTagProvider;

    private Provider<CoroutineContext> ioCoroutineContextProvider;

    private Provider<Logger> provideCoreLogcatLoggerProvider;

    private Provider<Boolean> handleSdkCrashesGracefullyProvider;

    private Provider<LiUncaughtExceptionHandlerImpl> liUncaughtExceptionHandlerImplProvider;

    private Provider<TelemetryServiceImpl> telemetryServiceImplProvider;

    private Provider<CoroutineContext> defaultCoroutineContextProvider;

    private Provider<CoroutineContext> mainCoroutineContextProvider;

    private Provider<ConnectivityManager> provideConnectivityManagerProvider;

    private Provider<CapabilitiesHelperImpl> capabilitiesHelperImplProvider;

    private Provider<CoreService> bindCoreServiceProvider;

    private Provider<Gson> gsonProvider;

    private Provider<KeyValueStore> provideCoreKeyValueStoreImplProvider;

    private Provider<String> clientApiKeyProvider;

    private Provider<NetworkService> networkServiceProvider;

    private Provider<AccessTokenBuilder> accessTokenBuilderProvider;

    private Provider<LanSdkDataProviderImpl> lanSdkDataProviderImplProvider;

    private Provider<AuthenticationServiceImpl> authenticationServiceImplProvider;

    private Provider<String> provideClientApplicationIdProvider;

    private Provider<String> clientVersionProvider;

    private Provider<HttpInterceptor> provideAuthHttpInterceptorProvider;

    private CoreComponentImpl(Context appContextParam, String clientVersionParam,
        String clientApiKeyParam, NetworkService networkServiceParam,
        CoroutineContext defaultCoroutineContextParam, CoroutineContext mainCoroutineContextParam,
        CoroutineContext ioCoroutineContextParam, LogcatLoggingLevel logcatLoggingLevelParam,
        Boolean handleSdkCrashesGracefullyParam, Gson gsonParam, String prefixTagParam) {
      this.networkService = networkServiceParam;
      initialize(appContextParam, clientVersionParam, clientApiKeyParam, networkServiceParam, defaultCoroutineContextParam, mainCoroutineContextParam, ioCoroutineContextParam, logcatLoggingLevelParam, handleSdkCrashesGracefullyParam, gsonParam, prefixTagParam);
    }

    /**
     * Builds the providers in dependency order: each factory is handed provider fields already
     * assigned above it, so moving a line above one it reads would pass a null field. No get() is
     * called here, so no object in the graph is built until an accessor asks for it.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Context appContextParam, final String clientVersionParam,
        final String clientApiKeyParam, final NetworkService networkServiceParam,
        final CoroutineContext defaultCoroutineContextParam,
        final CoroutineContext mainCoroutineContextParam,
        final CoroutineContext ioCoroutineContextParam,
        final LogcatLoggingLevel logcatLoggingLevelParam,
        final Boolean handleSdkCrashesGracefullyParam, final Gson gsonParam,
        final String prefixTagParam) {
      // InstanceFactory wraps a caller-supplied value so it can be passed where a Provider is
      // expected; its get() returns that same object every time, so no DoubleCheck is needed.
      this.appContextProvider = InstanceFactory.create(appContextParam);
      this.logcatLoggingLevelProvider = InstanceFactory.create(logcatLoggingLevelParam);
      this.prefixTagProvider = InstanceFactory.create(prefixTagParam);
      this.ioCoroutineContextProvider = InstanceFactory.create(ioCoroutineContextParam);
      // One logger for the whole graph, built on first get() from the app context, the logging
      // level, the prefix tag and the IO context. The exception handler, telemetry, core service,
      // key-value store, token builder, authentication service and auth interceptor all take this
      // same provider, so they share the instance.
      this.provideCoreLogcatLoggerProvider = DoubleCheck.provider(CoreComponent_MainModule_Companion_ProvideCoreLogcatLoggerFactory.create(appContextProvider, logcatLoggingLevelProvider, prefixTagProvider, ioCoroutineContextProvider));
      this.handleSdkCrashesGracefullyProvider = InstanceFactory.create(handleSdkCrashesGracefullyParam);
      this.liUncaughtExceptionHandlerImplProvider = DoubleCheck.provider(LiUncaughtExceptionHandlerImpl_Factory.create(appContextProvider, provideCoreLogcatLoggerProvider, handleSdkCrashesGracefullyProvider));
      this.telemetryServiceImplProvider = DoubleCheck.provider(TelemetryServiceImpl_Factory.create(provideCoreLogcatLoggerProvider));
      this.defaultCoroutineContextProvider = InstanceFactory.create(defaultCoroutineContextParam);
      this.mainCoroutineContextProvider = InstanceFactory.create(mainCoroutineContextParam);
      // Unscoped: each get() calls the module's provider method again with the app context. In
      // this graph only the core service factory receives it.
      this.provideConnectivityManagerProvider = CoreComponent_MainModule_Companion_ProvideConnectivityManagerFactory.create(appContextProvider);
      // Also unscoped, so each get() builds a new CapabilitiesHelperImpl; the core service factory
      // is its only user here.
      this.capabilitiesHelperImplProvider = CapabilitiesHelperImpl_Factory.create(appContextProvider, (Provider) liUncaughtExceptionHandlerImplProvider);
      // The core service is bound as CoreService through a raw cast of its Impl factory and made a
      // singleton with DoubleCheck. ProvideMutexFactory.create() is called separately here, for
      // the key-value store and for the authentication service, and none of those mutex providers
      // is DoubleCheck-wrapped, so nothing here makes the three share a mutex.
      this.bindCoreServiceProvider = DoubleCheck.provider((Provider) CoreServiceImpl_Factory.create(appContextProvider, provideCoreLogcatLoggerProvider, defaultCoroutineContextProvider, ioCoroutineContextProvider, mainCoroutineContextProvider, CoreComponent_MainModule_Companion_ProvideMutexFactory.create(), provideConnectivityManagerProvider, (Provider) capabilitiesHelperImplProvider));
      this.gsonProvider = InstanceFactory.create(gsonParam);
      // The key-value store is built on first get() and then reused; it receives the Gson passed
      // to create().
      this.provideCoreKeyValueStoreImplProvider = DoubleCheck.provider(CoreComponent_MainModule_Companion_ProvideCoreKeyValueStoreImplFactory.create(appContextProvider, provideCoreLogcatLoggerProvider, ioCoroutineContextProvider, (Provider) liUncaughtExceptionHandlerImplProvider, CoreComponent_MainModule_Companion_ProvideMutexFactory.create(), gsonProvider));
      this.clientApiKeyProvider = InstanceFactory.create(clientApiKeyParam);
      this.networkServiceProvider = InstanceFactory.create(networkServiceParam);
      // The token builder is a singleton but its clock is not: ClockImpl_Factory.create() is
      // unscoped, and the authentication service below gets a second, separate clock factory.
      this.accessTokenBuilderProvider = DoubleCheck.provider(AccessTokenBuilder_Factory.create(provideCoreLogcatLoggerProvider, (Provider) ClockImpl_Factory.create()));
      // Created empty here and handed to the authentication service factory on the next line. It
      // is filled by setDelegate only after that factory exists. Calling get() on it before
      // setDelegate throws IllegalStateException, which is why nothing in initialize calls get().
      this.lanSdkDataProviderImplProvider = new DelegateFactory<>();
      // Takes thirteen providers, including the still-empty data-provider delegate. This
      // DoubleCheck must exist before setDelegate runs, because the data provider's factory in
      // turn takes this provider.
      this.authenticationServiceImplProvider = DoubleCheck.provider(AuthenticationServiceImpl_Factory.create(appContextProvider, provideCoreLogcatLoggerProvider, (Provider) liUncaughtExceptionHandlerImplProvider, ioCoroutineContextProvider, mainCoroutineContextProvider, CoreComponent_MainModule_Companion_ProvideMutexFactory.create(), provideCoreKeyValueStoreImplProvider, clientApiKeyProvider, networkServiceProvider, accessTokenBuilderProvider, lanSdkDataProviderImplProvider, (Provider) telemetryServiceImplProvider, (Provider) ClockImpl_Factory.create()));
      this.provideClientApplicationIdProvider = CoreComponent_MainModule_Companion_ProvideClientApplicationIdFactory.create(appContextProvider);
      this.clientVersionProvider = InstanceFactory.create(clientVersionParam);
      // The data provider's singleton is built from the application id, the client version, the
      // SDK version and the authentication service provider, and becomes the delegate's target.
      // setDelegate may run only once per DelegateFactory; a second call throws
      // IllegalStateException.
      DelegateFactory.setDelegate(lanSdkDataProviderImplProvider, DoubleCheck.provider(LanSdkDataProviderImpl_Factory.create(provideClientApplicationIdProvider, clientVersionProvider, CoreComponent_MainModule_Companion_ProvideLanSdkVersionFactory.create(), (Provider) authenticationServiceImplProvider)));
      // Placed last because it reads the authentication service provider; the interceptor is built
      // on the first authHttpInterceptor() call and reused afterwards.
      this.provideAuthHttpInterceptorProvider = DoubleCheck.provider(CoreComponent_MainModule_Companion_ProvideAuthHttpInterceptorFactory.create(provideCoreLogcatLoggerProvider, authenticationServiceImplProvider, ioCoroutineContextProvider));
    }

    /**
     * Each accessor that reads a DoubleCheck provider builds its object, and the dependencies it
     * needs, on the first call from any thread, and returns that same object afterwards.
     */
    @Override
    public Logger logcatLogger() {
      return provideCoreLogcatLoggerProvider.get();
    }

    @Override
    public LiUncaughtExceptionHandler liUncaughtExceptionHandler() {
      return liUncaughtExceptionHandlerImplProvider.get();
    }

    @Override
    public TelemetryService telemetryService() {
      return telemetryServiceImplProvider.get();
    }

    /**
     * Not cached: each call goes straight to the module's provider method, so nothing here ties
     * the result to the mutexes handed to the services.
     */
    @Override
    public Mutex mutex() {
      return CoreComponent_MainModule_Companion_ProvideMutexFactory.provideMutex();
    }

    /**
     * Returns a fresh ClockImpl_Factory.newInstance() result on every call, so separate callers do
     * not share one clock object.
     */
    @Override
    public Clock clock() {
      return ClockImpl_Factory.newInstance();
    }

    @Override
    public AuthenticationService authenticationService() {
      return authenticationServiceImplProvider.get();
    }

    @Override
    public CoreService coreService() {
      return bindCoreServiceProvider.get();
    }

    @Override
    public NetworkService networkService() {
      return networkService;
    }

    @Override
    public KeyValueStore keyValueStore() {
      return provideCoreKeyValueStoreImplProvider.get();
    }

    @Override
    public HttpInterceptor authHttpInterceptor() {
      return provideAuthHttpInterceptorProvider.get();
    }
  }
}
