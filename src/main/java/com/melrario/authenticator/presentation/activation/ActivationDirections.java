package com.melrario.authenticator.presentation.activation;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.melrario.authenticator.R;

/**
 * The global actions of activation_nav: a token got with a code opens activation_fragment, the
 * e-mail check goes on to the code or to scanning the e-mailed link. Callers reach them through
 * Companion or INSTANCE, which are the same.
 */
public final class ActivationDirections {
    public static final ActivationDirections INSTANCE = new ActivationDirections();
    public static final ActivationDirections Companion = INSTANCE;

    private ActivationDirections() {
    }

    public NavDirections getTokenAction(String token, SecurityKeyActivationLinkType linkType, String securityKeyId) {
        Bundle arguments = new Bundle();
        arguments.putString("token", token);
        arguments.putParcelable("linkType", linkType);
        arguments.putString("securityKeyId", securityKeyId);
        return new Action(R.id.action_to_activation, arguments);
    }

    public NavDirections toGetTokenLink(String email, String account) {
        Bundle arguments = new Bundle();
        arguments.putString("phoneNumber", email);
        arguments.putString("securityKeyId", account);
        return new Action(R.id.to_get_token_link, arguments);
    }

    public NavDirections toActivationLink() {
        return new ActionOnlyNavDirections(R.id.to_activation_link);
    }

    /** An action with its arguments, as the Directions of this graph return it. */
    static final class Action implements NavDirections {
        private final int actionId;
        private final Bundle arguments;

        Action(int actionId, Bundle arguments) {
            this.actionId = actionId;
            this.arguments = arguments;
        }

        @Override
        public int getActionId() {
            return actionId;
        }

        @Override
        public Bundle getArguments() {
            return arguments;
        }
    }
}
