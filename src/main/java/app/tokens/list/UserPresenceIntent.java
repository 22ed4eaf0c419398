/*
 * Turns an Android Intent asking for user presence into an immutable prompt description. The
 * prompt holds a notification id, source action, title, message, optional positive and negative
 * button labels, and a foregrounded flag. A Builder is filled by fromIntent, then build validates
 * it. build logs a warning and returns null when the action, title or message is null or empty.
 * The labels and the flag are never checked, so a prompt without them still builds.
 */
package app.tokens.list;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.injection.Logger;

public class UserPresenceIntent {
    private final int notificationId;

    @NonNull
    private final String sourceAction;

    @NonNull
    private final String title;

    @NonNull
    private final String message;

    /**
     * Optional: build does not check either label, so both stay null when the intent lacks them.
     */
    @Nullable
    private final String positiveLabel;

    @Nullable
    private final String negativeLabel;

    /**
     * False unless the foregrounded extra is present and true.
     */
    private final boolean foregrounded;

    /**
     * Copies the builder's fields once, so later calls on the builder do not change an object
     * already built.
     */
    private UserPresenceIntent(Builder builder) {
        this.notificationId = builder.notificationId;
        this.sourceAction = builder.sourceAction;
        this.title = builder.title;
        this.message = builder.message;
        this.positiveLabel = builder.positiveLabel;
        this.negativeLabel = builder.negativeLabel;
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

    @NonNull
    @Override
    public String toString() {
        // The boolean is converted to a string for its %s slot, and a null label prints as the
        // text null.
        return String.format(
                "UserPresenceIntent: \n" +
                        "\tID            = %d, \n" +
                        "\tSource Action = %s, \n" +
                        "\tTitle         = %s, \n" +
                        "\tMessage       = %s, \n" +
                        "\tP. Label      = %s, \n" +
                        "\tN. Label      = %s, \n" +
                        "\tForegrounded  = %s",
                notificationId, sourceAction, title, message, positiveLabel, negativeLabel, String.valueOf(foregrounded));
    }

    public static final class Builder {
        private int notificationId;

        @Nullable
        private String sourceAction;
        @Nullable
        private String title;
        @Nullable
        private String message;

        @Nullable
        private String positiveLabel;
        @Nullable
        private String negativeLabel;

        private boolean foregrounded;

        public Builder() {
        }

        @Nullable
        public UserPresenceIntent build() {
            // Empty strings fail the same as null. The id and the optional fields are not checked,
            // so an id of 0 with no labels still builds.
            if (sourceAction == null || sourceAction.isEmpty() ||
                    title == null || title.isEmpty() ||
                    message == null || message.isEmpty()) {
                // The log text says messageTitle and messageBody, meaning the title and message
                // fields here.
                Logger.warn(UserPresenceIntent.class.getSimpleName(), "Some of the {sourceAction, messageTitle, messageBody} values is NULL.");
                return null;
            }

            return new UserPresenceIntent(this);
        }

        @NonNull
        public Builder fromIntent(@NonNull final Intent intent) {
            // The id always comes from the intent, even when the other extras sit in the bundle,
            // and is 0 if absent.
            this.notificationId = intent.getIntExtra("EXTRA_NOTIFICATION_ID", 0);
            // Extras come either wrapped in a bundle or directly on the intent
            Bundle inputBundle = intent.getBundleExtra("EXTRA_BUNDLE");
            // With a bundle present, every other field is read only from it, and the same keys
            // placed directly on the intent are ignored.
            if (inputBundle != null) {
                this.sourceAction = inputBundle.getString("EXTRA_SOURCE_ACTION");
                this.title = inputBundle.getString("EXTRA_MESSAGE_TITLE");
                this.message = inputBundle.getString("EXTRA_MESSAGE_BODY");
                this.positiveLabel =inputBundle.getString("EXTRA_POSITIVE_ACTION_LABEL");
                this.negativeLabel =inputBundle.getString("EXTRA_NEGATIVE_ACTION_LABEL");
                // A missing key gives false here, and the same holds in the direct-intent branch.
                this.foregrounded = inputBundle.getBoolean("EXTRA_FOREGROUNDED",false);
            } else {
                this.sourceAction = intent.getStringExtra("EXTRA_SOURCE_ACTION");
                this.title = intent.getStringExtra("EXTRA_MESSAGE_TITLE");
                this.message = intent.getStringExtra("EXTRA_MESSAGE_BODY");
                this.positiveLabel =intent.getStringExtra("EXTRA_POSITIVE_ACTION_LABEL");
                this.negativeLabel =intent.getStringExtra("EXTRA_NEGATIVE_ACTION_LABEL");
                this.foregrounded = intent.getBooleanExtra("EXTRA_FOREGROUNDED",false);
            }
            return this;
        }
    }
}
