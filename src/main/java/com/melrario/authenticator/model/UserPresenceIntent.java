/*
 * Holds the fields of a user-presence prompt read out of an Android Intent: notification id,
 * source action, title, body, approve and deny labels, and a foregrounded flag. A caller fills a
 * Builder with setIntent and then calls build, which copies the builder's fields into an immutable
 * instance. The extras come from a nested bundle when one is present, and otherwise straight from
 * the intent. build returns null when the source action, title or body is missing or empty, so
 * callers must check for null.
 */
package com.melrario.authenticator.model;

import android.content.Intent;
import android.os.Bundle;

public class UserPresenceIntent {
    private final int notificationId;
    private final String sourceAction;
    private final String messageTitle;
    private final String messageBody;
    private final String approveLabel;
    private final String denyLabel;
    private final boolean foregrounded;

    private UserPresenceIntent(Builder builder) {
        this.notificationId = builder.notificationId;
        this.sourceAction = builder.sourceAction;
        this.messageTitle = builder.messageTitle;
        this.messageBody = builder.messageBody;
        this.approveLabel = builder.approveLabel;
        this.denyLabel = builder.denyLabel;
        this.foregrounded = builder.foregrounded;
    }

    public int getNotificationId() { return this.notificationId; }
    public String getSourceAction() { return this.sourceAction; }
    public String getMessageTitle() { return this.messageTitle; }
    public String getMessageBody() { return this.messageBody; }
    public String getApproveLabel() { return this.approveLabel; }
    public String getDenyLabel() { return this.denyLabel; }
    public boolean isForegrounded() { return this.foregrounded; }

    @Override
    public String toString() {
        return "UserPresenceIntent{" +
                "notificationId=" + notificationId +
                ", sourceAction='" + sourceAction + '\'' +
                ", messageTitle='" + messageTitle + '\'' +
                ", messageBody='" + messageBody + '\'' +
                ", approveLabel='" + approveLabel + '\'' +
                ", denyLabel='" + denyLabel + '\'' +
                ", foregrounded=" + foregrounded +
                '}';
    }

    public final static class Builder {
        private int notificationId;
        private String sourceAction;
        private String messageTitle;
        private String messageBody;
        private String approveLabel;
        private String denyLabel;
        private boolean foregrounded;

        /**
         * Only the source action, title and body are required, and the two labels may stay null.
         * Calling build before setIntent leaves all three required strings null, so it returns
         * null.
         */
        public UserPresenceIntent build() {
            if (this.sourceAction != null && !this.sourceAction.isEmpty()
                    && this.messageTitle != null && !this.messageTitle.isEmpty()
                    && this.messageBody != null && !this.messageBody.isEmpty()) {
                return new UserPresenceIntent(this);
            }
            return null;
        }

        public Builder setIntent(Intent intent) {
            // The notification id is read from the intent itself even when a bundle is used, and
            // it defaults to 0 when absent.
            this.notificationId = intent.getIntExtra("EXTRA_NOTIFICATION_ID", 0);
            Bundle bundle = intent.getBundleExtra("EXTRA_BUNDLE");
            // When EXTRA_BUNDLE is present, all the other extras come only from it and extras set
            // directly on the intent are ignored. Foregrounded defaults to false in either branch.
            if (bundle != null) {
                this.sourceAction = bundle.getString("EXTRA_SOURCE_ACTION");
                this.messageTitle = bundle.getString("EXTRA_MESSAGE_TITLE");
                this.messageBody = bundle.getString("EXTRA_MESSAGE_BODY");
                this.approveLabel = bundle.getString("EXTRA_POSITIVE_ACTION_LABEL");
                this.denyLabel = bundle.getString("EXTRA_NEGATIVE_ACTION_LABEL");
                this.foregrounded = bundle.getBoolean("EXTRA_FOREGROUNDED", false);
            }
            else {
                this.sourceAction = intent.getStringExtra("EXTRA_SOURCE_ACTION");
                this.messageTitle = intent.getStringExtra("EXTRA_MESSAGE_TITLE");
                this.messageBody = intent.getStringExtra("EXTRA_MESSAGE_BODY");
                this.approveLabel = intent.getStringExtra("EXTRA_POSITIVE_ACTION_LABEL");
                this.denyLabel = intent.getStringExtra("EXTRA_NEGATIVE_ACTION_LABEL");
                this.foregrounded = intent.getBooleanExtra("EXTRA_FOREGROUNDED", false);
            }
            return this;
        }
    }
}
