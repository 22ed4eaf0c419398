/*
 * Builds the app's object graph. It creates presenters' use cases, repositories and data sources
 * on request, and routes Android screens and the Bluetooth service to per-class subcomponents.
 * Callers get an instance only through builder(), which needs an Application, creates new
 * InjectionModule, NetworkModule and ApplicationModule objects, and runs initialize once from the
 * constructor. initialize fills cached providers for the HTTP stack, the three API services,
 * mappers and data sources, so each of those is built lazily on first use and then shared. Each
 * public inject method writes a new use case chain plus module-provided values into the presenter
 * it is given. Activities reach their subcomponents through a DispatchingAndroidInjector backed by
 * a class-keyed map of fourteen factory providers.
 */
package app.injection3;

import account.AccountActivationDataSource;
import account.AccountActivationRepository;
import account.AccountLogoutDataSource;
import account.AccountLogoutRepository;
import account.AccountStatusDataSource;
import account.AccountStatusRepository;

import accountusecase.AccountActivationUseCase;
import accountusecase.AccountLogoutUseCase;
import accountusecase.AccountStatusUseCase;

import activation.ActivationEmailDataSource;
import activation.ActivationEmailRepository;

import activationusecase.ActivationEmailUseCase;

import android.app.Application;

import appbase.BaseApplication_MembersInjector;

import appversion.AppVersionDataSource;
import appversion.AppVersionRepository;

import appversionpresenter.AppVersionPresenter;
import appversionpresenter.AppVersionPresenter_MembersInjector;

import appversionusecase.AppVersionUseCase;

import backup.BackupDataSource;
import backup.BackupRepository;

import backupusecase.BackupUseCase;

import base.BaseActivity_MembersInjector;

import com.google.common.collect.ImmutableMap;
import com.melrario.authenticator.SplashandAnimationandOnboard.intro.IntroActivity;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.bluetoothle.peripheral.BluetoothService;
import com.melrario.authenticator.presentation.view.ui.AccountFragment;
import com.melrario.authenticator.presentation.view.ui.BiometricAuthenticationActivity;
import com.melrario.authenticator.presentation.view.ui.CredentialSelectionActivity;
import com.melrario.authenticator.presentation.view.ui.CredentialSelectionDialogActivity;
import com.melrario.authenticator.presentation.view.ui.CredentialsFragment;
import com.melrario.authenticator.presentation.view.ui.HelpFragment;
import com.melrario.authenticator.presentation.view.ui.HomeFragment;
import com.melrario.authenticator.presentation.view.ui.HomeFragment_MembersInjector;
import com.melrario.authenticator.presentation.view.ui.MainActivity;
import com.melrario.authenticator.presentation.view.ui.PresenceAlertActivity;
import com.melrario.authenticator.presentation.view.ui.ProfileFragment;
import com.melrario.authenticator.presentation.view.ui.ScanQRCodeActivity;
import com.melrario.authenticator.presentation.view.ui.SettingsFragment;

import credential.CredentialDeleteDataSource;
import credential.CredentialDeleteRepository;
import credential.CredentialDetailsDataSource;
import credential.CredentialDetailsRepository;
import credential.CredentialListDataSource;
import credential.CredentialListRepository;
import credential.RaldeLinDataSource;
import credential.RaldeLinRepository;
import credential.CredentialRenameDataSource;
import credential.CredentialRenameRepository;

import credentialdeletepresenter.CredentialDeletePresenter;
import credentialdeletepresenter.CredentialDeletePresenter_MembersInjector;

import credentialdetailspresenter.CredentialDetailsPresenter;
import credentialdetailspresenter.CredentialDetailsPresenter_MembersInjector;

import credentiallistpresenter.CredentialListPresenter;
import credentiallistpresenter.CredentialListPresenter_MembersInjector;

import credentiallogspresenter.RaldeLinPresenter;
import credentiallogspresenter.RaldeLinPresenter_MembersInjector;

import credentialrenamepresenter.CredentialRenamePresenter;
import credentialrenamepresenter.CredentialRenamePresenter_MembersInjector;

import credentialusecase.CredentialDeleteUseCase;
import credentialusecase.CredentialDetailsUseCase;
import credentialusecase.CredentialListUseCase;
import credentialusecase.RaldeLinUseCase;
import credentialusecase.CredentialRenameUseCase;

import cryptocounter.CryptoCounterDataSource;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import device.DeviceInfoDataSource;
import device.DeviceInfoRepository;
import device.DeviceRegistrationDataSource;
import device.DeviceRegistrationRepository;

import devicepresenter.DeviceInfoPresenter;
import devicepresenter.DeviceInfoPresenter_MembersInjector;
import devicepresenter.DeviceRegistrationPresenter;
import devicepresenter.DeviceRegistrationPresenter_MembersInjector;

import deviceusecase.DeviceInfoUseCase;
import deviceusecase.DeviceRegistrationUseCase;

import http.HttpClient;

import individualtoken.IndividualTokenDataSource;
import individualtoken.IndividualTokenRepository;

import individualtokenusecase.IndividualTokenUseCase;

import injection.AccountFragmentSubcomponent;
import injection.ApplicationModule;
import injection.ApplicationModule_ProvideDisposablesFactory;
import injection.ApplicationModule_ProvidePreferencesFactory;
import injection.ApplicationModule_ProvideTokenRepositoryFactory;
import injection.BiometricAuthenticationActivitySubcomponent;
import injection.BluetoothServiceSubcomponent;
import injection.CredentialSelectionActivitySubcomponent;
import injection.CredentialSelectionDialogActivitySubcomponent;
import injection.CredentialsFragmentSubcomponent;
import injection.HelpFragmentSubcomponent;
import injection.HomeFragmentSubcomponent;
import injection.InjectionModule;
import injection.InjectionModule_ProvideAccountActivationDataSourceFactory;
import injection.InjectionModule_ProvideAccountLogoutDataSourceFactory;
import injection.InjectionModule_ProvideAccountStatusDataSourceFactory;
import injection.InjectionModule_ProvideActivationEmailDataSourceFactory;
import injection.InjectionModule_ProvideAppVersionDataSourceFactory;
import injection.InjectionModule_ProvideBackupDataSourceFactory;
import injection.InjectionModule_ProvideCredentialDeleteDataSourceFactory;
import injection.InjectionModule_ProvideCredentialDetailsDataSourceFactory;
import injection.InjectionModule_ProvideCredentialListDataSourceFactory;
import injection.InjectionModule_ProvideRaldeLinDataSourceFactory;
import injection.InjectionModule_ProvideCredentialRenameDataSourceFactory;
import injection.InjectionModule_ProvideCryptoCounterDataSourceFactory;
import injection.InjectionModule_ProvideDeviceInfoDataSourceFactory;
import injection.InjectionModule_ProvideDeviceRegistrationDataSourceFactory;
import injection.InjectionModule_ProvideIndividualTokenDataSourceFactory;
import injection.InjectionModule_ProvideLocalLogDataSourceFactory;
import injection.InjectionModule_ProvidePairedComputersDataSourceFactory;
import injection.InjectionModule_ProvidePushTokenDataSourceFactory;
import injection.InjectionModule_ProvideSignDataSourceFactory;
import injection.InjectionModule_ProvideSignWithCodeDataSourceFactory;
import injection.InjectionModule_ProvideTokenListDataSourceFactory;
import injection.InjectionModule_ProvideUnpairDataSourceFactory;
import injection.InjectionModule_ProvideUpgradeDataSourceFactory;
import injection.InjectionModule_ProvideWorkspaceJoinDataSourceFactory;
import injection.InjectionModule_ProvideWorkspaceListDataSourceFactory;
import injection.InjectionModule_ProvideWorkspaceStatusDataSourceFactory;
import injection.InjectionModule_ProvideWorkspaceTokenDataSourceFactory;
import injection.IntroActivitySubcomponent;
import injection.MainActivitySubcomponent;
import injection.PresenceAlertActivitySubcomponent;
import injection.ProfileFragmentSubcomponent;
import injection.ScanQRCodeActivitySubcomponent;
import injection.SettingsFragmentSubcomponent;

import java.util.Map;

import javax.inject.Provider;

import locallog.LocalLogDataSource;
import locallog.LocalLogRepository;

import locallogpresenter.LocalLogPresenter;
import locallogpresenter.LocalLogPresenter_MembersInjector;

import locallogusecase.LocalLogUseCase;

import logging.LoggingInterceptor;

import mapper.AccountActivationMapper;
import mapper.AccountActivationMapper_Factory;
import network.mapper.ActivationEmailMapper;
import mapper.ActivationEmailMapper_Factory;
import mapper.CredentialListMapper;
import mapper.CredentialListMapper_Factory;
import network.mapper.CryptoCounterMapper;
import mapper.CryptoCounterMapper_Factory;
import mapper.IndividualTokenMapper;
import mapper.IndividualTokenMapper_Factory;
import mapper.SignWithCodeMapper;
import mapper.SignWithCodeMapper_Factory;
import mapper.TokenListMapper;
import mapper.TokenListMapper_Factory;
import mapper.UpgradeMapper;
import mapper.UpgradeMapper_Factory;

import network.ApiService;
import network.HeaderInterceptor;
import network.HeaderInterceptor_Factory;
import network.NetworkModule;
import network.NetworkModule_ProvideApiServiceFactory;
import network.NetworkModule_ProvideHttpClientFactory;
import network.NetworkModule_ProvideLoggingInterceptorFactory;
import network.NetworkModule_ProvideSecondaryApiServiceFactory;
import network.NetworkModule_ProvideTertiaryApiServiceFactory;
import network.SecondaryApiService;
import network.TertiaryApiService;

import onboarding.OnboardingActivity_MembersInjector;

