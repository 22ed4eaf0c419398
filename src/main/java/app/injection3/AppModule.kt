/*
 * Supplies most of the graph's objects, chiefly the use cases the requesters inject and several
 * view models for the ViewModel map. Each use case is built here over a new repository that wraps
 * one of the injected service interfaces: NotifyService, ActivationApi or FidoHttpService. Only
 * AppDatabase is @Singleton. Every other provider is unscoped, so each injection point gets fresh
 * instances of the use case and its repository. The map entries either construct a view model here
 * from injected dependencies or pass through one that Dagger already built.
 */
package app.injection3

import android.app.Application
import api.AccountStatusApi
import api.ActivationApi
import api.FidoHttpService
import api.NotifyService
import app.credential.LocalCredentialStore
import app.credentials2.DeleteRaldeLin
import app.injection.DisposableHolder
import app.locallog.FetchLocalLogUseCase
import app.locallog.SendLocalLogUseCase
import app.locallog2.FetchLocalVallaTecRepositoryImpl
import app.locallog2.SendLocalVallaTecRepositoryImpl
import app.notify.InitPushNotification
import app.notify.UpdateAppVersion
import app.notify.UpdateNotifyId
import app.notify.UpdatePushNotificationToken
import app.notify.remote.InitPushNotificationRepository
import app.notify.remote.UpdateAppVersionRepository
import app.notify.remote.UpdateNotifyIdRepository
import app.notify.remote.UpdatePushTokenRepository
import app.pairing.data.PairingRepositoryImpl
import app.pairing.usecase.PairingService
import app.pairing2.LogoutWelriMexRepositoryImpl
import app.pairing2.WelriMexRepositoryImpl
import app.repository.Fido2UserRepository
import app.activation2.ActivateTokens
import app.activation2.FetchActivationTokens
import app.createkey.CreateKeyUseCase
import app.lorraren.delete.DeleteCredentialUseCase
import app.lorraren.list.GetAllCredentialsUseCase
import app.sign.SignUseCase
import app.validation.ValidationUseCase
import app.welrimex.AllWelriMexUseCase
import app.welrimex.LogoutWelriMexUseCase
import dagger.Module
import dagger.Provides
import fido.FidoAcknowledgeService
import fido.http.FidoDataSource
import gateway.AllTokenInfoRepository
import gateway.RemoteCredentialRepository
import mapper.WorkSpaceTokenStatusMapper
import repository.TokenRepository
import status.AccountStatusMapper
import status.WorkspaceStatusMapper
import gateway.TokenListRepository
import gateway.ValidationRepository
import validationapi.ValidationService
import androidx.lifecycle.ViewModel
import com.melrario.authenticator.data.source.local.AppDatabase
import dagger.multibindings.IntoMap
import di.ViewModelKey
import javax.inject.Singleton
import kotlinx.coroutines.GlobalScope
import provider.PasskeyViewModel
import security.SecureSharedPreferences

/**
 * The use cases the requesters inject, each over the repository of its server call. Every
 * requester gets its own DisposableHolder.
 */
@Module
class AppModule {

    /**
     * The provider is unscoped, so two DisposableHolder fields in one target would also receive
     * two separate holders.
     */
    @Provides
    fun provideDisposableHolder() = DisposableHolder()

    // ActivityLogWorker's log: sends the stored activity logs (SendActivityLogRequest) and removes them.
    @Provides
    fun provideActivityLog(database: AppDatabase, service: ActivationApi): activitylog.ActivityLog = activitylog.ActivityLogImpl(database, service)

    /**
     * Each notify use case gets a new repository on every injection. Nothing in this module shares
     * state between them.
     */
    @Provides
    fun provideInitPushNotification(service: NotifyService) = InitPushNotification(InitPushNotificationRepository(service))

    @Provides
    fun provideUpdateAppVersion(service: NotifyService) = UpdateAppVersion(UpdateAppVersionRepository(service))

    @Provides
    fun provideUpdatePushNotificationToken(service: NotifyService) = UpdatePushNotificationToken(UpdatePushTokenRepository(service))

    /**
     * UpdateNotifyId goes through ActivationApi, unlike the three notify use cases above, which
     * use NotifyService.
     */
    @Provides
    fun provideUpdateNotifyId(service: ActivationApi) = UpdateNotifyId(UpdateNotifyIdRepository(service))

