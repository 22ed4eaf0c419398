/*
 * Base for the pairing screen binding. A subclass hands the views of the layout to the
 * constructor, which keeps four of them as public fields: the empty message, the list, the pair
 * button and the sync progress bar. The paired flag lives in a protected field written by
 * setPaired and read when bindings are applied.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractWelriMexBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView emptyMessage;
    @NonNull
    public final android.widget.ListView pcList;
    @NonNull
    public final android.widget.Button pairButton;
    @NonNull
    public final android.widget.ProgressBar syncProgress;

    protected AbstractWelriMexBinding(Object _bindingComponent, View _root, int _localFieldCount, com.google.android.material.appbar.AppBarLayout appBarLayout, android.widget.TextView emptyMessage, android.widget.ListView pcList, android.widget.RelativeLayout welriMexListViewLayout, android.widget.Button pairButton, android.widget.LinearLayout pairedWitPcLayout, android.widget.ImageView qrCodeImage, android.widget.ProgressBar syncProgress, android.widget.TextView watchType) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyMessage = emptyMessage;
        this.pcList = pcList;
        this.pairButton = pairButton;
        this.syncProgress = syncProgress;
    }

    public abstract void setPaired(boolean paired);
    protected boolean paired;
}