import pairing.PairedComputersDataSource;
import pairing.PairedComputersRepository;
import pairing.UnpairDataSource;
import pairing.UnpairRepository;

import pairingusecase.PairedComputersUseCase;
import pairingusecase.UnpairUseCase;

import preferences.AppPreferences;

import presenter.AccountActivationPresenter;
import presenter.AccountActivationPresenter_MembersInjector;
import presenter.AccountLogoutPresenter;
import presenter.AccountLogoutPresenter_MembersInjector;
import account.request.AccountStatusPresenter;
import presenter.AccountStatusPresenter_MembersInjector;
import presenter.ActivationEmailPresenter;
import presenter.ActivationEmailPresenter_MembersInjector;
import presenter.IndividualTokenPresenter;
import presenter.IndividualTokenPresenter_MembersInjector;
import presenter.SignWithCodePresenter;
import presenter.SignWithCodePresenter_MembersInjector;
import presenter.TokenListPresenter;
import presenter.TokenListPresenter_MembersInjector;

import pushtoken.PushTokenDataSource;
import pushtoken.PushTokenRepository;

import pushtokenpresenter.PushTokenPresenter;
import pushtokenpresenter.PushTokenPresenter_MembersInjector;

import pushtokenusecase.PushTokenUseCase;

import settingspresenter.BackupPresenter;
import settingspresenter.BackupPresenter_MembersInjector;
import settingspresenter.PairedComputersPresenter;
import settingspresenter.PairedComputersPresenter_MembersInjector;
import settingspresenter.UnpairPresenter;
import settingspresenter.UnpairPresenter_MembersInjector;

import signing.SignDataSource;
import signing.SignRepository;

import signingpresenter.SignPresenter;
import signingpresenter.SignPresenter_MembersInjector;

import app.sign.SignUseCase;

import signwithcode.SignWithCodeDataSource;
import signwithcode.SignWithCodeRepository;

import signwithcodeusecase.SignWithCodeUseCase;

import tokenlist.TokenListDataSource;
import tokenlist.TokenListRepository;

import tokenlistusecase.TokenListUseCase;

import account.status.UpgradeDataSource;

import workspace.WorkspaceJoinDataSource;
import workspace.WorkspaceJoinRepository;
import workspace.WorkspaceListDataSource;
import workspace.WorkspaceListRepository;
import workspace.WorkspaceStatusDataSource;
import workspace.WorkspaceStatusRepository;
import workspace.WorkspaceTokenDataSource;
import workspace.WorkspaceTokenRepository;

import workspacepresenter.WorkspaceJoinPresenter;
import workspacepresenter.WorkspaceJoinPresenter_MembersInjector;
import workspacepresenter.WorkspaceListPresenter;
import workspacepresenter.WorkspaceListPresenter_MembersInjector;
import workspacepresenter.WorkspaceStatusPresenter;
import workspacepresenter.WorkspaceStatusPresenter_MembersInjector;
import workspacepresenter.WorkspaceTokenPresenter;
import workspacepresenter.WorkspaceTokenPresenter_MembersInjector;

import workspaceusecase.WorkspaceJoinUseCase;
import workspaceusecase.WorkspaceListUseCase;
import workspaceusecase.WorkspaceStatusUseCase;
import workspaceusecase.WorkspaceTokenUseCase;

public final class AppComponent2 implements AppComponent {
    /**
     * Each mapper and data-source field here is filled in initialize with a DoubleCheck wrapper.
     * The first get() builds the object from its module factory, and every later get() returns
     * that same instance for the life of this component, even when two threads ask at once.
     */
    private Provider<CryptoCounterMapper> cryptoCounterMapperProvider;
    private Provider<CryptoCounterDataSource> cryptoCounterDataSourceProvider;
    private Provider<SignWithCodeMapper> signWithCodeMapperProvider;
    private Provider<SignWithCodeDataSource> signWithCodeDataSourceProvider;
    private Provider<IndividualTokenMapper> individualTokenMapperProvider;
    private Provider<IndividualTokenDataSource> individualTokenDataSourceProvider;
    private Provider<TokenListMapper> tokenListMapperProvider;
    private Provider<TokenListDataSource> tokenListDataSourceProvider;
    /**
     * Second API client, built on the same cached HttpClient as the main one. In initialize only
     * the app-version, push-token, device-registration and device-info data sources take it, so a
     * change to how it is created reaches just those four flows.
     */
    private Provider<SecondaryApiService> secondaryApiServiceProvider;
    private Provider<AppVersionDataSource> appVersionDataSourceProvider;
    private Provider<PushTokenDataSource> pushTokenDataSourceProvider;
    private Provider<LocalLogDataSource> localLogDataSourceProvider;
    private Provider<SignDataSource> signDataSourceProvider;
    private Provider<CredentialListMapper> credentialListMapperProvider;
    private Provider<CredentialListDataSource> credentialListDataSourceProvider;
    private Provider<CredentialRenameDataSource> credentialRenameDataSourceProvider;
    private Provider<CredentialDeleteDataSource> credentialDeleteDataSourceProvider;
    private Provider<CredentialDetailsDataSource> credentialDetailsDataSourceProvider;
    private Provider<RaldeLinDataSource> raldeLinDataSourceProvider;
    private Provider<DeviceRegistrationDataSource> deviceRegistrationDataSourceProvider;
    private Provider<DeviceInfoDataSource> deviceInfoDataSourceProvider;
    private Provider<UnpairDataSource> unpairDataSourceProvider;
    private Provider<PairedComputersDataSource> pairedComputersDataSourceProvider;
    private Provider<BackupDataSource> backupDataSourceProvider;
    private Provider<UpgradeMapper> upgradeMapperProvider;
    private Provider<UpgradeDataSource> upgradeDataSourceProvider;
    /**
     * Third API client, also built on the shared HttpClient. initialize passes it to the workspace
     * list, join and token data sources only; the workspace status data source takes the main
     * apiServiceProvider instead.
     */
    private Provider<TertiaryApiService> tertiaryApiServiceProvider;
    private Provider<WorkspaceListDataSource> workspaceListDataSourceProvider;
    /**
     * Builder providers like this one are plain anonymous Provider objects with no caching: each
     * get() returns a new factory bound to this component. injectorFactories puts them into the
     * class-keyed map that drives Android injection.
     */
    private Provider<MainActivitySubcomponent.Builder> mainActivitySubcomponentBuilderProvider;
    private Provider<WorkspaceJoinDataSource> workspaceJoinDataSourceProvider;
    private Provider<CredentialSelectionActivitySubcomponent.Builder> credentialSelectionActivitySubcomponentBuilderProvider;
    private Provider<WorkspaceTokenDataSource> workspaceTokenDataSourceProvider;
    private Provider<CredentialSelectionDialogActivitySubcomponent.Builder> credentialSelectionDialogActivitySubcomponentBuilderProvider;
    private Provider<AccountStatusDataSource> accountStatusDataSourceProvider;
    private Provider<BiometricAuthenticationActivitySubcomponent.Builder> biometricAuthenticationActivitySubcomponentBuilderProvider;
    private Provider<WorkspaceStatusDataSource> workspaceStatusDataSourceProvider;
    private Provider<PresenceAlertActivitySubcomponent.Builder> presenceAlertActivitySubcomponentBuilderProvider;
    private Provider<AccountLogoutDataSource> accountLogoutDataSourceProvider;
    private Provider<ScanQRCodeActivitySubcomponent.Builder> scanQRCodeActivitySubcomponentBuilderProvider;
    private Provider<HomeFragmentSubcomponent.Builder> homeFragmentSubcomponentBuilderProvider;
    private Provider<CredentialsFragmentSubcomponent.Builder> credentialsFragmentSubcomponentBuilderProvider;
    private Provider<ProfileFragmentSubcomponent.Builder> profileFragmentSubcomponentBuilderProvider;
    private Provider<AccountFragmentSubcomponent.Builder> accountFragmentSubcomponentBuilderProvider;
    private Provider<SettingsFragmentSubcomponent.Builder> settingsFragmentSubcomponentBuilderProvider;
    private Provider<HelpFragmentSubcomponent.Builder> helpFragmentSubcomponentBuilderProvider;
    private Provider<IntroActivitySubcomponent.Builder> introActivitySubcomponentBuilderProvider;
    private Provider<BluetoothServiceSubcomponent.Builder> bluetoothServiceSubcomponentBuilderProvider;
    /**
     * Both interceptor providers are assigned before httpClientProvider in initialize. The client
     * factory is handed these provider objects as they stand at that moment, so moving these
     * assignments later would pass null.
     */
    private Provider<LoggingInterceptor> loggingInterceptorProvider;
    private Provider<HeaderInterceptor> headerInterceptorProvider;
    /**
     * Single cached client that the main, secondary and tertiary API service factories all
     * receive, so every API service wraps the same HttpClient instance built from the same two
     * interceptors.
     */
    private Provider<HttpClient> httpClientProvider;
    /**
     * Main API client. Most data sources in initialize take this provider, including account
     * activation and status, activation email, credentials, signing, pairing, backup, upgrade,
     * local log and workspace status.
     */
    private Provider<ApiService> apiServiceProvider;
    private Provider<AccountActivationMapper> accountActivationMapperProvider;
    private Provider<AccountActivationDataSource> accountActivationDataSourceProvider;
    /**
     * Wraps the Application passed to the builder so module factories can take it as a Provider.
     * It is not DoubleCheck-wrapped because it already holds one fixed instance.
     */
    private Provider<Application> applicationProvider;
    /**
     * Cached preferences built from applicationProvider. The account status, logout and activation
     * presenters each receive this same AppPreferences instance.
     */
    private Provider<AppPreferences> appPreferencesProvider;
    private Provider<ActivationEmailMapper> activationEmailMapperProvider;
    private Provider<ActivationEmailDataSource> activationEmailDataSourceProvider;
    /**
     * Same object as this, stored under a name so the static nested factories and subcomponents
     * can be handed the component explicitly. Static nested classes have no implicit outer
     * instance to reach otherwise.
     */
    private final AppComponent2 appComponent = this;
    /**
     * Read by the inject methods, which call ApplicationModule factory methods directly on every
     * injection instead of through a cached provider. HomeFragmentSubcomponentImpl also reads it
     * through its stored component reference.
     */
    private final ApplicationModule applicationModule;

