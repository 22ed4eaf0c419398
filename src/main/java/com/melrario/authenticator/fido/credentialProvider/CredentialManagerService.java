/*
 * Credential Manager provider service that passes create and get requests to the injected
 * CredentialsRepository and answers through the supplied callback. For a get request the
 * repository fills a shared response builder, then an action that opens this app through a
 * PendingIntent is appended; a response is sent if either step contributed, otherwise an
 * unknown-credential error. Create requests send the repository's response, or an unknown error
 * when it returns null. Clear-state requests are only logged. The repository is injected from the
 * app component in the constructor, and getCredentialsRepo throws if that left it unset.
 */
package com.melrario.authenticator.fido.credentialProvider;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;

import androidx.credentials.exceptions.CreateCredentialUnknownException;
import androidx.credentials.exceptions.GetCredentialUnknownException;
import androidx.credentials.provider.Action;
import androidx.credentials.provider.BeginCreateCredentialRequest;
import androidx.credentials.provider.BeginCreateCredentialResponse;
import androidx.credentials.provider.BeginGetCredentialRequest;
import androidx.credentials.provider.BeginGetCredentialResponse;
import androidx.credentials.provider.CredentialProviderService;
import androidx.credentials.provider.ProviderClearCredentialStateRequest;

import com.melrario.authenticator.app.App;

import credentials.CredentialsRepository;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

import logging.Log;

import com.melrario.authenticator.business.R;

import javax.inject.Inject;

public final class CredentialManagerService extends CredentialProviderService {
    @Inject
    public CredentialsRepository credentialsRepo;
    /**
     * Intent action that createPendingIntent targets to open the app; the intent is also pinned to
     * this package.
     */
    private final String openAppAction = "com.melrario.authenticator.OPEN_APP";

    public CredentialManagerService() {
        App.Companion.getAppComponent().inject(this);
    }

    /**
     * Request code 1 with FLAG_UPDATE_CURRENT makes repeated calls reuse and refresh one
     * PendingIntent rather than create new ones; FLAG_MUTABLE lets the system fill in the launched
     * intent.
     */
    private final PendingIntent createPendingIntent() {
        Intent intent = new Intent(this.openAppAction).setPackage(getPackageName());
        return PendingIntent.getActivity(getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Appends the open-app Action, titled and subtitled from string resources, to the builder;
     * returns true once it is added and false only through the IOException handler.
     */
    private final boolean addPendingEntry(BeginGetCredentialResponse.Builder builder) {
        try {
            // Nothing below declares IOException; this keeps its handler legal.
            if (false) {
                throw (IOException) null;
            }
            String title = getString(R.string.open_app_title);
            String subtitle = getString(R.string.open_app_subtitle);
            PendingIntent pendingIntent = createPendingIntent();
            Intrinsics.checkNotNull(title);
            builder.addAction(new Action(title, pendingIntent, subtitle));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override // androidx.credentials.provider.CredentialProviderService
    public void onBeginCreateCredentialRequest(BeginCreateCredentialRequest request, CancellationSignal cancellationSignal, OutcomeReceiver callback) {
        // The repository decides the whole create response; a null result becomes
        // CreateCredentialUnknownException so the caller always gets an answer.
        BeginCreateCredentialResponse response = getCredentialsRepo().handleCreateRequest(request);
        if (response != null) {
            callback.onResult(response);
        } else {
            callback.onError(new CreateCredentialUnknownException());
        }
    }

    @Override // androidx.credentials.provider.CredentialProviderService
    public void onBeginGetCredentialRequest(BeginGetCredentialRequest request, CancellationSignal cancellationSignal, OutcomeReceiver callback) {
        BeginGetCredentialResponse.Builder builder = new BeginGetCredentialResponse.Builder();
        // Both calls run regardless of each other, so the open-app action is added even when
        // credentials were found; e.g. no credentials but action added still sends a response.
        boolean hasCredentials = getCredentialsRepo().handleGetRequest(request, builder);
        boolean addPendingEntry = addPendingEntry(builder);
        if (hasCredentials || addPendingEntry) {
            callback.onResult(builder.build());
        } else {
            callback.onError(new GetCredentialUnknownException());
        }
    }

    @Override // androidx.credentials.provider.CredentialProviderService
    public void onClearCredentialStateRequest(ProviderClearCredentialStateRequest request, CancellationSignal cancellationSignal, OutcomeReceiver callback) {
        Log.log(6, "onClearCredentialStateRequest is not implemented");
    }

    public final CredentialsRepository getCredentialsRepo() {
        // Field injection in the constructor sets this; reading it before that throws
        // UninitializedPropertyAccessException, so the null return is never reached.
        CredentialsRepository credentialsRepository = this.credentialsRepo;
        if (credentialsRepository != null) {
            return credentialsRepository;
        }
        Intrinsics.throwUninitializedPropertyAccessException("credentialsRepo");
        return null;
    }
}