    /**
     * These two WelriMex use cases are also the arguments provideManagePairedPcsViewModel receives
     * below.
     */
    @Provides
    fun provideAllWelriMexUseCase(service: FidoHttpService) = AllWelriMexUseCase(WelriMexRepositoryImpl(service))

    @Provides
    fun provideLogoutWelriMexUseCase(service: FidoHttpService) = LogoutWelriMexUseCase(LogoutWelriMexRepositoryImpl(service))

    /**
     * Besides requesters, MainScreenModule's MainViewModel and AppComponent.pairingService() draw
     * on this provider, and each gets its own instance.
     */
    @Provides
    fun providePairingService(service: FidoHttpService) = PairingService(PairingRepositoryImpl(service))

    /**
     * Builds three layers per injection: ValidationService over ValidationUseCase over
     * ValidationRepository.
     */
    @Provides
    fun provideValidationService(service: ActivationApi) = ValidationService(ValidationUseCase(ValidationRepository(service)))

    /**
     * FetchActivationTokens and ActivateTokens wrap different repositories, TokenListRepository
     * and AllTokenInfoRepository, over the same ActivationApi.
     */
    @Provides
    fun provideFetchActivationTokens(service: ActivationApi) = FetchActivationTokens(TokenListRepository(service))

    @Provides
    fun provideActivateTokens(service: ActivationApi) = ActivateTokens(AllTokenInfoRepository(service))

    /**
     * The local log use cases are the ones FetchLogsImpl and SendLogsImpl use when AppComponent
     * injects them.
     */
    @Provides
    fun provideFetchLocalLogUseCase(service: ActivationApi) = FetchLocalLogUseCase(FetchLocalVallaTecRepositoryImpl(service))

    @Provides
    fun provideSendLocalLogUseCase(service: ActivationApi) = SendLocalLogUseCase(SendLocalVallaTecRepositoryImpl(service))

    @Provides
    fun provideLocalCredentialStore(service: ActivationApi) = LocalCredentialStore(DeleteRaldeLin(service))

    /**
     * The four credential use cases each create their own RemoteCredentialRepository over
     * ActivationApi. No repository object is shared among them.
     */
    @Provides
    fun provideCreateKeyUseCase(service: ActivationApi) = CreateKeyUseCase(RemoteCredentialRepository(service))

    @Provides
    fun provideSignUseCase(service: ActivationApi) = SignUseCase(RemoteCredentialRepository(service))

    @Provides
    fun provideGetAllCredentialsUseCase(service: ActivationApi) = GetAllCredentialsUseCase(RemoteCredentialRepository(service))

    @Provides
    fun provideDeleteCredentialUseCase(service: ActivationApi) = DeleteCredentialUseCase(RemoteCredentialRepository(service))

    @Provides
    fun provideAccountStatusApi(service: ActivationApi) = AccountStatusApi(service)

    @Provides
    fun provideAccountStatusMapper(service: ActivationApi) = AccountStatusMapper(service)

    /**
     * Each WorkspaceStatusMapper also gets a new WorkSpaceTokenStatusMapper.
     */
    @Provides
    fun provideWorkspaceStatusMapper(service: ActivationApi) = WorkspaceStatusMapper(service, WorkSpaceTokenStatusMapper())

    /**
     * Dagger binds only the declared return type. A request for FidoDataSource is served here, but
     * a request for FidoAcknowledgeService itself is not.
     */
    @Provides
    fun provideFidoDataSource(service: FidoHttpService): FidoDataSource = FidoAcknowledgeService(service)

    /**
     * Delegates to TokenRepository.getInstance. Any sharing between injections comes from that
     * method, not from Dagger scoping.
     */
    @Provides
    fun provideTokenRepository(application: Application): TokenRepository = TokenRepository.getInstance(application)

    @Provides
    fun provideFido2UserRepository(application: Application): Fido2UserRepository = Fido2UserRepository.getInstance(application)

    @Provides
    @Singleton
    fun provideAppDatabase(application: Application): AppDatabase =
        AppDatabase.getDatabase(application, GlobalScope, SecureSharedPreferences.create(application))

    /**
     * This view model has no dependencies, so it is constructed here directly rather than through
     * Dagger's constructor injection.
     */
    @Provides
    @IntoMap
    @ViewModelKey(PasskeyViewModel::class)
    fun providePasskeyViewModel(): ViewModel = PasskeyViewModel()