    /**
     * Private, so instances come only from Builder.build. Because initialize runs inside the
     * constructor, every provider field is set before any inject method or subcomponent can be
     * reached.
     */
    private AppComponent2(
            InjectionModule injectionModuleParam,
            NetworkModule networkModuleParam,
            ApplicationModule applicationModuleParam,
            Application applicationParam) {
        // Assigned here because the field is final. initialize reads the module from its
        // parameter, while the inject methods later read this field.
        applicationModule = applicationModuleParam;
        initialize(injectionModuleParam, networkModuleParam, applicationModuleParam, applicationParam);
    }

    /**
     * Sets the four members AccountStatusPresenter needs. The use case chain is rebuilt on each
     * call, so two presenters injected in turn get different AccountStatusUseCase objects but
     * share the one cached AccountStatusDataSource and AppPreferences.
     */
    private AccountStatusPresenter injectAccountStatusPresenter(AccountStatusPresenter instance) {
        // Disposables come straight from the ApplicationModule method on each call, with no
        // caching in this component, so whether two presenters share a container depends only on
        // that module.
        AccountStatusPresenter_MembersInjector.injectDisposables(instance, ApplicationModule_ProvideDisposablesFactory.provideDisposables(applicationModule));
        // The token repository is likewise unscoped here; each injection gets whatever
        // provideTokenRepository returns on that call.
        AccountStatusPresenter_MembersInjector.injectTokenRepository(instance, ApplicationModule_ProvideTokenRepositoryFactory.provideTokenRepository(applicationModule));
        AccountStatusPresenter_MembersInjector.injectAccountStatusUseCase(instance, accountStatusUseCase());
        AccountStatusPresenter_MembersInjector.injectPreferences(instance, appPreferencesProvider.get());
        return instance;
    }

    /**
     * Workspace token presenters receive only a token repository and a use case, with no
     * disposables or preferences. The use case reaches the tertiary API service through
     * workspaceTokenDataSourceProvider.
     */
    private WorkspaceTokenPresenter injectWorkspaceTokenPresenter(WorkspaceTokenPresenter instance) {
        WorkspaceTokenPresenter_MembersInjector.injectTokenRepository(instance, ApplicationModule_ProvideTokenRepositoryFactory.provideTokenRepository(applicationModule));
        WorkspaceTokenPresenter_MembersInjector.injectWorkspaceTokenUseCase(instance, workspaceTokenUseCase());
        return instance;
    }

    /**
     * The status use case ends at workspaceStatusDataSourceProvider, which is built on the main
     * API service rather than the tertiary one the other workspace sources use.
     */
    private WorkspaceStatusPresenter injectWorkspaceStatusPresenter(WorkspaceStatusPresenter instance) {
        WorkspaceStatusPresenter_MembersInjector.injectTokenRepository(instance, ApplicationModule_ProvideTokenRepositoryFactory.provideTokenRepository(applicationModule));
        WorkspaceStatusPresenter_MembersInjector.injectWorkspaceStatusUseCase(instance, workspaceStatusUseCase());
        return instance;
    }

    /**
     * Returns a new PushTokenUseCase around a new repository on each call. Only the data source
     * underneath is shared, and it was built with the secondary API service.
     */
    private PushTokenUseCase pushTokenUseCase() {
        return new PushTokenUseCase(pushTokenRepository());
    }

    /**
     * Join presenter gets the token repository and a new WorkspaceJoinUseCase whose data source
     * sits on the tertiary API service.
     */
    private WorkspaceJoinPresenter injectWorkspaceJoinPresenter(WorkspaceJoinPresenter instance) {
        WorkspaceJoinPresenter_MembersInjector.injectTokenRepository(instance, ApplicationModule_ProvideTokenRepositoryFactory.provideTokenRepository(applicationModule));
        WorkspaceJoinPresenter_MembersInjector.injectWorkspaceJoinUseCase(instance, workspaceJoinUseCase());
        return instance;
    }

    /**
     * On first use this get() can start the whole lazy chain: the push-token data source, then the
     * secondary API service, then the shared HttpClient and both interceptors. Later calls return
     * the cached source at once.
     */
    private PushTokenRepository pushTokenRepository() {
        return new PushTokenRepository(pushTokenDataSourceProvider.get());
    }

    /**
     * Logout is one of three presenters, with status and activation, that also receive disposables
     * and AppPreferences besides the token repository and use case.
     */
    private AccountLogoutPresenter injectAccountLogoutPresenter(AccountLogoutPresenter instance) {
        AccountLogoutPresenter_MembersInjector.injectDisposables(instance, ApplicationModule_ProvideDisposablesFactory.provideDisposables(applicationModule));
        AccountLogoutPresenter_MembersInjector.injectTokenRepository(instance, ApplicationModule_ProvideTokenRepositoryFactory.provideTokenRepository(applicationModule));
        AccountLogoutPresenter_MembersInjector.injectAccountLogoutUseCase(instance, accountLogoutUseCase());
        AccountLogoutPresenter_MembersInjector.injectPreferences(instance, appPreferencesProvider.get());
        return instance;
    }

    /**
     * Use case methods such as this return a new object on every call. This component caches no
     * use case or repository, only the providers set in initialize.
     */
    private CredentialListUseCase credentialListUseCase() {
        return new CredentialListUseCase(credentialListRepository());
    }

    /**
     * Trace of a first injection: accountActivationUseCase() calls accountActivationRepository(),
     * whose get() on accountActivationDataSourceProvider runs the InjectionModule factory with
     * apiServiceProvider and accountActivationMapperProvider. apiServiceProvider then builds the
     * HttpClient and both interceptors. A second injection repeats only the two new calls and
     * reuses every cached object.
     */
    private AccountActivationPresenter injectAccountActivationPresenter(AccountActivationPresenter instance) {
        AccountActivationPresenter_MembersInjector.injectDisposables(instance, ApplicationModule_ProvideDisposablesFactory.provideDisposables(applicationModule));
        AccountActivationPresenter_MembersInjector.injectTokenRepository(instance, ApplicationModule_ProvideTokenRepositoryFactory.provideTokenRepository(applicationModule));
        AccountActivationPresenter_MembersInjector.injectAccountActivationUseCase(instance, accountActivationUseCase());
        AccountActivationPresenter_MembersInjector.injectPreferences(instance, appPreferencesProvider.get());
        return instance;
    }

    /**
     * The credential list data source is one of eight in initialize that also take a mapper.
     * Mapper and source are both cached, so each repository built here wraps the same source.
     */
    private CredentialListRepository credentialListRepository() {
        return new CredentialListRepository(credentialListDataSourceProvider.get());
    }

    /**
     * Local log presenter gets the token repository plus a new LocalLogUseCase whose data source
     * uses the main API service.
     */
    private LocalLogPresenter injectLocalLogPresenter(LocalLogPresenter instance) {
        LocalLogPresenter_MembersInjector.injectTokenRepository(instance, ApplicationModule_ProvideTokenRepositoryFactory.provideTokenRepository(applicationModule));
        LocalLogPresenter_MembersInjector.injectLocalLogUseCase(instance, localLogUseCase());
        return instance;
    }

    /**
     * Wraps the cached signing data source, which initialize builds from apiServiceProvider
     * without a mapper.
     */
    private SignRepository signRepository() {
        return new SignRepository(signDataSourceProvider.get());
    }

    /**
     * The device info chain and the registration chain below both end at data sources built on the
     * secondary API service.
     */
    private DeviceInfoUseCase deviceInfoUseCase() {
        return new DeviceInfoUseCase(deviceInfoRepository());
    }

    /**
     * Follows the same new-per-call pattern; only deviceRegistrationDataSourceProvider is shared
     * across calls.
     */
    private DeviceRegistrationUseCase deviceRegistrationUseCase() {
        return new DeviceRegistrationUseCase(deviceRegistrationRepository());
    }

    private DeviceInfoRepository deviceInfoRepository() {
        return new DeviceInfoRepository(deviceInfoDataSourceProvider.get());
    }

    private DeviceRegistrationRepository deviceRegistrationRepository() {
        return new DeviceRegistrationRepository(deviceRegistrationDataSourceProvider.get());
    }

    /**
     * Builds the class-keyed table the dispatching injector searches. Fourteen entries go in and
     * the builder is sized for fourteen. Adding a class takes one more put, but putting the same
     * class twice makes ImmutableMap's build() throw IllegalArgumentException. The raw Provider
     * casts let each typed builder provider sit under the map's wildcard value type. A new map is
     * built on every call.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorFactories() {
        return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>builderWithExpectedSize(14)
                .put(MainActivity.class, (Provider) mainActivitySubcomponentBuilderProvider)
                .put(CredentialSelectionActivity.class, (Provider) credentialSelectionActivitySubcomponentBuilderProvider)
                .put(CredentialSelectionDialogActivity.class, (Provider) credentialSelectionDialogActivitySubcomponentBuilderProvider)
                .put(BiometricAuthenticationActivity.class, (Provider) biometricAuthenticationActivitySubcomponentBuilderProvider)
                .put(PresenceAlertActivity.class, (Provider) presenceAlertActivitySubcomponentBuilderProvider)
                .put(ScanQRCodeActivity.class, (Provider) scanQRCodeActivitySubcomponentBuilderProvider)
                .put(HomeFragment.class, (Provider) homeFragmentSubcomponentBuilderProvider)
                .put(CredentialsFragment.class, (Provider) credentialsFragmentSubcomponentBuilderProvider)
                .put(ProfileFragment.class, (Provider) profileFragmentSubcomponentBuilderProvider)
                .put(AccountFragment.class, (Provider) accountFragmentSubcomponentBuilderProvider)
                .put(SettingsFragment.class, (Provider) settingsFragmentSubcomponentBuilderProvider)
                .put(HelpFragment.class, (Provider) helpFragmentSubcomponentBuilderProvider)
                .put(IntroActivity.class, (Provider) introActivitySubcomponentBuilderProvider)
                .put(BluetoothService.class, (Provider) bluetoothServiceSubcomponentBuilderProvider)
                .build();
    }

    /**
     * Only public way to get a component. The returned Builder needs application(...) before
     * build(), which otherwise throws.
     */
    public static AppComponent.Builder builder() {
        return new Builder();
    }

