/*
 * Keeps references to the text views, image, layouts and button of a request detail layout. The
 * concrete binding hands these views to the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class BaseRequestDetailBinding extends ViewDataBinding {
    public final TextView titleText;
    public final LinearLayout contentLayout;
    public final ImageView iconView;
    public final TextView locationText;
    public final TextView timeText;
    public final TextView requestTypeText;
    public final LinearLayout footerLayout;
    public final Button actionButton;
    public final TextView userNameText;
    public final LinearLayout statusLayout;
    public final TextView replyText;

    /**
     * Fields are filled by position, not by matching names. For example, headingTextView becomes
     * requestTypeText, neverAskButton becomes actionButton and txtPermissionSubject becomes
     * replyText. A caller must therefore pass the views in exactly this parameter order.
     */
    protected BaseRequestDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView appSpecificNameTextView, LinearLayout appSpecificNameLayout, ImageView bodyImageView, ConstraintLayout bodyLinearLayout, LinearLayout buttonsLayout, TextView expirationTextView, LinearLayout expiryLayout, TextView expiryValueTextView, TextView headingTextView, LinearLayout loadingBottomLayout, Button neverAskButton, TextView subjectNameTextView, LinearLayout textLayot, RelativeLayout topLayot, TextView txtPermissionSubject, LinearLayout viewOverlay) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = appSpecificNameTextView;
        this.contentLayout = appSpecificNameLayout;
        this.iconView = bodyImageView;
        this.locationText = expirationTextView;
        this.timeText = expiryValueTextView;
        this.requestTypeText = headingTextView;
        this.footerLayout = loadingBottomLayout;
        this.actionButton = neverAskButton;
        this.userNameText = subjectNameTextView;
        this.statusLayout = textLayot;
        this.replyText = txtPermissionSubject;
    }

}