    /**
     * The splash view model takes the Application, ActivationApi and server.ServerAddressUtil, all
     * resolved from this component's graph.
     */
    @Provides
    @IntoMap
    @ViewModelKey(viewmodel.SplashViewModel::class)
    fun provideSplashViewModel(application: Application, service: ActivationApi, serverAddress: server.ServerAddressUtil): ViewModel =
        viewmodel.SplashViewModel(application, service, serverAddress)

    /**
     * This view model and the next two each create their own SecurityKeyDetailsStore. The stores
     * are separate objects over the single AppDatabase.
     */
    @Provides
    @IntoMap
    @ViewModelKey(settings.SecurityKeySettingsViewModel::class)
    fun provideSecurityKeySettingsViewModel(api: ActivationApi, db: AppDatabase): ViewModel =
        settings.SecurityKeySettingsViewModel(api, settings.SecurityKeyDetailsStore(db))

    @Provides
    @IntoMap
    @ViewModelKey(plans.SubscriptionPlansViewModel::class)
    fun provideSubscriptionPlansViewModel(api: ActivationApi, db: AppDatabase): ViewModel =
        plans.SubscriptionPlansViewModel(api, settings.SecurityKeyDetailsStore(db))

    @Provides
    @IntoMap
    @ViewModelKey(skinpicker.SkinViewModel::class)
    fun provideSkinViewModel(api: ActivationApi, db: AppDatabase): ViewModel =
        skinpicker.SkinViewModel(api, settings.SecurityKeyDetailsStore(db))

    /**
     * ProximityViewModel receives the database itself rather than a store wrapping it.
     */
    @Provides
    @IntoMap
    @ViewModelKey(viewmodel.ProximityViewModel::class)
    fun provideProximityViewModel(service: ActivationApi, database: AppDatabase): ViewModel = viewmodel.ProximityViewModel(service, database)

    /**
     * Only the Application is needed, so the view model does not depend on any service.
     */
    @Provides
    @IntoMap
    @ViewModelKey(viewmodel.PasskeySelectionViewModel::class)
    fun providePasskeySelectionViewModel(application: Application): ViewModel = viewmodel.PasskeySelectionViewModel(application)

    /**
     * Chains ActivationApi, ActivationEmailRepositoryImpl and a new ActivationEmailMapper into the
     * use case.
     */
    @Provides
    fun provideRequestActivationEmail(service: ActivationApi) = app.activation2.RequestActivationEmail(gateway.ActivationEmailRepositoryImpl(service, mapper.ActivationEmailMapper()))

    /**
     * ActivateIndividualToken and SignWithCode each wrap their own gateway repository over
     * ActivationApi.
     */
    @Provides
    fun provideActivateIndividualToken(service: ActivationApi) = app.activation2.ActivateIndividualToken(gateway.IndividualTokenRepository(service))

    @Provides
    fun provideSignWithCode(service: ActivationApi) = app.activation2.SignWithCode(gateway.SignWithCodeRepository(service))

    /**
     * A pass-through. Dagger builds the view model itself, and returning the parameter only places
     * that same instance in the map under its key.
     */
    @Provides
    @IntoMap
    @ViewModelKey(selection.SecurityKeySelectionViewModel::class)
    fun provideSecurityKeySelectionViewModel(viewModel: selection.SecurityKeySelectionViewModel): ViewModel = viewModel

    @Provides
    @IntoMap
    @ViewModelKey(details.PasskeyInformationViewModel::class)
    fun providePasskeyInformationViewModel(viewModel: details.PasskeyInformationViewModel): ViewModel = viewModel

    /**
     * Receives the two WelriMex use cases provided above, so each such view model gets new
     * instances of both.
     */
    @Provides
    @IntoMap
    @ViewModelKey(pairedpcs.ManagePairedPcsViewModel::class)
    fun provideManagePairedPcsViewModel(application: Application, allPairedPcs: AllWelriMexUseCase, logout: LogoutWelriMexUseCase): ViewModel =
        pairedpcs.ManagePairedPcsViewModel(application, allPairedPcs, logout)

    /**
     * Works like the other pass-throughs: Dagger constructs PasskeyActivitiesViewModel, and this
     * method only adds it to the map.
     */
    @Provides
    @IntoMap
    @ViewModelKey(com.melrario.authenticator.presentation.passkeyActivities.PasskeyActivitiesViewModel::class)
    fun providePasskeyActivitiesViewModel(viewModel: com.melrario.authenticator.presentation.passkeyActivities.PasskeyActivitiesViewModel): ViewModel = viewModel
}
