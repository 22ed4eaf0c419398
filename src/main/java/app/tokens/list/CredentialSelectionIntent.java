/*
 * Reads a credential-selection request out of an Android Intent into an immutable value object.
 * Callers create a Builder, call fromIntent to copy the notification id, source action and
 * eligible credential ids, then call build. build returns null instead of an object when the
 * action or the id list is missing or empty. The extras come from a nested bundle when one is
 * present, otherwise straight from the intent.
 */
package app.tokens.list;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.injection.Logger;

import java.util.List;

public class CredentialSelectionIntent {
    private final int notificationId;

    @NonNull
    private final String sourceAction;

    @NonNull
    private final List<String> eligibleIds;

    private CredentialSelectionIntent(Builder builder) {
        this.notificationId = builder.notificationId;
        this.sourceAction = builder.sourceAction;
        // The list reference is taken from the builder as is, with no copy made here.
        this.eligibleIds = builder.eligibleIds;
    }

    public List<String> getEligibleIds() {
        return eligibleIds;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getSourceAction() {
        return sourceAction;
    }

    @NonNull
    @Override
    public String toString() {
        return String.format(
                "CredentialSelectionIntent: \n" +
                        "\tID                      = %d, \n" +
                        "\tSource Action           = %s, \n" +
                        "\tNumber of Eligible Ids  = %d",
                notificationId, sourceAction, eligibleIds.size());
    }

    public static final class Builder {
        private int notificationId;

        @Nullable
        private String sourceAction;
        @Nullable
        private List<String> eligibleIds;

        @Nullable
        public CredentialSelectionIntent build(){
            // This guard is what backs the NonNull fields: an empty string or empty list counts as
            // missing just like null, while notificationId is not checked, so an id of 0 passes.
            if(sourceAction == null || sourceAction.isEmpty() || eligibleIds == null || eligibleIds.isEmpty()) {
                Logger.warn(CredentialSelectionIntent.class.getSimpleName(),"some of the {sourceAction, eligibleIds} values is NULL.");
                return null;
            }

            return new CredentialSelectionIntent(this);
        }

        @NonNull
        public Builder fromIntent(@NonNull final Intent intent){
            // The id is always read from the intent itself, never from the bundle, and is 0 when
            // absent.
            this.notificationId = intent.getIntExtra("EXTRA_NOTIFICATION_ID", 0);
            // Extras come either wrapped in a bundle or directly on the intent
            Bundle inputBundle = intent.getBundleExtra("EXTRA_BUNDLE");
            // When a bundle exists, these two keys set directly on the intent are ignored, even if
            // the bundle lacks them.
            if(inputBundle != null) {
                this.sourceAction = inputBundle.getString("EXTRA_SOURCE_ACTION");
                this.eligibleIds = inputBundle.getStringArrayList("EXTRA_ELIGIBLE_CREDENTIALS");
            } else {
                this.sourceAction = intent.getStringExtra("EXTRA_SOURCE_ACTION");
                this.eligibleIds = intent.getStringArrayListExtra("EXTRA_ELIGIBLE_CREDENTIALS");
            }
            return this;
        }
    }
}