    /**
     * App version chain; its data source takes the secondary API service and no mapper.
     */
    private AppVersionUseCase appVersionUseCase() {
        return new AppVersionUseCase(appVersionRepository());
    }

    /**
     * Repository over the cached activation data source, which pairs the main API service with
     * AccountActivationMapper.
     */
    private AccountActivationRepository accountActivationRepository() {
        return new AccountActivationRepository(accountActivationDataSourceProvider.get());
    }

    private AppVersionRepository appVersionRepository() {
        return new AppVersionRepository(appVersionDataSourceProvider.get());
    }

    /**
     * Activation email chain: new use case, new repository, and a shared data source built from
     * apiServiceProvider and the cached ActivationEmailMapper.
     */
    private ActivationEmailUseCase activationEmailUseCase() {
        return new ActivationEmailUseCase(activationEmailRepository());
    }

    /**
     * The unpair chain and the paired-computers chain both end at data sources on the main API
     * service.
     */
    private UnpairUseCase unpairUseCase() {
        return new UnpairUseCase(unpairRepository());
    }

    private ActivationEmailRepository activationEmailRepository() {
        return new ActivationEmailRepository(activationEmailDataSourceProvider.get());
    }

    private UnpairRepository unpairRepository() {
        return new UnpairRepository(unpairDataSourceProvider.get());
    }

    /**
     * Wraps the cached token list source, which pairs apiServiceProvider with TokenListMapper.
     */
    private TokenListRepository tokenListRepository() {
        return new TokenListRepository(tokenListDataSourceProvider.get());
    }

    /**
     * Sign-with-code chain; its data source is built with SignWithCodeMapper, one of the
     * mapper-backed sources in initialize.
     */
    private SignWithCodeUseCase signWithCodeUseCase() {
        return new SignWithCodeUseCase(signWithCodeRepository());
    }

    /**
     * Backup chain; the data source underneath uses the main API service and is shared by every
     * BackupUseCase built here.
     */
    private BackupUseCase backupUseCase() {
        return new BackupUseCase(backupRepository());
    }

    private SignWithCodeRepository signWithCodeRepository() {
        return new SignWithCodeRepository(signWithCodeDataSourceProvider.get());
    }

    private BackupRepository backupRepository() {
        return new BackupRepository(backupDataSourceProvider.get());
    }

    /**
     * Chain for RaldeLin: a new use case around a new repository around the cached
     * RaldeLinDataSource, which is built on apiServiceProvider.
     */
    private RaldeLinUseCase raldeLinUseCase() {
        return new RaldeLinUseCase(raldeLinRepository());
    }

    private TokenListUseCase tokenListUseCase() {
        return new TokenListUseCase(tokenListRepository());
    }

    private RaldeLinRepository raldeLinRepository() {
        return new RaldeLinRepository(raldeLinDataSourceProvider.get());
    }

    /**
     * Builds a new DispatchingAndroidInjector on each call from a newly built factory map. The
     * second argument is an empty string-keyed table, so lookups rely only on the class keys from
     * injectorFactories. A class missing from that map cannot be injected through the result. App
     * and each activity injected here hold separate injector objects with the same contents.
     */
    private DispatchingAndroidInjector<Object> dispatchingAndroidInjector() {
        return DispatchingAndroidInjector_Factory.newInstance(injectorFactories(), ImmutableMap.of());
    }

    /**
     * Account status chain; its data source sits on the main API service.
     */
    private AccountStatusUseCase accountStatusUseCase() {
        return new AccountStatusUseCase(accountStatusRepository());
    }

    private PairedComputersUseCase pairedComputersUseCase() {
        return new PairedComputersUseCase(pairedComputersRepository());
    }

    /**
     * SignUseCase comes from a different package than the other use cases, but it is built the
     * same way: one constructor argument, the repository.
     */
    private SignUseCase signUseCase() {
        return new SignUseCase(signRepository());
    }

    private PairedComputersRepository pairedComputersRepository() {
        return new PairedComputersRepository(pairedComputersDataSourceProvider.get());
    }

    private AccountStatusRepository accountStatusRepository() {
        return new AccountStatusRepository(accountStatusDataSourceProvider.get());
    }

    /**
     * Individual token chain; its data source takes the main API service and the cached
     * IndividualTokenMapper.
     */
    private IndividualTokenUseCase individualTokenUseCase() {
        return new IndividualTokenUseCase(individualTokenRepository());
    }

    private LocalLogUseCase localLogUseCase() {
        return new LocalLogUseCase(localLogRepository());
    }

    private IndividualTokenRepository individualTokenRepository() {
        return new IndividualTokenRepository(individualTokenDataSourceProvider.get());
    }

    /**
     * Workspace token chain, ending at a tertiary-service data source.
     */
    private WorkspaceTokenUseCase workspaceTokenUseCase() {
        return new WorkspaceTokenUseCase(workspaceTokenRepository());
    }

    /**
     * Credential details chain; the data source takes the main API service and no mapper.
     */
    private CredentialDetailsUseCase credentialDetailsUseCase() {
        return new CredentialDetailsUseCase(credentialDetailsRepository());
    }

    private WorkspaceTokenRepository workspaceTokenRepository() {
        return new WorkspaceTokenRepository(workspaceTokenDataSourceProvider.get());
    }

    private CredentialDetailsRepository credentialDetailsRepository() {
        return new CredentialDetailsRepository(credentialDetailsDataSourceProvider.get());
    }

    /**
     * Workspace status chain; see workspaceStatusDataSourceProvider in initialize for the API
     * service it uses.
     */
    private WorkspaceStatusUseCase workspaceStatusUseCase() {
        return new WorkspaceStatusUseCase(workspaceStatusRepository());
    }

    /**
     * Credential rename chain, new use case and repository per call over one shared source.
     */
    private CredentialRenameUseCase credentialRenameUseCase() {
        return new CredentialRenameUseCase(credentialRenameRepository());
    }

    private WorkspaceStatusRepository workspaceStatusRepository() {
        return new WorkspaceStatusRepository(workspaceStatusDataSourceProvider.get());
    }

    private CredentialRenameRepository credentialRenameRepository() {
        return new CredentialRenameRepository(credentialRenameDataSourceProvider.get());
    }

    /**
     * Workspace join chain, ending at a tertiary-service data source.
     */
    private WorkspaceJoinUseCase workspaceJoinUseCase() {
        return new WorkspaceJoinUseCase(workspaceJoinRepository());
    }

    /**
     * Account activation chain; only the data source and its mapper are shared between calls.
     */
    private AccountActivationUseCase accountActivationUseCase() {
        return new AccountActivationUseCase(accountActivationRepository());
    }

    private WorkspaceJoinRepository workspaceJoinRepository() {
        return new WorkspaceJoinRepository(workspaceJoinDataSourceProvider.get());
    }

    /**
     * Credential delete chain; the data source takes the main API service and no mapper.
     */
    private CredentialDeleteUseCase credentialDeleteUseCase() {
        return new CredentialDeleteUseCase(credentialDeleteRepository());
    }

    /**
     * Account logout chain, used only by injectAccountLogoutPresenter.
     */
    private AccountLogoutUseCase accountLogoutUseCase() {
        return new AccountLogoutUseCase(accountLogoutRepository());
    }

    private CredentialDeleteRepository credentialDeleteRepository() {
        return new CredentialDeleteRepository(credentialDeleteDataSourceProvider.get());
    }

    private AccountLogoutRepository accountLogoutRepository() {
        return new AccountLogoutRepository(accountLogoutDataSourceProvider.get());
    }

    /**
     * Workspace list chain, ending at a tertiary-service data source.
     */
    private WorkspaceListUseCase workspaceListUseCase() {
        return new WorkspaceListUseCase(workspaceListRepository());
    }

    private LocalLogRepository localLogRepository() {
        return new LocalLogRepository(localLogDataSourceProvider.get());
    }

    private WorkspaceListRepository workspaceListRepository() {
        return new WorkspaceListRepository(workspaceListDataSourceProvider.get());
    }

