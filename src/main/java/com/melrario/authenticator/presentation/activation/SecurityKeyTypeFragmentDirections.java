/*
 * Gives the key-type screen its two exits through the single instance actions: scan takes no
 * arguments, and the e-mail login carries the activation type.
 */
package com.melrario.authenticator.presentation.activation;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.melrario.authenticator.R;

/** The actions that leave login_fallback_fragment (SecurityKeyTypeFragment): scan, or the e-mail login. */
public final class SecurityKeyTypeFragmentDirections {
    public static final SecurityKeyTypeFragmentDirections actions = new SecurityKeyTypeFragmentDirections();

    private SecurityKeyTypeFragmentDirections() {
    }

    public NavDirections toScan() {
        return new ActionOnlyNavDirections(R.id.to_scan);
    }

    public NavDirections toSecurityKeyActivation(SecurityKeyActivationType activationType) {
        Bundle arguments = new Bundle();
        // The type is stored as a Serializable under "activationType" and wrapped in
        // ActivationDirections.Action, which this class can reach because both are in the same
        // package.
        arguments.putSerializable("activationType", activationType);
        return new ActivationDirections.Action(R.id.to_security_key_activation, arguments);
    }
}
