/*
 * Maps integer action codes to the kinds of activity-log entry, with a lookup that falls back to
 * UNKNOWN. Each constant carries its code, and Companion.ofValue scans values() in declaration
 * order for the first constant whose code matches. A null or unmatched code yields UNKNOWN rather
 * than null.
 */
package com.melrario.authenticator.model;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ActivityLogAction {
    UNKNOWN(-1),
    MAKE_CREDENTIAL(1),
    GET_ASSERTION(2);

    public static final Companion Companion = new Companion(null);
    private final int action;

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private ActivityLogAction(int action) {
        this.action = action;
    }

    public final int getAction() {
        return this.action;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ActivityLogAction ofValue(Integer num) {
            ActivityLogAction activityLogAction;
            ActivityLogAction[] activityLogActions = ActivityLogAction.values();
            int length = activityLogActions.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    activityLogAction = null;
                    break;
                }
                activityLogAction = activityLogActions[i];
                int action = activityLogAction.getAction();
                // A null num never matches, so the loop runs to the end and the method returns
                // UNKNOWN. For example, ofValue(2) stops at GET_ASSERTION, while ofValue(7) ends
                // with null, which maps to UNKNOWN.
                if (num == null || action != num.intValue()) {
                    i++;
                } else {
                    break;
                }
            }
            return activityLogAction == null ? ActivityLogAction.UNKNOWN : activityLogAction;
        }
    }
}