    /**
     * Assigns every provider field once. Order matters for the cached providers: each factory
     * create call receives the provider fields it depends on as they stand then, so a dependency
     * must be set on an earlier line. The interceptors come before httpClientProvider, and
     * httpClientProvider comes before the three API services. The anonymous builder providers at
     * the top read nothing until get() is called, so their position is free.
     */
    private void initialize(
            InjectionModule injectionModuleParam,
            NetworkModule networkModuleParam,
            ApplicationModule applicationModuleParam,
            Application applicationParam) {
        // AppComponent2.this.appComponent is simply this component, reached through the enclosing
        // instance. Each get() yields a new factory holding it, so the subcomponent can later call
        // back for the dispatching injector or the application module.
        mainActivitySubcomponentBuilderProvider = new Provider<MainActivitySubcomponent.Builder>() {
            @Override
            public MainActivitySubcomponent.Builder get() {
                return new MainActivitySubcomponentFactory(AppComponent2.this.appComponent);
            }
        };
        credentialSelectionActivitySubcomponentBuilderProvider = new Provider<CredentialSelectionActivitySubcomponent.Builder>() {
            @Override
            public CredentialSelectionActivitySubcomponent.Builder get() {
                return new CredentialSelectionActivitySubcomponentFactory(AppComponent2.this.appComponent);
            }
        };
        credentialSelectionDialogActivitySubcomponentBuilderProvider = new Provider<CredentialSelectionDialogActivitySubcomponent.Builder>() {
            @Override
            public CredentialSelectionDialogActivitySubcomponent.Builder get() {
                return new CredentialSelectionDialogActivitySubcomponentFactory(AppComponent2.this.appComponent);
            }
        };
        biometricAuthenticationActivitySubcomponentBuilderProvider = new Provider<BiometricAuthenticationActivitySubcomponent.Builder>() {
            @Override
            public BiometricAuthenticationActivitySubcomponent.Builder get() {
                return new BiometricAuthenticationActivitySubcomponentFactory(AppComponent2.this.appComponent);
            }
        };
        presenceAlertActivitySubcomponentBuilderProvider = new Provider<PresenceAlertActivitySubcomponent.Builder>() {
            @Override
            public PresenceAlertActivitySubcomponent.Builder get() {
                return new PresenceAlertActivitySubcomponentFactory(AppComponent2.this.appComponent);
            }
        };
        scanQRCodeActivitySubcomponentBuilderProvider = new Provider<ScanQRCodeActivitySubcomponent.Builder>() {
            @Override
            public ScanQRCodeActivitySubcomponent.Builder get() {
                return new ScanQRCodeActivitySubcomponentFactory(AppComponent2.this.appComponent);
            }
        };
        homeFragmentSubcomponentBuilderProvider = new Provider<HomeFragmentSubcomponent.Builder>() {
            @Override
            public HomeFragmentSubcomponent.Builder get() {
                return new HomeFragmentSubcomponentFactory(AppComponent2.this.appComponent);
            }
        };
        credentialsFragmentSubcomponentBuilderProvider = new Provider<CredentialsFragmentSubcomponent.Builder>() {
            @Override
            public CredentialsFragmentSubcomponent.Builder get() {
                return new CredentialsFragmentSubcomponentFactory(AppComponent2.this.appComponent);
            }
        };
        profileFragmentSubcomponentBuilderProvider = new Provider<ProfileFragmentSubcomponent.Builder>() {
            @Override
            public ProfileFragmentSubcomponent.Builder get() {
                return new ProfileFragmentSubcomponentFactory(AppComponent2.this.appComponent);
            }
        };
        accountFragmentSubcomponentBuilderProvider = new Provider<AccountFragmentSubcomponent.Builder>() {
            @Override
            public AccountFragmentSubcomponent.Builder get() {
                return new AccountFragmentSubcomponentFactory(AppComponent2.this.appComponent);
            }
        };
        settingsFragmentSubcomponentBuilderProvider = new Provider<SettingsFragmentSubcomponent.Builder>() {
            @Override
            public SettingsFragmentSubcomponent.Builder get() {
                return new SettingsFragmentSubcomponentFactory(AppComponent2.this.appComponent);
            }
        };
        helpFragmentSubcomponentBuilderProvider = new Provider<HelpFragmentSubcomponent.Builder>() {
            @Override
            public HelpFragmentSubcomponent.Builder get() {
                return new HelpFragmentSubcomponentFactory(AppComponent2.this.appComponent);
            }
        };
        introActivitySubcomponentBuilderProvider = new Provider<IntroActivitySubcomponent.Builder>() {
            @Override
            public IntroActivitySubcomponent.Builder get() {
                return new IntroActivitySubcomponentFactory(AppComponent2.this.appComponent);
            }
        };
        // Builder provider for the Bluetooth service; the service is keyed in the same map as the
        // activities and fragments.
        bluetoothServiceSubcomponentBuilderProvider = new Provider<BluetoothServiceSubcomponent.Builder>() {
            @Override
            public BluetoothServiceSubcomponent.Builder get() {
                return new BluetoothServiceSubcomponentFactory(AppComponent2.this.appComponent);
            }
        };
        // Logging interceptor from NetworkModule, cached so the HttpClient below is built with one
        // fixed interceptor instance.
        loggingInterceptorProvider = DoubleCheck.provider(NetworkModule_ProvideLoggingInterceptorFactory.create(networkModuleParam));
        // HeaderInterceptor comes from its own factory with no module or arguments, then is cached
        // like the others.
        headerInterceptorProvider = DoubleCheck.provider(HeaderInterceptor_Factory.create());
        // The client factory gets the module plus both interceptor providers. Nothing is built
        // until the first API service asks for the client.
        httpClientProvider = DoubleCheck.provider(NetworkModule_ProvideHttpClientFactory.create(networkModuleParam, loggingInterceptorProvider, headerInterceptorProvider));
        // Main API service. Its first get() is also when the HttpClient and the interceptors are
        // first built.
        apiServiceProvider = DoubleCheck.provider(NetworkModule_ProvideApiServiceFactory.create(networkModuleParam, httpClientProvider));
        accountActivationMapperProvider = DoubleCheck.provider(AccountActivationMapper_Factory.create());
        accountActivationDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvideAccountActivationDataSourceFactory.create(injectionModuleParam, apiServiceProvider, accountActivationMapperProvider));
        // Builder.application already rejected null, so this wraps a real Application instance.
        applicationProvider = InstanceFactory.create(applicationParam);
        // Preferences take the application provider, so applicationProvider must be set on the
        // line above.
        appPreferencesProvider = DoubleCheck.provider(ApplicationModule_ProvidePreferencesFactory.create(applicationModuleParam, applicationProvider));
        // Mappers and their data sources are created in pairs. Each mapper provider is assigned
        // just before the source that takes it, for the same ordering reason as the HTTP stack.
        activationEmailMapperProvider = DoubleCheck.provider(ActivationEmailMapper_Factory.create());
        activationEmailDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvideActivationEmailDataSourceFactory.create(injectionModuleParam, apiServiceProvider, activationEmailMapperProvider));
        // These two providers are assigned here and not read by any method in this class.
        cryptoCounterMapperProvider = DoubleCheck.provider(CryptoCounterMapper_Factory.create());
        cryptoCounterDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvideCryptoCounterDataSourceFactory.create(injectionModuleParam, apiServiceProvider, cryptoCounterMapperProvider));
        signWithCodeMapperProvider = DoubleCheck.provider(SignWithCodeMapper_Factory.create());
        signWithCodeDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvideSignWithCodeDataSourceFactory.create(injectionModuleParam, apiServiceProvider, signWithCodeMapperProvider));
        individualTokenMapperProvider = DoubleCheck.provider(IndividualTokenMapper_Factory.create());
        individualTokenDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvideIndividualTokenDataSourceFactory.create(injectionModuleParam, apiServiceProvider, individualTokenMapperProvider));
        tokenListMapperProvider = DoubleCheck.provider(TokenListMapper_Factory.create());
        tokenListDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvideTokenListDataSourceFactory.create(injectionModuleParam, apiServiceProvider, tokenListMapperProvider));
        // Secondary service shares httpClientProvider, so all three services wrap the single
        // cached client.
        secondaryApiServiceProvider = DoubleCheck.provider(NetworkModule_ProvideSecondaryApiServiceFactory.create(networkModuleParam, httpClientProvider));
        // Like the other secondary-service sources, these take only the API service and no mapper.
        appVersionDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvideAppVersionDataSourceFactory.create(injectionModuleParam, secondaryApiServiceProvider));
        pushTokenDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvidePushTokenDataSourceFactory.create(injectionModuleParam, secondaryApiServiceProvider));
        // Local log and signing sources use the main API service with no mapper.
        localLogDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvideLocalLogDataSourceFactory.create(injectionModuleParam, apiServiceProvider));
        signDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvideSignDataSourceFactory.create(injectionModuleParam, apiServiceProvider));
        credentialListMapperProvider = DoubleCheck.provider(CredentialListMapper_Factory.create());
        credentialListDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvideCredentialListDataSourceFactory.create(injectionModuleParam, apiServiceProvider, credentialListMapperProvider));
        credentialRenameDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvideCredentialRenameDataSourceFactory.create(injectionModuleParam, apiServiceProvider));
        credentialDeleteDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvideCredentialDeleteDataSourceFactory.create(injectionModuleParam, apiServiceProvider));
        credentialDetailsDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvideCredentialDetailsDataSourceFactory.create(injectionModuleParam, apiServiceProvider));
        raldeLinDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvideRaldeLinDataSourceFactory.create(injectionModuleParam, apiServiceProvider));
        // Device registration and info sources use the secondary service, matching the app-version
        // and push-token sources above.
        deviceRegistrationDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvideDeviceRegistrationDataSourceFactory.create(injectionModuleParam, secondaryApiServiceProvider));
        deviceInfoDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvideDeviceInfoDataSourceFactory.create(injectionModuleParam, secondaryApiServiceProvider));
        unpairDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvideUnpairDataSourceFactory.create(injectionModuleParam, apiServiceProvider));
        pairedComputersDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvidePairedComputersDataSourceFactory.create(injectionModuleParam, apiServiceProvider));
        backupDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvideBackupDataSourceFactory.create(injectionModuleParam, apiServiceProvider));
        // UpgradeMapper must precede the upgrade data source that captures its provider.
        upgradeMapperProvider = DoubleCheck.provider(UpgradeMapper_Factory.create());
        upgradeDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvideUpgradeDataSourceFactory.create(injectionModuleParam, apiServiceProvider, upgradeMapperProvider));
        // Tertiary service, again on the shared client. The three sources after it take it as
        // their only argument.
        tertiaryApiServiceProvider = DoubleCheck.provider(NetworkModule_ProvideTertiaryApiServiceFactory.create(networkModuleParam, httpClientProvider));
        workspaceListDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvideWorkspaceListDataSourceFactory.create(injectionModuleParam, tertiaryApiServiceProvider));
        workspaceJoinDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvideWorkspaceJoinDataSourceFactory.create(injectionModuleParam, tertiaryApiServiceProvider));
        workspaceTokenDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvideWorkspaceTokenDataSourceFactory.create(injectionModuleParam, tertiaryApiServiceProvider));
        // The remaining account and status sources go back to the main API service.
        accountStatusDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvideAccountStatusDataSourceFactory.create(injectionModuleParam, apiServiceProvider));
        workspaceStatusDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvideWorkspaceStatusDataSourceFactory.create(injectionModuleParam, apiServiceProvider));
        accountLogoutDataSourceProvider = DoubleCheck.provider(InjectionModule_ProvideAccountLogoutDataSourceFactory.create(injectionModuleParam, apiServiceProvider));
    }

    /**
     * Push token presenter gets the token repository and a new PushTokenUseCase, reaching the
     * secondary API service through the shared data source.
     */
    private PushTokenPresenter injectPushTokenPresenter(PushTokenPresenter instance) {
        PushTokenPresenter_MembersInjector.injectTokenRepository(instance, ApplicationModule_ProvideTokenRepositoryFactory.provideTokenRepository(applicationModule));
        PushTokenPresenter_MembersInjector.injectPushTokenUseCase(instance, pushTokenUseCase());
        return instance;
    }

    /**
     * Credential list presenter gets the token repository plus a new use case over the
     * mapper-backed list source.
     */
    private CredentialListPresenter injectCredentialListPresenter(CredentialListPresenter instance) {
        CredentialListPresenter_MembersInjector.injectTokenRepository(instance, ApplicationModule_ProvideTokenRepositoryFactory.provideTokenRepository(applicationModule));
        CredentialListPresenter_MembersInjector.injectCredentialListUseCase(instance, credentialListUseCase());
        return instance;
    }

    /**
     * Sign presenter gets a new SignUseCase each time; the SignDataSource beneath it is shared.
     */
    private SignPresenter injectSignPresenter(SignPresenter instance) {
        SignPresenter_MembersInjector.injectTokenRepository(instance, ApplicationModule_ProvideTokenRepositoryFactory.provideTokenRepository(applicationModule));
        SignPresenter_MembersInjector.injectSignUseCase(instance, signUseCase());
        return instance;
    }

    /**
     * Device registration presenter: token repository plus a use case ending at the secondary
     * service.
     */
    private DeviceRegistrationPresenter injectDeviceRegistrationPresenter(DeviceRegistrationPresenter instance) {
        DeviceRegistrationPresenter_MembersInjector.injectTokenRepository(instance, ApplicationModule_ProvideTokenRepositoryFactory.provideTokenRepository(applicationModule));
        DeviceRegistrationPresenter_MembersInjector.injectDeviceRegistrationUseCase(instance, deviceRegistrationUseCase());
        return instance;
    }

    /**
     * Sets the application's android injector member to a new DispatchingAndroidInjector that
     * holds the fourteen registered subcomponent factories.
     */
    private App injectApp(App app) {
        BaseApplication_MembersInjector.injectAndroidInjector(app, dispatchingAndroidInjector());
        return app;
    }

    /**
     * Activation email presenter: token repository and a new use case over the mapper-backed email
     * source.
     */
    private ActivationEmailPresenter injectActivationEmailPresenter(ActivationEmailPresenter instance) {
        ActivationEmailPresenter_MembersInjector.injectTokenRepository(instance, ApplicationModule_ProvideTokenRepositoryFactory.provideTokenRepository(applicationModule));
        ActivationEmailPresenter_MembersInjector.injectActivationEmailUseCase(instance, activationEmailUseCase());
        return instance;
    }

    /**
     * Token list presenter: token repository and a new use case over the mapper-backed token list
     * source.
     */
    private TokenListPresenter injectTokenListPresenter(TokenListPresenter instance) {
        TokenListPresenter_MembersInjector.injectTokenRepository(instance, ApplicationModule_ProvideTokenRepositoryFactory.provideTokenRepository(applicationModule));
        TokenListPresenter_MembersInjector.injectTokenListUseCase(instance, tokenListUseCase());
        return instance;
    }

    /**
     * Backup presenter: token repository and a new BackupUseCase.
     */
    private BackupPresenter injectBackupPresenter(BackupPresenter instance) {
        BackupPresenter_MembersInjector.injectTokenRepository(instance, ApplicationModule_ProvideTokenRepositoryFactory.provideTokenRepository(applicationModule));
        BackupPresenter_MembersInjector.injectBackupUseCase(instance, backupUseCase());
        return instance;
    }

    /**
     * Paired computers presenter: token repository and a new use case over the main-service
     * source.
     */
    private PairedComputersPresenter injectPairedComputersPresenter(PairedComputersPresenter instance) {
        PairedComputersPresenter_MembersInjector.injectTokenRepository(instance, ApplicationModule_ProvideTokenRepositoryFactory.provideTokenRepository(applicationModule));
        PairedComputersPresenter_MembersInjector.injectPairedComputersUseCase(instance, pairedComputersUseCase());
        return instance;
    }

    /**
     * Individual token presenter: token repository and a new use case over the mapper-backed
     * source.
     */
    private IndividualTokenPresenter injectIndividualTokenPresenter(IndividualTokenPresenter instance) {
        IndividualTokenPresenter_MembersInjector.injectTokenRepository(instance, ApplicationModule_ProvideTokenRepositoryFactory.provideTokenRepository(applicationModule));
        IndividualTokenPresenter_MembersInjector.injectIndividualTokenUseCase(instance, individualTokenUseCase());
        return instance;
    }

    /**
     * Credential details presenter: token repository and a new use case; no disposables.
     */
    private CredentialDetailsPresenter injectCredentialDetailsPresenter(CredentialDetailsPresenter instance) {
        CredentialDetailsPresenter_MembersInjector.injectTokenRepository(instance, ApplicationModule_ProvideTokenRepositoryFactory.provideTokenRepository(applicationModule));
        CredentialDetailsPresenter_MembersInjector.injectCredentialDetailsUseCase(instance, credentialDetailsUseCase());
        return instance;
    }

    private CredentialRenamePresenter injectCredentialRenamePresenter(CredentialRenamePresenter instance) {
        CredentialRenamePresenter_MembersInjector.injectTokenRepository(instance, ApplicationModule_ProvideTokenRepositoryFactory.provideTokenRepository(applicationModule));
        CredentialRenamePresenter_MembersInjector.injectCredentialRenameUseCase(instance, credentialRenameUseCase());
        return instance;
    }

    private CredentialDeletePresenter injectCredentialDeletePresenter(CredentialDeletePresenter instance) {
        CredentialDeletePresenter_MembersInjector.injectTokenRepository(instance, ApplicationModule_ProvideTokenRepositoryFactory.provideTokenRepository(applicationModule));
        CredentialDeletePresenter_MembersInjector.injectCredentialDeleteUseCase(instance, credentialDeleteUseCase());
        return instance;
    }

    /**
     * Workspace list presenter: token repository and a use case ending at the tertiary service.
     */
    private WorkspaceListPresenter injectWorkspaceListPresenter(WorkspaceListPresenter instance) {
        WorkspaceListPresenter_MembersInjector.injectTokenRepository(instance, ApplicationModule_ProvideTokenRepositoryFactory.provideTokenRepository(applicationModule));
        WorkspaceListPresenter_MembersInjector.injectWorkspaceListUseCase(instance, workspaceListUseCase());
        return instance;
    }

    private DeviceInfoPresenter injectDeviceInfoPresenter(DeviceInfoPresenter instance) {
        DeviceInfoPresenter_MembersInjector.injectTokenRepository(instance, ApplicationModule_ProvideTokenRepositoryFactory.provideTokenRepository(applicationModule));
        DeviceInfoPresenter_MembersInjector.injectDeviceInfoUseCase(instance, deviceInfoUseCase());
        return instance;
    }

    /**
     * App version presenter: token repository and a use case ending at the secondary service.
     */
    private AppVersionPresenter injectAppVersionPresenter(AppVersionPresenter instance) {
        AppVersionPresenter_MembersInjector.injectTokenRepository(instance, ApplicationModule_ProvideTokenRepositoryFactory.provideTokenRepository(applicationModule));
        AppVersionPresenter_MembersInjector.injectAppVersionUseCase(instance, appVersionUseCase());
        return instance;
    }

    private UnpairPresenter injectUnpairPresenter(UnpairPresenter instance) {
        UnpairPresenter_MembersInjector.injectTokenRepository(instance, ApplicationModule_ProvideTokenRepositoryFactory.provideTokenRepository(applicationModule));
        UnpairPresenter_MembersInjector.injectUnpairUseCase(instance, unpairUseCase());
        return instance;
    }

    /**
     * Sign-with-code presenter: token repository and a new use case over the mapper-backed source.
     */
    private SignWithCodePresenter injectSignWithCodePresenter(SignWithCodePresenter instance) {
        SignWithCodePresenter_MembersInjector.injectTokenRepository(instance, ApplicationModule_ProvideTokenRepositoryFactory.provideTokenRepository(applicationModule));
        SignWithCodePresenter_MembersInjector.injectSignWithCodeUseCase(instance, signWithCodeUseCase());
        return instance;
    }

    /**
     * RaldeLin presenter: token repository and a new RaldeLinUseCase.
     */
    private RaldeLinPresenter injectRaldeLinPresenter(RaldeLinPresenter instance) {
        RaldeLinPresenter_MembersInjector.injectTokenRepository(instance, ApplicationModule_ProvideTokenRepositoryFactory.provideTokenRepository(applicationModule));
        RaldeLinPresenter_MembersInjector.injectRaldeLinUseCase(instance, raldeLinUseCase());
        return instance;
    }

    /**
     * Public inject overloads each pass the argument to the matching private method and drop its
     * return value. Java picks the overload from the argument's compile-time type, so the caller
     * must pass the concrete presenter type.
     */
    @Override
    public void inject(SignWithCodePresenter presenter) {
        injectSignWithCodePresenter(presenter);
    }

    @Override
    public void inject(ActivationEmailPresenter presenter) {
        injectActivationEmailPresenter(presenter);
    }

    @Override
    public void inject(AppVersionPresenter presenter) {
        injectAppVersionPresenter(presenter);
    }

    @Override
    public void inject(IndividualTokenPresenter presenter) {
        injectIndividualTokenPresenter(presenter);
    }

    @Override
    public void inject(UnpairPresenter presenter) {
        injectUnpairPresenter(presenter);
    }

    @Override
    public void inject(AccountStatusPresenter presenter) {
        injectAccountStatusPresenter(presenter);
    }

    @Override
    public void inject(BackupPresenter presenter) {
        injectBackupPresenter(presenter);
    }

    @Override
    public void inject(DeviceRegistrationPresenter presenter) {
        injectDeviceRegistrationPresenter(presenter);
    }

    @Override
    public void inject(DeviceInfoPresenter presenter) {
        injectDeviceInfoPresenter(presenter);
    }

    @Override
    public void inject(AccountLogoutPresenter presenter) {
        injectAccountLogoutPresenter(presenter);
    }

    /**
     * Gives the App its dispatching injector. Activities that rely on it can only find their
     * subcomponents after this call.
     */
    @Override
    public void inject(App app) {
        injectApp(app);
    }

    @Override
    public void inject(WorkspaceListPresenter presenter) {
        injectWorkspaceListPresenter(presenter);
    }

    @Override
    public void inject(AccountActivationPresenter presenter) {
        injectAccountActivationPresenter(presenter);
    }

    @Override
    public void inject(WorkspaceStatusPresenter presenter) {
        injectWorkspaceStatusPresenter(presenter);
    }

    @Override
    public void inject(TokenListPresenter presenter) {
        injectTokenListPresenter(presenter);
    }

    @Override
    public void inject(LocalLogPresenter presenter) {
        injectLocalLogPresenter(presenter);
    }

    @Override
    public void inject(CredentialDetailsPresenter presenter) {
        injectCredentialDetailsPresenter(presenter);
    }

    @Override
    public void inject(PairedComputersPresenter presenter) {
        injectPairedComputersPresenter(presenter);
    }

    @Override
    public void inject(CredentialDeletePresenter presenter) {
        injectCredentialDeletePresenter(presenter);
    }

    @Override
    public void inject(WorkspaceJoinPresenter presenter) {
        injectWorkspaceJoinPresenter(presenter);
    }

    @Override
    public void inject(SignPresenter presenter) {
        injectSignPresenter(presenter);
    }

    @Override
    public void inject(CredentialRenamePresenter presenter) {
        injectCredentialRenamePresenter(presenter);
    }

    @Override
    public void inject(WorkspaceTokenPresenter presenter) {
        injectWorkspaceTokenPresenter(presenter);
    }

    @Override
    public void inject(CredentialListPresenter presenter) {
        injectCredentialListPresenter(presenter);
    }

    @Override
    public void inject(PushTokenPresenter presenter) {
        injectPushTokenPresenter(presenter);
    }

    @Override
    public void inject(RaldeLinPresenter presenter) {
        injectRaldeLinPresenter(presenter);
    }

    /**
     * Static accessor the nested subcomponents use to get a new dispatching injector from the
     * component they were handed.
     */
    static DispatchingAndroidInjector dispatchingAndroidInjectorOf(AppComponent2 component) {
        return component.dispatchingAndroidInjector();
    }

    /**
     * Subcomponent for the Bluetooth service. Its constructor keeps neither argument and inject
     * sets no members.
     */
    private static final class BluetoothServiceSubcomponentImpl implements BluetoothServiceSubcomponent {
        private BluetoothServiceSubcomponentImpl(AppComponent2 appComponent, BluetoothService service) {}

        @Override
        public void inject(BluetoothService service) {}
    }

    /**
     * The intro activity gets its android injector through OnboardingActivity_MembersInjector,
     * while the other activities here use BaseActivity_MembersInjector.
     */
    private static final class IntroActivitySubcomponentImpl implements IntroActivitySubcomponent {
        private final AppComponent2 appComponent;

        private IntroActivitySubcomponentImpl(AppComponent2 appComponent, IntroActivity activity) {
            this.appComponent = appComponent;
        }

        private IntroActivity injectIntroActivity(IntroActivity activity) {
            // Each injection gets a new DispatchingAndroidInjector built from the current factory
            // map, not one shared with App.
            OnboardingActivity_MembersInjector.injectAndroidInjector(activity, AppComponent2.dispatchingAndroidInjectorOf(appComponent));
            return activity;
        }

        @Override
        public void inject(IntroActivity activity) {
            injectIntroActivity(activity);
        }
    }

    /**
     * Help fragment subcomponent: its constructor keeps neither argument and inject sets no
     * members.
     */
    private static final class HelpFragmentSubcomponentImpl implements HelpFragmentSubcomponent {
        private HelpFragmentSubcomponentImpl(AppComponent2 appComponent, HelpFragment fragment) {}

        @Override
        public void inject(HelpFragment fragment) {}
    }

    private static final class SettingsFragmentSubcomponentImpl implements SettingsFragmentSubcomponent {
        private SettingsFragmentSubcomponentImpl(AppComponent2 appComponent, SettingsFragment fragment) {}

        @Override
        public void inject(SettingsFragment fragment) {}
    }

    private static final class AccountFragmentSubcomponentImpl implements AccountFragmentSubcomponent {
        private AccountFragmentSubcomponentImpl(AppComponent2 appComponent, AccountFragment fragment) {}

        @Override
        public void inject(AccountFragment fragment) {}
    }

    private static final class ProfileFragmentSubcomponentImpl implements ProfileFragmentSubcomponent {
        private ProfileFragmentSubcomponentImpl(AppComponent2 appComponent, ProfileFragment fragment) {}

        @Override
        public void inject(ProfileFragment fragment) {}
    }

    private static final class CredentialsFragmentSubcomponentImpl implements CredentialsFragmentSubcomponent {
        private CredentialsFragmentSubcomponentImpl(AppComponent2 appComponent, CredentialsFragment fragment) {}

        @Override
        public void inject(CredentialsFragment fragment) {}
    }

    /**
     * The only fragment subcomponent that sets a member: it writes disposables obtained from the
     * outer component's application module.
     */
    private static final class HomeFragmentSubcomponentImpl implements HomeFragmentSubcomponent {
        private final AppComponent2 appComponent;

        private HomeFragmentSubcomponentImpl(AppComponent2 appComponent, HomeFragment fragment) {
            this.appComponent = appComponent;
        }

        private HomeFragment injectHomeFragment(HomeFragment fragment) {
            // Reads the outer class's private applicationModule; Java lets a nested class access
            // its enclosing class's private fields. Each call asks the module again rather than
            // reusing a stored value.
            HomeFragment_MembersInjector.injectDisposables(fragment, ApplicationModule_ProvideDisposablesFactory.provideDisposables(appComponent.applicationModule));
            return fragment;
        }

        @Override
        public void inject(HomeFragment fragment) {
            injectHomeFragment(fragment);
        }
    }

    private static final class ScanQRCodeActivitySubcomponentImpl implements ScanQRCodeActivitySubcomponent {
        private final AppComponent2 appComponent;

        private ScanQRCodeActivitySubcomponentImpl(AppComponent2 appComponent, ScanQRCodeActivity activity) {
            this.appComponent = appComponent;
        }

        /**
         * Sets the activity's android injector to a new dispatching injector so fragments under it
         * can be routed through the same class-keyed map.
         */
        private ScanQRCodeActivity injectScanQRCodeActivity(ScanQRCodeActivity activity) {
            BaseActivity_MembersInjector.injectAndroidInjector(activity, AppComponent2.dispatchingAndroidInjectorOf(appComponent));
            return activity;
        }

        @Override
        public void inject(ScanQRCodeActivity activity) {
            injectScanQRCodeActivity(activity);
        }
    }

    /**
     * Same shape as the other activity subcomponents: stores the component, ignores the activity
     * passed at creation, and sets the android injector on inject.
     */
    private static final class PresenceAlertActivitySubcomponentImpl implements PresenceAlertActivitySubcomponent {
        private final AppComponent2 appComponent;

        private PresenceAlertActivitySubcomponentImpl(AppComponent2 appComponent, PresenceAlertActivity activity) {
            this.appComponent = appComponent;
        }

        private PresenceAlertActivity injectPresenceAlertActivity(PresenceAlertActivity activity) {
            BaseActivity_MembersInjector.injectAndroidInjector(activity, AppComponent2.dispatchingAndroidInjectorOf(appComponent));
            return activity;
        }

        @Override
        public void inject(PresenceAlertActivity activity) {
            injectPresenceAlertActivity(activity);
        }
    }

    private static final class BiometricAuthenticationActivitySubcomponentImpl implements BiometricAuthenticationActivitySubcomponent {
        private final AppComponent2 appComponent;

        private BiometricAuthenticationActivitySubcomponentImpl(AppComponent2 appComponent, BiometricAuthenticationActivity activity) {
            this.appComponent = appComponent;
        }

        private BiometricAuthenticationActivity injectBiometricAuthenticationActivity(BiometricAuthenticationActivity activity) {
            BaseActivity_MembersInjector.injectAndroidInjector(activity, AppComponent2.dispatchingAndroidInjectorOf(appComponent));
            return activity;
        }

        @Override
        public void inject(BiometricAuthenticationActivity activity) {
            injectBiometricAuthenticationActivity(activity);
        }
    }

    private static final class CredentialSelectionDialogActivitySubcomponentImpl implements CredentialSelectionDialogActivitySubcomponent {
        private final AppComponent2 appComponent;

        private CredentialSelectionDialogActivitySubcomponentImpl(AppComponent2 appComponent, CredentialSelectionDialogActivity activity) {
            this.appComponent = appComponent;
        }

        private CredentialSelectionDialogActivity injectCredentialSelectionDialogActivity(CredentialSelectionDialogActivity activity) {
            BaseActivity_MembersInjector.injectAndroidInjector(activity, AppComponent2.dispatchingAndroidInjectorOf(appComponent));
            return activity;
        }

        @Override
        public void inject(CredentialSelectionDialogActivity activity) {
            injectCredentialSelectionDialogActivity(activity);
        }
    }

    private static final class CredentialSelectionActivitySubcomponentImpl implements CredentialSelectionActivitySubcomponent {
        private final AppComponent2 appComponent;

        private CredentialSelectionActivitySubcomponentImpl(AppComponent2 appComponent, CredentialSelectionActivity activity) {
            this.appComponent = appComponent;
        }

        private CredentialSelectionActivity injectCredentialSelectionActivity(CredentialSelectionActivity activity) {
            BaseActivity_MembersInjector.injectAndroidInjector(activity, AppComponent2.dispatchingAndroidInjectorOf(appComponent));
            return activity;
        }

        @Override
        public void inject(CredentialSelectionActivity activity) {
            injectCredentialSelectionActivity(activity);
        }
    }

    /**
     * Main activity subcomponent; its inject also sets only the android injector, using
     * BaseActivity_MembersInjector.
     */
    private static final class MainActivitySubcomponentImpl implements MainActivitySubcomponent {
        private final AppComponent2 appComponent;

        private MainActivitySubcomponentImpl(AppComponent2 appComponent, MainActivity activity) {
            this.appComponent = appComponent;
        }

        private MainActivity injectMainActivity(MainActivity activity) {
            BaseActivity_MembersInjector.injectAndroidInjector(activity, AppComponent2.dispatchingAndroidInjectorOf(appComponent));
            return activity;
        }

        @Override
        public void inject(MainActivity activity) {
            injectMainActivity(activity);
        }
    }

    /**
     * Factories check the instance for null before creating a subcomponent, so a null activity,
     * fragment or service fails with NullPointerException here rather than later inside inject.
     */
    private static final class BluetoothServiceSubcomponentFactory implements BluetoothServiceSubcomponent.Builder {
        private final AppComponent2 appComponent;

        private BluetoothServiceSubcomponentFactory(AppComponent2 appComponent) {
            this.appComponent = appComponent;
        }

        /**
         * The service is checked but not used by the subcomponent after this; only the component
         * reference is passed on.
         */
        @Override
        public BluetoothServiceSubcomponent create(BluetoothService service) {
            Preconditions.checkNotNull(service);
            return new BluetoothServiceSubcomponentImpl(appComponent, service);
        }
    }

    private static final class IntroActivitySubcomponentFactory implements IntroActivitySubcomponent.Builder {
        private final AppComponent2 appComponent;

        private IntroActivitySubcomponentFactory(AppComponent2 appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public IntroActivitySubcomponent create(IntroActivity activity) {
            Preconditions.checkNotNull(activity);
            return new IntroActivitySubcomponentImpl(appComponent, activity);
        }
    }

    private static final class HelpFragmentSubcomponentFactory implements HelpFragmentSubcomponent.Builder {
        private final AppComponent2 appComponent;

        private HelpFragmentSubcomponentFactory(AppComponent2 appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public HelpFragmentSubcomponent create(HelpFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new HelpFragmentSubcomponentImpl(appComponent, fragment);
        }
    }

    private static final class SettingsFragmentSubcomponentFactory implements SettingsFragmentSubcomponent.Builder {
        private final AppComponent2 appComponent;

        private SettingsFragmentSubcomponentFactory(AppComponent2 appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public SettingsFragmentSubcomponent create(SettingsFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new SettingsFragmentSubcomponentImpl(appComponent, fragment);
        }
    }

    private static final class AccountFragmentSubcomponentFactory implements AccountFragmentSubcomponent.Builder {
        private final AppComponent2 appComponent;

        private AccountFragmentSubcomponentFactory(AppComponent2 appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public AccountFragmentSubcomponent create(AccountFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new AccountFragmentSubcomponentImpl(appComponent, fragment);
        }
    }

    private static final class ProfileFragmentSubcomponentFactory implements ProfileFragmentSubcomponent.Builder {
        private final AppComponent2 appComponent;

        private ProfileFragmentSubcomponentFactory(AppComponent2 appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public ProfileFragmentSubcomponent create(ProfileFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new ProfileFragmentSubcomponentImpl(appComponent, fragment);
        }
    }

    private static final class CredentialsFragmentSubcomponentFactory implements CredentialsFragmentSubcomponent.Builder {
        private final AppComponent2 appComponent;

        private CredentialsFragmentSubcomponentFactory(AppComponent2 appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public CredentialsFragmentSubcomponent create(CredentialsFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new CredentialsFragmentSubcomponentImpl(appComponent, fragment);
        }
    }

    private static final class HomeFragmentSubcomponentFactory implements HomeFragmentSubcomponent.Builder {
        private final AppComponent2 appComponent;

        private HomeFragmentSubcomponentFactory(AppComponent2 appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public HomeFragmentSubcomponent create(HomeFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new HomeFragmentSubcomponentImpl(appComponent, fragment);
        }
    }

    private static final class ScanQRCodeActivitySubcomponentFactory implements ScanQRCodeActivitySubcomponent.Builder {
        private final AppComponent2 appComponent;

        private ScanQRCodeActivitySubcomponentFactory(AppComponent2 appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public ScanQRCodeActivitySubcomponent create(ScanQRCodeActivity activity) {
            Preconditions.checkNotNull(activity);
            return new ScanQRCodeActivitySubcomponentImpl(appComponent, activity);
        }
    }

    private static final class PresenceAlertActivitySubcomponentFactory implements PresenceAlertActivitySubcomponent.Builder {
        private final AppComponent2 appComponent;

        private PresenceAlertActivitySubcomponentFactory(AppComponent2 appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public PresenceAlertActivitySubcomponent create(PresenceAlertActivity activity) {
            Preconditions.checkNotNull(activity);
            return new PresenceAlertActivitySubcomponentImpl(appComponent, activity);
        }
    }

    private static final class BiometricAuthenticationActivitySubcomponentFactory implements BiometricAuthenticationActivitySubcomponent.Builder {
        private final AppComponent2 appComponent;

        private BiometricAuthenticationActivitySubcomponentFactory(AppComponent2 appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public BiometricAuthenticationActivitySubcomponent create(BiometricAuthenticationActivity activity) {
            Preconditions.checkNotNull(activity);
            return new BiometricAuthenticationActivitySubcomponentImpl(appComponent, activity);
        }
    }

    private static final class CredentialSelectionDialogActivitySubcomponentFactory implements CredentialSelectionDialogActivitySubcomponent.Builder {
        private final AppComponent2 appComponent;

        private CredentialSelectionDialogActivitySubcomponentFactory(AppComponent2 appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public CredentialSelectionDialogActivitySubcomponent create(CredentialSelectionDialogActivity activity) {
            Preconditions.checkNotNull(activity);
            return new CredentialSelectionDialogActivitySubcomponentImpl(appComponent, activity);
        }
    }

    private static final class CredentialSelectionActivitySubcomponentFactory implements CredentialSelectionActivitySubcomponent.Builder {
        private final AppComponent2 appComponent;

        private CredentialSelectionActivitySubcomponentFactory(AppComponent2 appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public CredentialSelectionActivitySubcomponent create(CredentialSelectionActivity activity) {
            Preconditions.checkNotNull(activity);
            return new CredentialSelectionActivitySubcomponentImpl(appComponent, activity);
        }
    }

    /**
     * Factory behind mainActivitySubcomponentBuilderProvider. A new one is made for each lookup,
     * and each create call makes a new subcomponent.
     */
    private static final class MainActivitySubcomponentFactory implements MainActivitySubcomponent.Builder {
        private final AppComponent2 appComponent;

        private MainActivitySubcomponentFactory(AppComponent2 appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public MainActivitySubcomponent create(MainActivity activity) {
            Preconditions.checkNotNull(activity);
            return new MainActivitySubcomponentImpl(appComponent, activity);
        }
    }

    /**
     * Collects the one external input, the Application. build() creates new, argument-free module
     * instances, so two builds give two independent graphs, each with its own cached HttpClient,
     * API services and data sources.
     */
    private static final class Builder implements AppComponent.Builder {
        private Application application;

        @Override
        public AppComponent build() {
            // Throws IllegalStateException when application(...) was never called.
            Preconditions.checkBuilderRequirement(application, Application.class);
            // Argument order must match the constructor: injection module, network module,
            // application module, then the Application.
            return new AppComponent2(new InjectionModule(), new NetworkModule(), new ApplicationModule(), application);
        }

        @Override
        public Builder application(Application application) {
            // Rejects null at once. Calling this again before build() replaces the stored
            // Application; build() uses the last one set.
            this.application = Preconditions.checkNotNull(application);
            return this;
        }
    }
}
