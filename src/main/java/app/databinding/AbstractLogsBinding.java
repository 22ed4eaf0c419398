/*
 * Base for the log list screen binding. A subclass passes the views of the layout to the
 * constructor, which keeps the coordinator, the log RecyclerView, the loading bar and the status
 * image as public fields. The loading flag is stored in a protected field that the subclass setter
 * writes and its bind step reads.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractLogsBinding extends ViewDataBinding {
    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView logList;
    @NonNull
    public final android.widget.LinearLayout loadingBar;
    @NonNull
    public final android.widget.ImageView statusImage;

    protected AbstractLogsBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView coloumn1, android.widget.TextView coloumn2, android.widget.TextView coloumn3, android.widget.TextView coloumn4, androidx.coordinatorlayout.widget.CoordinatorLayout coordinator, android.widget.LinearLayout header, androidx.recyclerview.widget.RecyclerView logList, android.widget.LinearLayout loadingProgressBar, com.google.android.material.appbar.AppBarLayout mAppBarLayout, View mDivider, android.widget.ImageView statusImage, android.widget.RelativeLayout relativeLayout, android.widget.TextView watchType) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coordinator = coordinator;
        this.logList = logList;
        // The view passed as loadingProgressBar is exposed under the shorter name loadingBar.
        this.loadingBar = loadingProgressBar;
        this.statusImage = statusImage;
    }

    public abstract void setLoading(boolean loading);
    protected boolean loading;
}
