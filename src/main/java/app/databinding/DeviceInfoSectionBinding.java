/*
 * The constructor receives the device-details section's eleven label and container views from the
 * subclass, and it only passes the binding component, root and local field count on to
 * ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class DeviceInfoSectionBinding extends ViewDataBinding {
    protected DeviceInfoSectionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView appVersionInfo
        , android.widget.LinearLayout appVersionLayout
        , android.widget.TextView ipInfo
        , android.widget.LinearLayout ipLayout
        , android.widget.TextView lastActiveInfo
        , android.widget.TextView locationInfo
        , android.widget.LinearLayout locationLayout
        , android.widget.TextView osInfo
        , android.widget.LinearLayout osInfoLayout
        , android.widget.TextView pcNameInfo
        , android.widget.LinearLayout pcNameLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
