/*
 * Abstract data-binding class for the presence alert layout: the constructor receives the layout's
 * views under their layout ids and stores nine of them in public final fields renamed for the
 * alert activity.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Presence alert screen. The views are stored under the names the alert activity uses; the app
 * bar and the clock and location icons are not kept.
 */
public abstract class ActivationBinding extends ViewDataBinding {
    /**
     * Each field is final and set once in the constructor.
     */
    @NonNull
    public final Button approveButton;
    @NonNull
    public final Button denyButton;
    @NonNull
    public final ShapeableImageView workSpaceImage;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final TextView workSpaceInfoText;
    @NonNull
    public final TextView tokenInfoText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final TextView detainText;

    /**
     * Parameters arrive in the layout's view order, so a layout change must be matched here by
     * position.
     */
    protected ActivationBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppBarLayout appBarLayout
        , Button btnApprove
        , Button btnDeny
        , ImageView imgClock
        , ImageView imgLocation
        , ShapeableImageView imgRpAvatar
        , ImageView imgUser
        , TextView txtLocation
        , TextView txtRequestType
        , TextView txtRpName
        , TextView txtTime
        , TextView txtUserName
    ) {
        // ViewDataBinding's constructor must run first with the component, root view and count of
        // observed local fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.approveButton = btnApprove;
        this.denyButton = btnDeny;
        // The new names do not follow the layout ids: imgRpAvatar becomes workSpaceImage, imgUser
        // avatarImage, txtLocation workSpaceInfoText, txtRequestType tokenInfoText, txtRpName
        // titleText, txtTime messageText and txtUserName detainText.
        this.workSpaceImage = imgRpAvatar;
        this.avatarImage = imgUser;
        this.workSpaceInfoText = txtLocation;
        this.tokenInfoText = txtRequestType;
        this.titleText = txtRpName;
        this.messageText = txtTime;
        this.detainText = txtUserName;
    }
}
