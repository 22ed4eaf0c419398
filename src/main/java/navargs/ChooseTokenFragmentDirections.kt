package navargs

import android.os.Bundle
import androidx.navigation.NavDirections
import com.melrario.authenticator.business.R
import com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.model.OneTokenParcelModel

/**
 * Where the choose-token screen goes: the token of an activation link, the one token of a list,
 * or the personal account when the list is empty.
 */
class ChooseTokenFragmentDirections private constructor() {

    private class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

    companion object {
        fun actionActivation(validationResponse: OneTokenParcelModel): NavDirections =
            Action(R.id.action_activation, Bundle().apply { putParcelable("validationResponse", validationResponse) })

        fun actionOneToken(oneTokenParcel: OneTokenParcelModel): NavDirections =
            Action(R.id.action_one_token, Bundle().apply { putParcelable("oneTokenParcel", oneTokenParcel) })

        fun actionNoTokens(accountId: String): NavDirections =
            Action(R.id.action_no_tokens, Bundle().apply { putString("accountId", accountId) })
    }
}
