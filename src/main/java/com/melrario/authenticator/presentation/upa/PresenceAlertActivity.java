/*
 * Shows one user-presence request and turns the user's tap into an approve or deny answer sent
 * through the shared RequestViewModel. onCreate binds the layout, wires the two buttons and calls
 * bindIntent, which stores the request and its extras bundle and fills in the origin, icon, title,
 * key name, optional user and location rows. approve and deny both send a response and then finish
 * through finishRequest, which clears denyOnDestroy. If the activity is closed by any other route,
 * onDestroy sends a deny, so a request that reaches a final exit without an answer is denied. The
 * empty lifecycle hooks leave all setup to onCreate and bindIntent.
 */
package com.melrario.authenticator.presentation.upa;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.model.UserIssue;
import com.melrario.authenticator.model.UserPresenceIntent;

import java.util.Date;
import java.util.Locale;

import base.BaseRequestActivity;
import base.RequestViewModel;
import data.ErrorDetails;
import databinding.ActivityPresenceAlertBinding;
import notifications.NotificationUtils;
import app.util.InitialsDrawable;
import logging.Log;
import res.R;
import utils.DateFormatter;

public final class PresenceAlertActivity extends BaseRequestActivity {
    /**
     * Assigned in onCreate before bindIntent runs; every view access checks it and throws if it is
     * still unset.
     */
    private ActivityPresenceAlertBinding binding;
    /**
     * Built from the current intent in bindIntent and replaced by each new intent; approve and
     * deny read its source action and foreground state.
     */
    private UserPresenceIntent userPresenceIntent;
    /**
     * The "EXTRA_BUNDLE" bundle of the current intent, which holds every display value and the
     * verified flag.
     */
    private Bundle extras;
    /**
     * Starts true and is cleared only by finishRequest, so exits through finishOnIssue or the
     * system still send a deny.
     */
    private boolean denyOnDestroy = true;

    /**
     * Reads "EXTRA_VERIFIED", which is false when the key is absent, and sends a positive response
     * with that flag. The response is skipped when there is no view model, but the request is
     * finished either way.
     */
    private final void approve() {
        Bundle currentExtras = this.extras;
        Bundle checkedExtras = currentExtras;
        if (currentExtras == null) {
            Intrinsics.throwUninitializedPropertyAccessException("extras");
            checkedExtras = null;
        }

        boolean isVerified = checkedExtras.getBoolean("EXTRA_VERIFIED");
        String logMessage = "approve: presence approved. isVerified= " + isVerified;
        Log.log(0, logMessage);
        RequestViewModel viewModel = this.getRequestViewModel();
        if (viewModel != null) {
            Context applicationContext = this.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            UserPresenceIntent currentIntent = this.userPresenceIntent;
            UserPresenceIntent checkedIntent = currentIntent;
            if (currentIntent == null) {
                Intrinsics.throwUninitializedPropertyAccessException("userPresenceIntent");
                checkedIntent = null;
            }

            viewModel.sendResponse(applicationContext, checkedIntent.getSourceAction(), true, isVerified);
        }

        UserPresenceIntent currentIntent = this.userPresenceIntent;
        UserPresenceIntent presenceIntent = currentIntent;
        if (currentIntent == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userPresenceIntent");
            presenceIntent = null;
        }

        // moveToBack is the inverse of isForegrounded, so a request that came in while the app was
        // in the background sends the task back afterwards.
        BaseRequestActivity.finishRequest$default(this, presenceIntent.isForegrounded() ^ true, null, null, 6, null);
    }

    // Fallback icon showing the first letter of the origin
    private final Drawable createAvatarDrawable(String name) {
        InitialsDrawable.Builder builder = InitialsDrawable.builder().beginConfig().width(130).height(130).endConfig();
        // The origin must be non-empty, because taking the first character of an empty string
        // throws. For "Example", the tile shows "E" on a 130 by 130 rectangle.
        String initial = name.substring(0, 1);
        Intrinsics.checkNotNullExpressionValue(initial, "substring(...)");
        InitialsDrawable drawable = builder.buildRect(initial, InitialsDrawable.defaultColor());
        Intrinsics.checkNotNullExpressionValue(drawable, "buildRect(...)");
        return drawable;
    }

