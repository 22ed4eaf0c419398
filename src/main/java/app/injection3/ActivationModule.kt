/*
 * Puts the activation view models, plus the consent and phone verification ones, into Dagger's map
 * of ViewModel providers, keyed by class. Each @Binds entry adds no construction code. Dagger must
 * be able to build the concrete view model by itself, and it stores the view model under the class
 * named in @ViewModelKey. The factory later fetches it from the map by that class.
 */
package app.injection3

import androidx.lifecycle.ViewModel
import com.melrario.authenticator.presentation.activation.ActivationViewModel
import com.melrario.authenticator.presentation.activation.EmailVerificationViewModel
import com.melrario.authenticator.presentation.activation.ProfileViewModel
import com.melrario.authenticator.presentation.activation.SecurityKeyTypeViewModel
import com.melrario.authenticator.presentation.activation.VerificationWithCodeViewModel
import consent.ConsentViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap
import di.ViewModelKey

/** The view models of the activation screens, for di.ViewModelFactory. */
@Module
abstract class ActivationModule {

    /**
     * Binding the same key twice in this component's modules fails Dagger's compile-time check for
     * duplicate map keys. Every new view model therefore needs a key that no other module uses.
     */
    @Binds @IntoMap @ViewModelKey(ActivationViewModel::class)
    abstract fun bindActivationViewModel(viewModel: ActivationViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(SecurityKeyTypeViewModel::class)
    abstract fun bindSecurityKeyTypeViewModel(viewModel: SecurityKeyTypeViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(ProfileViewModel::class)
    abstract fun bindProfileViewModel(viewModel: ProfileViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(EmailVerificationViewModel::class)
    abstract fun bindEmailVerificationViewModel(viewModel: EmailVerificationViewModel): ViewModel

    /**
     * The key class and the parameter type must match. Otherwise a lookup by one class would
     * return an instance of another, and the factory's cast would fail.
     */
    @Binds @IntoMap @ViewModelKey(VerificationWithCodeViewModel::class)
    abstract fun bindVerificationWithCodeViewModel(viewModel: VerificationWithCodeViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(ConsentViewModel::class)
    abstract fun bindConsentViewModel(viewModel: ConsentViewModel): ViewModel

    /**
     * Both names are written out in full rather than imported. The key and the bound parameter
     * still name the same class.
     */
    @Binds @IntoMap @ViewModelKey(phone.PhoneVerificationViewModel::class)
    abstract fun bindPhoneVerificationViewModel(viewModel: phone.PhoneVerificationViewModel): ViewModel
}
