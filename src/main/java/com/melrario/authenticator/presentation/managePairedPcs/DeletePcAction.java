/*
 * Callback handed to the delete dialog. When invoked, it takes the code held by the fragment's
 * paired-PCs view model and passes it to the consent view model.
 */
package com.melrario.authenticator.presentation.managePairedPcs;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class DeletePcAction extends Lambda implements Function0 {
    final ManagePairedPcsFragment fragment;

    // Submits the pending code again once the dialog has finished.
    public final void deletePc() {
        String code = ManagePairedPcsFragment.pcsViewModelOf(this.fragment).getCode();
        // A null or empty code does nothing, so invoking this with no pending code has no effect.
        if (code != null) {
            if (code.length() != 0) {
                ManagePairedPcsFragment.consentViewModelOf(this.fragment).submitCode(code);
            }
        }

    }

    @Override
    public Object invoke() {
        this.deletePc();
        return Unit.INSTANCE;
    }

    DeletePcAction(ManagePairedPcsFragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
