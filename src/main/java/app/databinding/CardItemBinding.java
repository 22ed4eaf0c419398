/*
 * Binds a TokenListItem to a card. Each setter stores its value, sets a bit in mDirtyFlags and
 * requests a rebind. executeBindings later takes and clears those bits to decide which views to
 * refresh. Click and long-click events on the card and on the expanded layout reach this class
 * through position-tagged listeners that are created once in the constructor. These handlers
 * forward each event to the current CredentialRowListener together with the current item.
 */
package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.credential.ui.ViewUtils;
import app.databinding.adapters.ImageBindingAdapter;
import app.databinding.adapters.TextBindingAdapter;
import app.tokens.list.TokenListItem;
import app.ui.callbacks.CredentialRowListener;
import com.melrario.authenticator.business.R;
import ui.listener.PositionClickListener;
import ui.listener.PositionLongClickListener;

public class CardItemBinding extends BaseCardBinding implements PositionLongClickListener.ItemLongClickHandler, PositionClickListener.ItemClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives layout ids the binding slots 7 to 10, which mapBindings fills by id. Slot 0 is the
     * root, and slots 1 to 6 are views that mapBindings finds through their binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.avatar, 7);
        sViewsWithIds.put(R.id.content, 8);
        sViewsWithIds.put(R.id.properties, 9);
        sViewsWithIds.put(R.id.expandableLayout, 10);
    }

    // views
    private final androidx.cardview.widget.CardView mRootView;
    /**
     * Slot 5, which shows the item's icon drawable. The base class does not expose it.
     */
    private final android.widget.ImageView mIconView;
    /**
     * Slot 6. Its visibility follows item.isExpanded(), and its clicks are forwarded as source 3.
     */
    private final android.widget.LinearLayout mExpandedLayout;
    // listeners
    private final android.view.View.OnLongClickListener mLongClickCallback;
    private final android.view.View.OnClickListener mExpandedClickCallback;
    private final android.view.View.OnClickListener mCardClickCallback;

    // runtime flag for identifying pending rebindings
    private long mDirtyFlags = -1L;

    public CardItemBinding(DataBindingComponent bindingComponent, View root) {
        // Asks for 11 slots, one more than the highest slot index, 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private CardItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts each slot to the type the base constructor expects at that position. For example,
        // slot 1 becomes cardView, slot 4 the title and slot 3 the description.
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[7], (android.widget.LinearLayout) bindings[8], (android.widget.TextView) bindings[4], (android.widget.LinearLayout) bindings[10],
                (android.widget.ImageView) bindings[2], (android.widget.LinearLayout) bindings[9], (androidx.cardview.widget.CardView) bindings[1], (android.widget.TextView) bindings[3]);
        // Clears the binding tags that mapBindings used to locate these views.
        this.titleView.setTag(null);
        this.mRootView = (androidx.cardview.widget.CardView) bindings[0];
        this.mRootView.setTag(null);
        this.mIconView = (android.widget.ImageView) bindings[5];
        this.mIconView.setTag(null);
        this.mExpandedLayout = (android.widget.LinearLayout) bindings[6];
        this.mExpandedLayout.setTag(null);
        this.iconView.setTag(null);
        this.cardView.setTag(null);
        this.descriptionView.setTag(null);
        // Stores this binding as the root view's tag so that it can later be retrieved from the
        // view.
        setRootTag(root);
        // listeners
        mLongClickCallback = new PositionLongClickListener(this, 2);
        mExpandedClickCallback = new PositionClickListener(this, 3);
        mCardClickCallback = new PositionClickListener(this, 1);
        // Sets the full-rebind bit, so the first executeBindings fills every view and attaches the
        // click listeners.
        invalidateAll();
    }

    @Override
    public void setContext(Context Context) {
        this.context = Context;
        synchronized (this) {
            // 0x4 falls inside mask 0xd, so the icon drawable is reloaded. It falls outside mask
            // 0x9, so the texts and visibilities are not rewritten.
            mDirtyFlags |= 0x4L;
        }
        // Uses variable id 2, the same id that setVariable maps to the context.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setListener(CredentialRowListener CredentialRowListener) {
        this.listener = CredentialRowListener;
        synchronized (this) {
            // 0x2 falls inside none of the masks that executeBindings tests, so a new listener
            // redraws nothing. The click handlers read this.listener when a click arrives.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setItem(TokenListItem TokenListItem) {
        this.item = TokenListItem;
        synchronized (this) {
            // 0x1 passes mask 0x9 (texts and visibility) and mask 0xd (icon), but not 0x8, so the
            // click listeners are not attached again.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public final boolean onItemLongClick(int sourceId, View view) {
        // localize variables for thread safety
        CredentialRowListener listener = this.listener;
        TokenListItem item = this.item;
        // sourceId is ignored because only source 2 uses this handler. The listener's return value
        // tells the view whether the long click was consumed. With no listener the method returns
        // false, so the view treats the long click as not handled.
        boolean listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {
            return (listener).onLongClick(view, item);
        }
        return false;
    }
    @Override
    public final void onItemClick(int sourceId, View view) {
        // Source 1 comes from the card and calls onAvatarClick, and source 3 comes from the
        // expanded layout and calls onPropertiesClick. Any other id does nothing. The item passed
        // may be null if setItem was never called.
        switch(sourceId) {
            case 1: {
                CredentialRowListener listener = this.listener;
                TokenListItem item = this.item;
                boolean listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    (listener).onAvatarClick(item);
                }
                break;
            }
            case 3: {
                CredentialRowListener listener = this.listener;
                TokenListItem item = this.item;
                boolean listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    (listener).onPropertiesClick(item);
                }
                break;
            }
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the flags under the lock. A setter that runs while binding is in
            // progress sets its bit again, which causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean itemExpanded = false;
        String itemTitle = null;
        Drawable imageRes = null;
        int itemIconRes = 0;
        TokenListItem item = this.item;
        String description = null;
        Context context = this.context;
        boolean itemVisible = false;

        // Mask 0xd covers the item, the context and a full rebind (0x1 | 0x4 | 0x8). Any of these
        // means the icon drawable must be resolved again.
        if ((dirtyFlags & 0xdL) != 0) {
            // Mask 0x9 covers the item and a full rebind. When only the context changed (flags
            // 0x4), this block is skipped, the texts keep their defaults and they are not applied
            // below.
            if ((dirtyFlags & 0x9L) != 0) {
                if (item != null) {
                    itemExpanded = item.isExpanded();
                    itemTitle = item.getAccountId();
                    itemVisible = item.isVisible();
                    description = item.getDetail();
                }
            }
            // The icon id is read on every 0xd pass, so a change of context alone still uses the
            // current item's icon. With no item the id stays 0.
            if (item != null) {
                itemIconRes = item.getIconRes();
            }
            imageRes = ContextCompat.getDrawable(context, itemIconRes);
        }
        // With a null item, this block passes null texts and false flags on to the adapters.
        if ((dirtyFlags & 0x9L) != 0) {
            TextBindingAdapter.setText(this.titleView, itemTitle);
            ViewUtils.setVisibleOrGone(this.mExpandedLayout, itemExpanded);
            ViewUtils.setVisibleOrGone(this.iconView, itemVisible);
            TextBindingAdapter.setText(this.descriptionView, description);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            ImageBindingAdapter.setImageDrawable(this.mIconView, imageRes);
        }
        // Listeners are attached only on a full rebind, which happens after construction or after
        // invalidateAll. The callback objects are final, so later passes have nothing to reattach.
        if ((dirtyFlags & 0x8L) != 0) {
            this.mExpandedLayout.setOnClickListener(mExpandedClickCallback);
            this.cardView.setOnClickListener(mCardClickCallback);
            this.cardView.setOnLongClickListener(mLongClickCallback);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including 0x2 from setListener, even though that bit
            // changes no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Replaces the flags instead of OR-ing into them. 0x8 alone passes every mask in
                // executeBindings, so no other bit is needed.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 1, 2 and 7 are the same ids the setters pass to notifyPropertyChanged. An unknown id
        // returns false. A value of the wrong type makes the cast throw ClassCastException.
        boolean variableSet = true;
        if (1 == variableId) {
            setListener((app.ui.callbacks.CredentialRowListener) variable);
        }
        else if (2 == variableId) {
            setContext((android.content.Context) variable);
        }
        else if (7 == variableId) {
            setItem((app.tokens.list.TokenListItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so there are no observable fields and every call returns
        // false.
        switch (localFieldId) {
        }
        return false;
    }
}
