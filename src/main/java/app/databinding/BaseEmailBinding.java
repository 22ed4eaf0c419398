/*
 * Keeps references to the title text, the email edit text, the next button and one more text view
 * of an email entry layout. The subclass constructor fills them once from its mapBindings slots,
 * and this class declares no binding variables.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class BaseEmailBinding extends ViewDataBinding {
    public final TextView titleText;
    public final EditText mailEditText;
    public final Button nextButton;
    public final TextView eulaTextView;

    protected BaseEmailBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleText, ImageView logoView, EditText mailEditText, Button nextButton, TextView headingText, TextView versionText, TextView eulaTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.mailEditText = mailEditText;
        this.nextButton = nextButton;
        this.eulaTextView = titleText;
    }

}
