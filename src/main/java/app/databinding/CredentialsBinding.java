/*
 * Holds the credentials screen's list and empty-state text, plus an empty flag that subclasses
 * turn into visibility. The flag defaults to false.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class CredentialsBinding extends ViewDataBinding {
    // views
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView credentialsList;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView credentials;
    @NonNull
    public final android.widget.TextView emptyText;

    // variables
    protected boolean mEmpty;

    protected CredentialsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView credentialsList
        , android.widget.TextView emptyText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.credentialsList = credentialsList;
        // credentialsList and credentials both refer to the same RecyclerView.
        this.credentials = credentialsList;
        this.emptyText = emptyText;
    }
}
