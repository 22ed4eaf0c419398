/*
 * Abstract binding type for the fragment_fourth_intro layout. It has no views or variables of its
 * own. Its static inflate methods give callers a binding for that layout without naming a concrete
 * class; SimpleLayoutBinding extends it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melrario.authenticator.business.R;

public abstract class FourthIntroBinding extends ViewDataBinding {

    protected FourthIntroBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public static FourthIntroBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent registered through DataBindingUtil.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FourthIntroBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object DataBindingComponent) {
        // Inflates the layout into root, attaching it only when attachToRoot is true, and returns
        // the binding created for it, typed as this class.
        return ViewDataBinding.<FourthIntroBinding>inflateInternal(inflater, R.layout.fragment_fourth_intro, root, attachToRoot, DataBindingComponent);
    }
}
