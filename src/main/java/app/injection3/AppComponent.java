/*
 * Declares the application's Dagger graph, a singleton-scoped component assembled from six
 * modules. It takes the Application through its builder and hands it to any provider that asks for
 * one. The void methods are members-injection methods. Calling one with an object fills that
 * object's @Inject fields from this graph. This is how the listed activities, fragments, services
 * and helper classes get their dependencies, instead of going through the dagger.android map in
 * AndroidInjectorsModule. pairingService() is the only object the component exposes directly.
 */
package app.injection3;

import android.app.Application;

import com.melrario.authenticator.app.App;

import javax.inject.Singleton;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.AndroidInjectionModule;

/**
 * The application's component; dagger-compiler generates DaggerAppComponent from it.
 */
@Singleton
@Component(modules = {AndroidInjectionModule.class, AndroidInjectorsModule.class, network.NetworkModule.class, AppModule.class, ActivationModule.class, MainScreenModule.class})
public interface AppComponent {

    // Fills the @Inject fields of App. For a members-injection method, Dagger looks only at the
    // parameter type, so the method's name carries no meaning.
    void injectAppMember(App app);

    // Overloads are chosen by the argument's static type. Passing a subclass fills only the fields
    // declared in the parameter type and its supertypes.
    void inject(com.melrario.authenticator.location.LocationService service);

    // This MainActivity is the presentation.main class, separate from the presentation.view.ui
    // MainActivity that is bound in AndroidInjectorsModule.
    void inject(com.melrario.authenticator.presentation.main.MainActivity activity);

    void inject(com.melrario.authenticator.presentation.activation.ActivationActivity activity);

    void inject(com.melrario.authenticator.presentation.home.HomeFragment fragment);

    // Services created by the system get their fields filled only when they call this method
    // themselves.
    void inject(com.melrario.authenticator.fido.credentialProvider.CredentialManagerService service);

    void inject(com.melrario.authenticator.presentation.credentialProvider.CreatePasskeyActivity activity);

    void inject(com.melrario.authenticator.presentation.credentialProvider.GetPasskeyActivity activity);

    void inject(com.melrario.authenticator.presentation.bluetoothProximity.BluetoothProximityActivity activity);

    void inject(com.melrario.authenticator.presentation.passkeySelection.PasskeySelectionActivity activity);



    // Named methods such as this behave exactly like the overloaded inject methods. The distinct
    // names simply keep unrelated targets apart.
    void injectAppVersionUpdater(app.notifyservice.AppVersionUpdater target);

    void injectNotifyIdFetcher(app.notifyservice.NotifyIdFetcher target);

    void injectPushTokenUpdater(app.notifyservice.PushTokenUpdater target);

    void inject(app.notifyservice.NotifyIdUpdaterImpl target);

    void inject(app.pairing3.AllWelriMexRequester target);

    void inject(app.pairing3.LogoutWelriMexRequester target);

    void inject(fido.pairing2.PairingInteractor target);

    void inject(fido.validation.TokenValidator target);

    // Each helper class injected here has its providers resolved from this component. Unscoped
    // ones, such as AppModule's use cases, give the helper new instances on every call.
    void inject(tokens.TokenFetcherImpl target);

    void inject(vallatec.FetchLogsImpl target);

    void inject(vallatec.SendLogsImpl target);

    void inject(vallatec.VallaTecDeleterImpl target);

    void injectSignDataLoader(account.request.SignDataLoader target);

    void injectCredentialDeleter(account.request.RemoteCredentialDeleter target);

    void injectCredentialListLoader(account.request.CredentialListLoader target);

    void injectCreateKeyRequester(account.request.CreateKeyRequester target);

    void inject(account.request.AccountStatusPresenter target);

    void injectAccountStatusFetcher(account.request.AccountStatusFetcher target);

    void injectWorkspaceStatusLoader(account.request.WorkspaceStatusLoader target);

    void inject(token.info.TokenInfoPresenter target);

    void inject(activation.SendCodeServiceImpl target);

    void inject(activation.TokenActivationServiceImpl target);

    // Each target must have at least one @Inject member or constructor dependency that this graph
    // can satisfy. Otherwise the component fails to compile.
    void inject(verifycode.VerifyCodeService target);
    void inject(fidohttp.HttpClient target);

    // The activation fragments are injected directly. Their view models come from the map that
    // ActivationModule fills.
    void inject(com.melrario.authenticator.presentation.activation.SecurityKeyTypeFragment fragment);
    void inject(com.melrario.authenticator.presentation.activation.CreateProfileFragment fragment);
    void inject(com.melrario.authenticator.presentation.activation.EmailVerificationFragment fragment);
    void inject(com.melrario.authenticator.presentation.activation.VerificationWithCodeFragment fragment);

    void inject(com.melrario.authenticator.presentation.securityKeySelection.SecurityKeySelectionActivity activity);

    void inject(com.melrario.authenticator.presentation.passkeyInfo.PasskeyInformationFragment fragment);

    void inject(com.melrario.authenticator.presentation.passkeyInfo.PasskeyEditFragment fragment);

    void inject(com.melrario.authenticator.presentation.subscriptionPlans.SubscriptionPlansFragment fragment);

    void inject(com.melrario.authenticator.presentation.skinPicker.SkinPickerFragment fragment);

    void inject(com.melrario.authenticator.presentation.activation.ChooseSecurityKeyFragment fragment);

    void inject(com.melrario.authenticator.presentation.activation.SecurityKeyDetailFragment fragment);

    void inject(com.melrario.authenticator.presentation.activation.CongratulationsFragment fragment);

    void inject(com.melrario.authenticator.presentation.activation.SetupSecurityKeyFragment fragment);

    void inject(com.melrario.authenticator.presentation.securityKeySettings.SecurityKeySettingsFragment fragment);

    void inject(com.melrario.authenticator.presentation.splash.SplashActivity activity);

    void inject(com.melrario.authenticator.presentation.managePairedPcs.ManagePairedPcsFragment fragment);
    void inject(com.melrario.authenticator.presentation.passkeyActivities.PasskeyActivitiesFragment fragment);
    // Phone verification targets use named methods. Their view model is bound under
    // phone.PhoneVerificationViewModel in ActivationModule.
    void injectPhoneNumberFragment(com.melrario.authenticator.presentation.phoneVerification.PhoneNumberFragment fragment);
    void injectPhoneVerificationBottomSheet(com.melrario.authenticator.presentation.phoneVerification.PhoneVerificationBottomSheet sheet);

    // A provision method. AppModule's PairingService provider is unscoped, so each call returns a
    // new service wrapping a new PairingRepositoryImpl.
    app.pairing.usecase.PairingService pairingService();

    // The generated builder's build() throws IllegalStateException if application(...) was never
    // called. A @BindsInstance value without @Nullable is required.
    @Component.Builder
    interface Builder {
        /**
         * The Application given here is the instance every provider in these modules receives when
         * it takes an Application parameter.
         */
        @BindsInstance
        Builder application(Application application);

        AppComponent build();
    }
}
