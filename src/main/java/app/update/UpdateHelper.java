package app.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.melrario.authenticator.SplashandAnimationandOnboard.SplashScreen;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.business.R;
import com.melrario.authenticator.notification.DeliveryMethod;

import client.ClientInfoProvider;
import ui.dialog.LabeledConfirmDialogFragment;
import ui.dialog.LabeledConfirmDialogFragment.LabeledConfirmListener;
import app.callback.NotificationBuilder;
import account.request.AccountStatusPresenter;
import account.request.TokenCallback;

public class UpdateHelper {

    /**
     * Chosen once when the class loads; every update notification uses this same id.
     */
    public static int notificationId = NotificationBuilder.randomNotificationId();
    public static final String TAG = "c";

    /**
     * Requests a token using the current client information.
     * */
    public static void sendRequest(TokenCallback tokenCallback){
        AccountStatusPresenter accountStatusPresenter = new AccountStatusPresenter();
        accountStatusPresenter.requestToken(new ClientInfoProvider().getClientInfo(), tokenCallback);
    }

    /**
     * Used to handle the negative action of the update dialog, ie close the application.
     * */
    static void onUpdateAccepted(@NonNull AppCompatActivity activity) {
        finishTask(activity);
    }

    /**
     * Used to handle the positive action of the update dialog, ie open the google play store.
     * */
    static void onUpdateStoreRequested() {
        openStorePage();
    }

    /**
     * Used to close a task, finish the activity and remove it from the recent apps list.
     */
    private static void finishTask(@NonNull AppCompatActivity activity) {
        activity.finishAndRemoveTask();
    }

    /**
     * Used to open the application's page at the Google play store
     * */
    private static void openStorePage() {
        String appPackage = App.getAppContext().getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        // Required because the activity is started from the application context rather than an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            App.getAppContext().startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            // No store app can open the market link, fall back to the web page
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getAppContext().startActivity(intent);
        }
    }

    /**
     * Checks whether there is an update available or not.
     * @param activity: {@link AppCompatActivity} used for the communication with Google's update API
     * @param updateTypeRequested: {@link AppUpdateType} determining whether the update is immediate or flexible.
     * */
    public static void checkForUpdate(@NonNull AppCompatActivity activity, AppUpdateType updateTypeRequested) {
        // With the app in the background there is no visible activity to show a dialog, so a
        // notification is posted instead. In the foreground only IMMEDIATE requests do anything.
        if (App.Companion.isForeground()) {
            if (updateTypeRequested == AppUpdateType.IMMEDIATE) {
                AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(App.getAppContext());

                // The availability query is asynchronous; the result is handled later in this
                // callback, not before checkForUpdate returns.
                appUpdateManager.getAppUpdateInfo().addOnSuccessListener(result -> handleUpdateResult(appUpdateManager, activity, result));
            }
        } else {
            showUpdateNotification();
        }
    }

    /**
     * Called when the API sends back a result about the update availability.
     * Starts the update flow when the result allows it and falls back to the update dialog on failure.
     * @param activity: {@link AppCompatActivity} used for the communication with Google's update API
     * @param appUpdateInfo: {@link AppUpdateInfo} containing the information about the currently available update
     * */
    private static void handleUpdateResult(AppUpdateManager appUpdateManager, @NonNull AppCompatActivity activity, AppUpdateInfo appUpdateInfo) {
        // Two result codes start the same update flow; the first only when IMMEDIATE (1) is
        // allowed. Any other code does nothing.
        if (appUpdateInfo.updateAvailability() == 2) {
            if (appUpdateInfo.isUpdateTypeAllowed(1)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            1,
                            activity,
                            99);

                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                    showUpdateDialog(activity);
                }
            }
        } else if (appUpdateInfo.updateAvailability() == 3) {
            try {
                appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        1,
                        activity,
                        99);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                showUpdateDialog(activity);
            }
        }
    }

    /**
     * Any exception while building or showing the dialog falls back to the update notification.
     */
    public static void showUpdateDialog(@NonNull AppCompatActivity activity) {
        try {
            UpdateDialog fragment = new UpdateDialog(
                    activity,
                    activity.getString(R.string.update_title),
                    activity.getString(R.string.update_message),
                    activity.getString(R.string.update_positive_button),
                    activity.getString(R.string.update_negative_button),
                    new LabeledConfirmListener() {
                        @Override
                        public void onNegative() {
                            onUpdateAccepted(activity);
                        }

                        @Override
                        public void onPositive() {
                            onUpdateStoreRequested();
                        }
                    }
            );
            fragment.show(activity.getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            e.printStackTrace();
            showUpdateNotification();
        }
    }

    /**
     * Presents the update dialog.
     */
    public static class UpdateDialog extends LabeledConfirmDialogFragment {

        private final String title;
        private final String message;
        private final String positiveLabel;
        private final String negativeLabel;

        private final AppCompatActivity activity;

        private final LabeledConfirmListener listener;

        public UpdateDialog(AppCompatActivity activity, String title, String message, String positiveLabel, String negativeLabel, LabeledConfirmListener listener) {
            this.activity = activity;
            this.title = title;
            this.message = message;
            this.positiveLabel = positiveLabel;
            this.negativeLabel = negativeLabel;
            this.listener = listener;
        }

        public UpdateDialog() {
            this(null, null, null, null, null, null);
        }

        /**
         * The system recreates the dialog without its activity and listener: that one closes, and
         * the update dialog is shown again for the new activity.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null) {
                setShowsDialog(false);
                dismiss();
                showUpdateDialog((AppCompatActivity) requireActivity());
            }
        }

        private void onNegativeClick(DialogInterface dialog, int which) {
            listener.onNegative();
        }

        /**
         * Called from the listener set in onDialogShown, so tapping the positive button opens the
         * store and the dialog stays open.
         */
        private void onPositiveClicked(View v) {
            listener.onPositive();
        }

        /**
         * A listener set on the button after the dialog is shown replaces AlertDialog's default
         * handling, which would dismiss the dialog on click.
         */
        private void onDialogShown(DialogInterface dialog) {
            Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(v -> onPositiveClicked(v));
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title != null ? title : "")
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton(positiveLabel, null)
                    .setNegativeButton(negativeLabel, (dialog, which) -> onNegativeClick(dialog, which));

            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(this::onDialogShown);
            // Together with setCancelable(false), keeps the dialog from being dismissed by a tap
            // outside it.
            dialog.setCanceledOnTouchOutside(false);

            return dialog;
        }

        /**
         * If the dialog is cancelled anyway, the app closes, just as for the negative button.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            onUpdateAccepted(activity);
        }
    }

    /**
     * Tapping the notification starts SplashScreen with the action "ACTION_UPDATE".
     */
    public static void showUpdateNotification() {
        new NotificationBuilder()
                    .setContext(App.getAppContext())
                    .setTitle("Update Required")
                    .setBody("There is a new version of ExampleAuth available. Tap to update.")
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setSoundType(2)
                    .setChannel(App.getAppContext().getString(R.string.notification_channel_id), App.getAppContext().getString(R.string.notification_channel_title))
                    .setContentAction(DeliveryMethod.START_ACTIVITY, null, "ACTION_UPDATE", SplashScreen.class, null)
                    .build()
                    .showNotification(notificationId);
    }
}
