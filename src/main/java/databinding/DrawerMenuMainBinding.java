/*
 * Holds the entries of the drawer_menu_main layout under its LinearLayout root. inflate builds the
 * tree and bind looks up each entry by id. ActivityMainBinding also calls bind directly on the
 * menu found inside the main layout, so this root must be a LinearLayout there too. All fields are
 * final and set once in the private constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melrario.authenticator.R;

/**
 * View binding of drawer_menu_main: the main screen's drawer entries.
 */
public final class DrawerMenuMainBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;

    /**
     * Most entries are typed as plain View, so callers reach View members such as click listeners
     * without a cast.
     */
    @NonNull
    public final android.view.View itemScanQr;

    @NonNull
    public final android.view.View itemSettings;

    @NonNull
    public final android.view.View itemLogs;

    @NonNull
    public final android.view.View itemBatteryOptimization;

    @NonNull
    public final android.view.View itemExactAlarm;

    @NonNull
    public final android.view.View itemNotificationSettings;

    @NonNull
    public final android.view.View itemVibrate;

    /**
     * The only entry with a specific widget type, so its checked state is reachable without a
     * cast.
     */
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat switchVibrate;

    @NonNull
    public final android.view.View itemHowItWorks;

    @NonNull
    public final android.view.View itemSendLogs;

    @NonNull
    public final android.view.View itemAbout;

    /**
     * Private; the parameter order decides which view lands in which field.
     */
    private DrawerMenuMainBinding(android.widget.LinearLayout rootView, android.view.View itemScanQr, android.view.View itemSettings, android.view.View itemLogs, android.view.View itemBatteryOptimization, android.view.View itemExactAlarm, android.view.View itemNotificationSettings, android.view.View itemVibrate, androidx.appcompat.widget.SwitchCompat switchVibrate, android.view.View itemHowItWorks, android.view.View itemSendLogs, android.view.View itemAbout) {
        this.rootView = rootView;
        this.itemScanQr = itemScanQr;
        this.itemSettings = itemSettings;
        this.itemLogs = itemLogs;
        this.itemBatteryOptimization = itemBatteryOptimization;
        this.itemExactAlarm = itemExactAlarm;
        this.itemNotificationSettings = itemNotificationSettings;
        this.itemVibrate = itemVibrate;
        this.switchVibrate = switchVibrate;
        this.itemHowItWorks = itemHowItWorks;
        this.itemSendLogs = itemSendLogs;
        this.itemAbout = itemAbout;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DrawerMenuMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so parent layout params are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DrawerMenuMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added below, so bind receives the layout's own root.
        View root = inflater.inflate(R.layout.drawer_menu_main, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DrawerMenuMainBinding bind(@NonNull View rootView) {
        // Each lookup relies on the layout containing that id. A missing id leaves the field null,
        // with no check despite @NonNull.
        android.view.View itemScanQr = rootView.findViewById(R.id.itemScanQr);
        android.view.View itemSettings = rootView.findViewById(R.id.itemSettings);
        android.view.View itemLogs = rootView.findViewById(R.id.itemLogs);
        android.view.View itemBatteryOptimization = rootView.findViewById(R.id.itemBatteryOptimization);
        android.view.View itemExactAlarm = rootView.findViewById(R.id.itemExactAlarm);
        android.view.View itemNotificationSettings = rootView.findViewById(R.id.itemNotificationSettings);
        android.view.View itemVibrate = rootView.findViewById(R.id.itemVibrate);
        // A view under switchVibrate that is not a SwitchCompat throws ClassCastException at this
        // assignment.
        androidx.appcompat.widget.SwitchCompat switchVibrate = rootView.findViewById(R.id.switchVibrate);
        android.view.View itemHowItWorks = rootView.findViewById(R.id.itemHowItWorks);
        android.view.View itemSendLogs = rootView.findViewById(R.id.itemSendLogs);
        android.view.View itemAbout = rootView.findViewById(R.id.itemAbout);
        // All entries but the switch share the View type, so a misordered argument compiles and
        // silently crosses two fields. rootView must be a LinearLayout or the cast throws.
        return new DrawerMenuMainBinding((android.widget.LinearLayout) rootView, itemScanQr, itemSettings, itemLogs, itemBatteryOptimization, itemExactAlarm, itemNotificationSettings, itemVibrate, switchVibrate, itemHowItWorks, itemSendLogs, itemAbout);
    }
}