    /**
     * Sends a negative response with the verified flag false, then finishes the same way as
     * approve.
     */
    private final void deny() {
        Log.log(0, "deny: presence denied.");
        RequestViewModel viewModel = this.getRequestViewModel();
        if (viewModel != null) {
            Context applicationContext = this.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            UserPresenceIntent currentIntent = this.userPresenceIntent;
            UserPresenceIntent checkedIntent = currentIntent;
            if (currentIntent == null) {
                Intrinsics.throwUninitializedPropertyAccessException("userPresenceIntent");
                checkedIntent = null;
            }

            viewModel.sendResponse(applicationContext, checkedIntent.getSourceAction(), false, false);
        }

        UserPresenceIntent currentIntent = this.userPresenceIntent;
        UserPresenceIntent presenceIntent = currentIntent;
        if (currentIntent == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userPresenceIntent");
            presenceIntent = null;
        }

        BaseRequestActivity.finishRequest$default(this, presenceIntent.isForegrounded() ^ true, null, null, 6, null);
    }

    /**
     * This and the following overrides are left empty, because all setup happens in onCreate and
     * bindIntent.
     */
    @Override
    protected void onIntentReceived(Intent intent) {
    }

    @Override
    protected void onExtrasReceived(Bundle bundle) {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initObservers() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initState() {
    }

    /**
     * Shows the moment the screen was bound, not the time the request was made.
     */
    private final String getCurrentTimeText() {
        return DateFormatter.format((new Date()).getTime());
    }

    private static final void onApproveClick(PresenceAlertActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.approve();
    }

    private static final void onDenyClick(PresenceAlertActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.deny();
    }

    @Override
    protected void finishRequest(boolean moveToBack, UserIssue issue, ErrorDetails details) {
        this.denyOnDestroy = false;
        this.finish();
    }

    @Override
    protected void finishOnIssue(boolean moveToBack, UserIssue issue) {
        this.finish();
    }

    /**
     * Copies one request into the views; binding must already be set, so it runs after
     * setContentView in onCreate. "EXTRA_BUNDLE" and its "EXTRA_ORIGIN" are required, and a
     * missing one throws. The notification named by "EXTRA_NOTIFICATION_ID" is cancelled at the
     * end of both the location-hidden and location-shown paths, with 0 as the id when the extra is
     * missing.
     */
    private final void bindIntent(Intent intent) {
        UserPresenceIntent presenceIntent = (new UserPresenceIntent.Builder()).setIntent(intent).build();
        Intrinsics.checkNotNullExpressionValue(presenceIntent, "build(...)");
        this.userPresenceIntent = presenceIntent;
        Bundle bundleExtra = intent.getBundleExtra("EXTRA_BUNDLE");
        Intrinsics.checkNotNull(bundleExtra);
        this.extras = bundleExtra;
        ActivityPresenceAlertBinding titleBinding = this.binding;
        ActivityPresenceAlertBinding locationBinding = null;
        if (titleBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            titleBinding = null;
        }

        TextView titleText = titleBinding.titleText;
        Bundle titleExtras = this.extras;
        if (titleExtras == null) {
            Intrinsics.throwUninitializedPropertyAccessException("extras");
            titleExtras = null;
        }

        titleText.setText(titleExtras.getString("EXTRA_MESSAGE_TITLE"));
        Bundle originExtras = this.extras;
        if (originExtras == null) {
            Intrinsics.throwUninitializedPropertyAccessException("extras");
            originExtras = null;
        }

        String origin = originExtras.getString("EXTRA_ORIGIN");
        Intrinsics.checkNotNull(origin);
        RequestManager requestManager = Glide.with(App.Companion.getContext());
        // Locale.ROOT keeps the icon file name the same on every device locale; for example,
        // "Example.COM" becomes "example.com".
        String lowerOrigin = origin.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerOrigin, "toLowerCase(...)");
        // Loads the remote per-origin PNG at 512 by 512, with the letter tile as placeholder while
        // it loads.
        RequestBuilder iconRequest = (RequestBuilder) ((RequestBuilder) requestManager.load("https://cdn.example/rp-icon/"
                + lowerOrigin + ".png").override(512, 512)).placeholder(this.createAvatarDrawable(origin));
        ActivityPresenceAlertBinding iconBinding = this.binding;
        if (iconBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            iconBinding = null;
        }

        iconRequest.into(iconBinding.originIcon);
        ActivityPresenceAlertBinding originBinding = this.binding;
        if (originBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            originBinding = null;
        }

        TextView originText = originBinding.originText;
        Bundle originTextExtras = this.extras;
        if (originTextExtras == null) {
            Intrinsics.throwUninitializedPropertyAccessException("extras");
            originTextExtras = null;
        }

        originText.setText(originTextExtras.getString("EXTRA_ORIGIN"));
        ActivityPresenceAlertBinding keyBinding = this.binding;
        if (keyBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            keyBinding = null;
        }

        TextView securityKeyNameText = keyBinding.securityKeyNameText;
        Bundle keyExtras = this.extras;
        if (keyExtras == null) {
            Intrinsics.throwUninitializedPropertyAccessException("extras");
            keyExtras = null;
        }

        securityKeyNameText.setText(keyExtras.getString("EXTRA_SECURITY_KEY_NAME"));
        Bundle userExtras = this.extras;
        if (userExtras == null) {
            Intrinsics.throwUninitializedPropertyAccessException("extras");
            userExtras = null;
        }

        // The user row is shown only when "EXTRA_USER" is present; a null value hides the whole
        // layout.
        if (userExtras.getString("EXTRA_USER") != null) {
            ActivityPresenceAlertBinding userBinding = this.binding;
            if (userBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                userBinding = null;
            }

            TextView userText = userBinding.userText;
            Bundle userTextExtras = this.extras;
            if (userTextExtras == null) {
                Intrinsics.throwUninitializedPropertyAccessException("extras");
                userTextExtras = null;
            }

            userText.setText(userTextExtras.getString("EXTRA_USER"));
            ActivityPresenceAlertBinding userLayoutBinding = this.binding;
            if (userLayoutBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                userLayoutBinding = null;
            }

            userLayoutBinding.userLayout.setVisibility(View.VISIBLE);
        } else {
            ActivityPresenceAlertBinding userLayoutBinding = this.binding;
            if (userLayoutBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                userLayoutBinding = null;
            }

            userLayoutBinding.userLayout.setVisibility(View.GONE);
        }

        ActivityPresenceAlertBinding timeBinding = this.binding;
        if (timeBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            timeBinding = null;
        }

        timeBinding.timeText.setText(this.getCurrentTimeText());
        Bundle locationExtras = this.extras;
        if (locationExtras == null) {
            Intrinsics.throwUninitializedPropertyAccessException("extras");
            locationExtras = null;
        }

        String location = locationExtras.getString("EXTRA_LOCATION");
        // Without location and IP the location row is hidden
        if (location == null || StringsKt.isBlank(location)) {
            Bundle ipExtras = this.extras;
            if (ipExtras == null) {
                Intrinsics.throwUninitializedPropertyAccessException("extras");
                ipExtras = null;
            }

            String ip = ipExtras.getString("EXTRA_IP");
            if (ip == null || StringsKt.isBlank(ip)) {
                ActivityPresenceAlertBinding hiddenBinding = this.binding;
                if (hiddenBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                } else {
                    locationBinding = hiddenBinding;
                }

                // Returning here skips the location text, but the notification is still cancelled
                // first.
                locationBinding.locationLayout.setVisibility(View.GONE);
                NotificationUtils.cancelNotification(this.getApplicationContext(), intent.getIntExtra("EXTRA_NOTIFICATION_ID", 0));
                return;
            }
        }

        ActivityPresenceAlertBinding locationTextBinding = this.binding;
        if (locationTextBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            locationTextBinding = null;
        }

        TextView locationText = locationTextBinding.locationText;
        Bundle currentLocationExtras = this.extras;
        if (currentLocationExtras == null) {
            Intrinsics.throwUninitializedPropertyAccessException("extras");
            currentLocationExtras = null;
        }

        String currentLocation = currentLocationExtras.getString("EXTRA_LOCATION");
        String locationValue;
        if (currentLocation != null && !StringsKt.isBlank(currentLocation)) {
            Bundle locationPartExtras = this.extras;
            if (locationPartExtras == null) {
                Intrinsics.throwUninitializedPropertyAccessException("extras");
                locationPartExtras = null;
            }

            String locationPart = locationPartExtras.getString("EXTRA_LOCATION");
            Bundle ipPartExtras = this.extras;
            if (ipPartExtras == null) {
                Intrinsics.throwUninitializedPropertyAccessException("extras");
                ipPartExtras = null;
            }

            String ipPart = ipPartExtras.getString("EXTRA_IP");
            locationValue = ipPart == null || StringsKt.isBlank(ipPart) ? locationPart : locationPart + " " + ipPart;
        } else {
            Bundle ipPartExtras = this.extras;
            if (ipPartExtras == null) {
                Intrinsics.throwUninitializedPropertyAccessException("extras");
                ipPartExtras = null;
            }

            // Reached only when the location is blank, and the IP must then be non-blank, since
            // the both-blank case already returned above.
            locationValue = ipPartExtras.getString("EXTRA_IP");
        }

        locationText.setText(locationValue);
        ActivityPresenceAlertBinding visibleBinding = this.binding;
        if (visibleBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            locationBinding = visibleBinding;
        }

        locationBinding.locationLayout.setVisibility(View.VISIBLE);
        NotificationUtils.cancelNotification(this.getApplicationContext(), intent.getIntExtra("EXTRA_NOTIFICATION_ID", 0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding has to be in place before the listeners and bindIntent use it.
        ViewDataBinding contentBinding = DataBindingUtil.setContentView(this, R.layout.activity_presence_alert_upa);
        Intrinsics.checkNotNullExpressionValue(contentBinding, "setContentView(...)");
        this.binding = (ActivityPresenceAlertBinding) contentBinding;
        // Taken from a ViewModelProvider scoped to this activity, so it survives a configuration
        // change; approve and deny skip the response while it is null.
        this.setRequestViewModel((RequestViewModel) new ViewModelProvider(this).get(RequestViewModel.class));
        ActivityPresenceAlertBinding currentBinding = this.binding;
        ActivityPresenceAlertBinding buttonBinding = null;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            currentBinding = null;
        }

        PresenceAlertActivity activity = this;
        // Each button calls approve or deny, both of which finish the activity through
        // finishRequest.
        currentBinding.approveButton.setOnClickListener(view -> onApproveClick(activity, view));
        ActivityPresenceAlertBinding denyBinding = this.binding;
        if (denyBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            buttonBinding = denyBinding;
        }

        buttonBinding.denyButton.setOnClickListener(view -> onDenyClick(activity, view));
        Intent intent = this.getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "getIntent(...)");
        // Binds the request that started the activity; later requests arrive through onNewIntent.
        this.bindIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        String logMessage = "onDestroy: presence activity destroyed. denyRequestOnDestroy= " + this.denyOnDestroy;
        Log.log(0, logMessage);
        // A configuration change recreates the screen for the same request, so only a real exit
        // denies it.
        if (this.denyOnDestroy && this.isFinishing()) {
            this.deny();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A non-null new intent replaces the stored request and extras and redraws the views, so
        // approve and deny then answer the new request.
        super.onNewIntent(intent);
        if (intent != null) {
            this.bindIntent(intent);
        }

    }
}
