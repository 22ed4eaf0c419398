/*
 * Binds an info card layout to a HeaderListItem. setItem stores the item in the inherited
 * infoModel field, sets dirty bit 0x1 and requests a rebind; executeBindings then copies the
 * item's title into subtitleView. Bit 0x2 is the full-invalidate bit that the constructor sets
 * through invalidateAll. mapBindings fills three slots: the root CardView at 0, a tagged text view
 * at 1, and the showActivities view, found by id, at 2.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.tokens.list.HeaderListItem;
import com.melrario.authenticator.business.R;

public class ActivityCardBindingImpl extends BaseInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.showActivities, 2);
    }
    /**
     * All bits are set at construction; the constructor's invalidateAll replaces them with 0x2.
     */
    private long mDirtyFlags = -1L;

    public ActivityCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags that let mapBindings find the card and the bound text view.
        this.cardView.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 alone is enough to make executeBindings refresh the subtitle.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setItem(@Nullable HeaderListItem item) {
        // The item is written before the dirty bit, so the scheduled rebind sees the new item.
        this.infoModel = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers about variable id 7, the id that setVariable routes to setItem.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swaps the mask out under the lock, so a setItem call arriving during the pass triggers
        // another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Remains null when there is no item.
        java.lang.String subtitle = null;
        app.tokens.list.HeaderListItem infoModel = this.infoModel;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null item leaves subtitle null instead of throwing.
                if (infoModel != null) {
                    // read item.title
                    subtitle = infoModel.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Runs only after setItem or a full invalidate. An item titled "Recent" sets the
            // view's text to "Recent", and a null item passes null to setText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, subtitle);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts only id 7, and other ids return false. A value of another type fails the cast.
        if (7 == variableId) {
            setItem((app.tokens.list.HeaderListItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }
}
