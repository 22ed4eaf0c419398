/*
 * Reads an Android Intent asking for user verification into an immutable prompt description. The
 * prompt holds a notification id, source action, title, message and two flags, lockScreen and
 * foregrounded. Callers fill a Builder with fromIntent, then call build. build logs a warning and
 * returns null when the action, title or message is null or empty. Neither flag takes part in
 * validation, and both default to false when their extras are absent.
 */
package app.tokens.list;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.injection.Logger;

public class UserVerificationIntent {
    private final int notificationId;

    @NonNull
    private final String sourceAction;

    @NonNull
    private final String title;

    @NonNull
    private final String message;

    private final boolean foregrounded;
    /**
     * Comes from the lock-screen extra; build never looks at it, so it has no effect on whether an
     * object is built.
     */
    private final boolean lockScreen;

    /**
     * Copies the builder's fields once, so later builder changes do not reach an object already
     * built.
     */
    private UserVerificationIntent(Builder builder) {
        this.notificationId = builder.notificationId;
        this.sourceAction = builder.sourceAction;
        this.title = builder.title;
        this.message = builder.message;
        this.lockScreen = builder.lockScreen;
        this.foregrounded = builder.foregrounded;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getSourceAction() {
        return sourceAction;
    }

    public boolean isForegrounded() {
        return foregrounded;
    }

    public boolean isLockScreen() {
        return lockScreen;
    }

    @NonNull
    @Override
    public String toString() {
        // Both booleans are converted to strings to fill their %s slots.
        return String.format(
                "UserVerificationIntent: \n" +
                        "\tID            = %d, \n" +
                        "\tSource Action = %s, \n" +
                        "\tTitle         = %s, \n" +
                        "\tMessage       = %s, \n" +
                        "\tLock Screen   = %s, \n" +
                        "\tForegrounded  = %s",
                notificationId, sourceAction, title, message, String.valueOf(lockScreen), String.valueOf(foregrounded));
    }

    public static final class Builder {
        private int notificationId;

        @Nullable
        private String sourceAction;
        @Nullable
        private String title;
        @Nullable
        private String message;

        private boolean lockScreen;
        private boolean foregrounded;

        public Builder() {}

        @Nullable
        public UserVerificationIntent build(){
            // Empty strings are rejected just like null. notificationId is not checked, so 0
            // passes.
            if(sourceAction == null || sourceAction.isEmpty() ||
                    title == null || title.isEmpty()              ||
                    message == null || message.isEmpty()              ) {
                // The log text names messageTitle and messageBody, which are the title and message
                // fields.
                Logger.warn(UserVerificationIntent.class.getSimpleName(),"Some of the {sourceAction, messageTitle, messageBody} values is NULL.");
                return null;
            }

            return new UserVerificationIntent(this);
        }

        @NonNull
        public Builder fromIntent(@NonNull final Intent intent){
            // The id is read from the intent even when a bundle carries the rest, and is 0 if
            // absent.
            this.notificationId = intent.getIntExtra("EXTRA_NOTIFICATION_ID", 0);
            // Extras come either wrapped in a bundle or directly on the intent
            Bundle inputBundle = intent.getBundleExtra("EXTRA_BUNDLE");
            // If the bundle exists, all other keys come only from it, and the copies on the intent
            // are ignored.
            if(inputBundle != null) {
                this.sourceAction = inputBundle.getString("EXTRA_SOURCE_ACTION");
                this.title = inputBundle.getString("EXTRA_MESSAGE_TITLE");
                this.message = inputBundle.getString("EXTRA_MESSAGE_BODY");
                // A missing lock-screen or foregrounded key gives false in either branch.
                this.lockScreen = inputBundle.getBoolean("EXTRA_LOCK_SCREEN",false);
                this.foregrounded = inputBundle.getBoolean("EXTRA_FOREGROUNDED",false);
            } else {
                this.sourceAction = intent.getStringExtra("EXTRA_SOURCE_ACTION");
                this.title = intent.getStringExtra("EXTRA_MESSAGE_TITLE");
                this.message = intent.getStringExtra("EXTRA_MESSAGE_BODY");
                this.lockScreen = intent.getBooleanExtra("EXTRA_LOCK_SCREEN",false);
                this.foregrounded = intent.getBooleanExtra("EXTRA_FOREGROUNDED",false);
            }
            return this;
        }
    }
}
