package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melrario.authenticator.domain.WorkspaceType;

/**
 * Home status binding. The views are stored under the names the home screen uses: the state
 * switcher, the scan and help images, the advertising icon, the user's name and e-mail, the status
 * and the plan label (the same view as workspaceType, whose visibility is bound).
 */
public abstract class WorkspaceStatusBinding extends ViewDataBinding {
    @NonNull
    public final TextSwitcher statusSwitcher;
    @NonNull
    public final ImageView advertisingIcon;
    @NonNull
    public final ImageView fidoCertificateImg;
    @NonNull
    public final ImageView helpLink;
    @NonNull
    public final ImageView scanButton;
    @NonNull
    public final TextView email;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView workspaceType;
    @NonNull
    public final TextView planLabel;
    @NonNull
    public final LinearLayout workSpaceAndTokenInfo;
    @NonNull
    public final TextView userName;

    // variables
    @Nullable
    protected WorkspaceType mWorkspaceType;

    protected WorkspaceStatusBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextSwitcher authenticatorStateText
        , ImageView bluetoothStateImg
        , ImageView fidoCertificateImg
        , ImageView idmelonGuide
        , ImageView qrCode
        , TextView tokenInfoTextView
        , TextView tokenStatus
        , TextView workspaceType
        , LinearLayout workSpaceAndTokenInfo
        , TextView workSpaceTextView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.statusSwitcher = authenticatorStateText;
        this.advertisingIcon = bluetoothStateImg;
        this.fidoCertificateImg = fidoCertificateImg;
        this.helpLink = idmelonGuide;
        this.scanButton = qrCode;
        this.email = tokenInfoTextView;
        this.statusText = tokenStatus;
        this.workspaceType = workspaceType;
        this.planLabel = workspaceType;
        this.workSpaceAndTokenInfo = workSpaceAndTokenInfo;
        this.userName = workSpaceTextView;
    }

    public abstract void setWorkspaceType(@Nullable WorkspaceType workspaceType);
}
