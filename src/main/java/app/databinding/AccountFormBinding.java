/*
 * Holds the views of the account form and its nullable Boolean checked variable, which subclasses
 * apply to those views. The subclass constructor passes in the views it has looked up. Several
 * views are exposed under two field names.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class AccountFormBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.CheckBox checkBox;
    @NonNull
    public final android.widget.Button createButton;
    @NonNull
    public final android.widget.EditText firstNameEdit;
    @NonNull
    public final android.widget.EditText lastNameEdit;

    @NonNull
    public final android.widget.CheckBox eulaCheckbox;
    @NonNull
    public final android.widget.EditText individualFirstName;
    @NonNull
    public final android.widget.EditText individualLastName;

    // variables
    protected Boolean mChecked;

    protected AccountFormBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.CheckBox checkBox
        , android.widget.Button individualCreate
        , android.widget.EditText individualFirstName
        , android.widget.EditText individualLastName
        , android.widget.TextView textView9
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // checkBox and eulaCheckbox get the same CheckBox. firstNameEdit and individualFirstName
        // share one EditText, and so do lastNameEdit and individualLastName, so either name
        // reaches the same view.
        this.checkBox = checkBox;
        this.createButton = individualCreate;
        this.firstNameEdit = individualFirstName;
        this.lastNameEdit = individualLastName;
        this.eulaCheckbox = checkBox;
        this.individualFirstName = individualFirstName;
        this.individualLastName = individualLastName;
    }
    /**
     * Implementations store the value, mark it dirty and schedule a rebind. Null is allowed.
     */
    public abstract void setChecked(@Nullable Boolean Checked);

    /**
     * Returns the last value stored by setChecked, or null if it has never been called.
     */
    @Nullable
    public Boolean isChecked() {
        return mChecked;
    }
}
