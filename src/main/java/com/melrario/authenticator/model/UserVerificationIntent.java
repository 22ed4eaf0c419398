/*
 * Holds the fields of a user-verification prompt read out of an Android Intent: notification id,
 * source action, title, body, a lock-screen flag and a foregrounded flag. A caller fills a Builder
 * with setIntent and then calls build, which copies the fields into an immutable instance. Extras
 * come from a nested bundle when one is present, and otherwise directly from the intent. build
 * returns null unless the source action, title and body are all non-empty.
 */
package com.melrario.authenticator.model;

import android.content.Intent;
import android.os.Bundle;

public class UserVerificationIntent {
    private final int notificationId;
    private final String sourceAction;
    private final String messageTitle;
    private final String messageBody;
    private final boolean lockScreen;
    private final boolean foregrounded;

    private UserVerificationIntent(Builder builder) {
        this.notificationId = builder.notificationId;
        this.sourceAction = builder.sourceAction;
        this.messageTitle = builder.messageTitle;
        this.messageBody = builder.messageBody;
        this.lockScreen = builder.lockScreen;
        this.foregrounded = builder.foregrounded;
    }

    public int getNotificationId() { return this.notificationId; }
    public String getSourceAction() { return this.sourceAction; }
    public String getMessageTitle() { return this.messageTitle; }
    public String getMessageBody() { return this.messageBody; }
    public boolean isLockScreen() { return this.lockScreen; }
    public boolean isForegrounded() { return this.foregrounded; }

    @Override
    public String toString() {
        return "UserVerificationIntent{" +
                "notificationId=" + notificationId +
                ", sourceAction='" + sourceAction + '\'' +
                ", messageTitle='" + messageTitle + '\'' +
                ", messageBody='" + messageBody + '\'' +
                ", lockScreen=" + lockScreen +
                ", foregrounded=" + foregrounded +
                '}';
    }

    public final static class Builder {
        private int notificationId;
        private String sourceAction;
        private String messageTitle;
        private String messageBody;
        private boolean lockScreen;
        private boolean foregrounded;

        /**
         * Calling build without setIntent leaves the required strings null, so it returns null.
         * The two flags need no check because they default to false.
         */
        public UserVerificationIntent build() {
            if (this.sourceAction != null && !this.sourceAction.isEmpty()
                    && this.messageTitle != null && !this.messageTitle.isEmpty()
                    && this.messageBody != null && !this.messageBody.isEmpty()) {
                return new UserVerificationIntent(this);
            }
            return null;
        }

        public Builder setIntent(Intent intent) {
            // The notification id is read from the intent, not the bundle, in both branches, and
            // it is 0 when absent.
            this.notificationId = intent.getIntExtra("EXTRA_NOTIFICATION_ID", 0);
            Bundle bundle = intent.getBundleExtra("EXTRA_BUNDLE");
            // With a bundle present, only its values are used, so lock-screen and foregrounded
            // flags placed directly on the intent are ignored.
            if (bundle != null) {
                this.sourceAction = bundle.getString("EXTRA_SOURCE_ACTION");
                this.messageTitle = bundle.getString("EXTRA_MESSAGE_TITLE");
                this.messageBody = bundle.getString("EXTRA_MESSAGE_BODY");
                this.lockScreen = bundle.getBoolean("EXTRA_LOCK_SCREEN", false);
                this.foregrounded = bundle.getBoolean("EXTRA_FOREGROUNDED",false);
            }
            else {
                this.sourceAction = intent.getStringExtra("EXTRA_SOURCE_ACTION");
                this.messageTitle = intent.getStringExtra("EXTRA_MESSAGE_TITLE");
                this.messageBody = intent.getStringExtra("EXTRA_MESSAGE_BODY");
                this.lockScreen = intent.getBooleanExtra("EXTRA_LOCK_SCREEN", false);
                this.foregrounded = intent.getBooleanExtra("EXTRA_FOREGROUNDED",false);
            }
            return this;
        }
    }
}
