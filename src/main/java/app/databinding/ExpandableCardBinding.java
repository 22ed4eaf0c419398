/*
 * Binds a TokenListItem to an expandable card. Each setter stores its value in a field inherited
 * from TokenDetailsBinding, sets a bit in mDirtyFlags and requests a rebind. executeBindings then
 * uses those bits to refresh six text and visibility targets and the icon. Clicks and long clicks
 * on the title layout, and clicks on the expanded layout, arrive through position-tagged listeners
 * built once in the constructor. They are forwarded to the current CredentialRowListener together
 * with the current item.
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

public class ExpandableCardBinding extends TokenDetailsBinding implements PositionLongClickListener.ItemLongClickHandler, PositionClickListener.ItemClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids receive slots 9 to 12. Slot 0 is the root, and slots 1 to 8 are views that mapBindings
     * finds through their binding tags. That makes 13 slots in all.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.avatar, 9);
        sViewsWithIds.put(R.id.content, 10);
        sViewsWithIds.put(R.id.properties, 11);
        sViewsWithIds.put(R.id.expandableLayout, 12);
    }

    // views
    private final androidx.cardview.widget.CardView mRootView;
    /**
     * Slot 7, which shows the icon drawable and is not part of the base class.
     */
    private final android.widget.ImageView mIconView;
    /**
     * Slot 8, whose visibility follows isExpanded() and whose clicks are forwarded as source 3.
     */
    private final android.widget.LinearLayout mExpandedLayout;
    // listeners
    private final android.view.View.OnLongClickListener mLongClickCallback;
    private final android.view.View.OnClickListener mExpandedClickCallback;
    private final android.view.View.OnClickListener mTitleClickCallback;

    // runtime flag for identifying pending rebindings
    private long mDirtyFlags = -1L;

    public ExpandableCardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private ExpandableCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts each slot to the type the TokenDetailsBinding constructor expects at that
        // position. The order is the parameter order, not slot order: for example, slot 6 comes
        // third and slot 1 ninth.
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[9], (android.widget.LinearLayout) bindings[10], (android.widget.TextView) bindings[6], (android.widget.TextView) bindings[5],
                (android.widget.TextView) bindings[4], (android.widget.LinearLayout) bindings[12], (android.widget.ImageView) bindings[2], (android.widget.LinearLayout) bindings[11], (android.widget.LinearLayout) bindings[1],
                (android.widget.TextView) bindings[3]);
        // Clears the binding tags that mapBindings used to find these views.
        this.cardDetailLayout.setTag(null);
        this.copyButton.setTag(null);
        this.loopView.setTag(null);
        this.mRootView = (androidx.cardview.widget.CardView) bindings[0];
        this.mRootView.setTag(null);
        this.mIconView = (android.widget.ImageView) bindings[7];
        this.mIconView.setTag(null);
        this.mExpandedLayout = (android.widget.LinearLayout) bindings[8];
        this.mExpandedLayout.setTag(null);
        this.menuImage.setTag(null);
        this.titleLayout.setTag(null);
        this.verCodeTv.setTag(null);
        // Stores this binding on the root view so that it can be retrieved from the view later.
        setRootTag(root);
        // listeners
        mLongClickCallback = new PositionLongClickListener(this, 2);
        mExpandedClickCallback = new PositionClickListener(this, 3);
        mTitleClickCallback = new PositionClickListener(this, 1);
        // The full-rebind bit makes the first executeBindings fill every view and attach the
        // listeners.
        invalidateAll();
    }

    @Override
    public void setContext(Context Context) {
        this.context = Context;
        synchronized (this) {
            // 0x4 passes mask 0xd only, so a new context reloads the icon but leaves the texts
            // alone.
            mDirtyFlags |= 0x4L;
        }
        // Uses id 2, the same id that setVariable maps to the context.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setSettingsViewModel(CredentialRowListener settingsViewModel) {
        this.settingsViewModel = settingsViewModel;
        synchronized (this) {
            // 0x2 passes no mask in executeBindings, so nothing is redrawn. The click handlers
            // read settingsViewModel when a click arrives.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setTokenViewModel(TokenListItem tokenViewModel) {
        this.tokenViewModel = tokenViewModel;
        synchronized (this) {
            // 0x1 passes masks 0x9 and 0xd, so both the texts and the icon are refreshed, but the
            // listeners are not reattached.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public final boolean onItemLongClick(int sourceId, View view) {
        // localize variables for thread safety
        TokenListItem tokenViewModel = this.tokenViewModel;
        CredentialRowListener settingsViewModel = this.settingsViewModel;
        // sourceId is ignored because only source 2 is wired to this handler. The result tells the
        // view whether the long click was consumed, and it is false when no listener is set.
        boolean settingsViewModelJavaLangObjectNull = (settingsViewModel) != (null);
        if (settingsViewModelJavaLangObjectNull) {
            return (settingsViewModel).onLongClick(view, tokenViewModel);
        }
        return false;
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // Source 1 calls onAvatarClick and source 3 calls onPropertiesClick. Other ids do nothing.
        // The token item may be null if it was never set.
        switch (sourceId) {
            case 1: {
                TokenListItem tokenViewModel = this.tokenViewModel;
                CredentialRowListener settingsViewModel = this.settingsViewModel;
                boolean settingsViewModelJavaLangObjectNull = (settingsViewModel) != (null);
                if (settingsViewModelJavaLangObjectNull) {
                    (settingsViewModel).onAvatarClick(tokenViewModel);
                }
                break;
            }
            case 3: {
                TokenListItem tokenViewModel = this.tokenViewModel;
                CredentialRowListener settingsViewModel = this.settingsViewModel;
                boolean settingsViewModelJavaLangObjectNull = (settingsViewModel) != (null);
                if (settingsViewModelJavaLangObjectNull) {
                    (settingsViewModel).onPropertiesClick(tokenViewModel);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the flags in one locked step means a setter that runs during
            // binding leaves its bit set for the next pass.
            mDirtyFlags = 0;
        }
        TokenListItem tokenViewModel = this.tokenViewModel;
        Context context = this.context;
        Drawable iconDrawable = null;
        int tokenViewModelIconRes = 0;
        String tokenViewModelExtra = null;
        boolean tokenViewModelExpanded = false;
        String tokenViewModelAccountId = null;
        boolean tokenViewModelVisible = false;
        String tokenViewModelDetail = null;
        String tokenViewModelSubtitle = null;

        // Mask 0xd equals 0x1 | 0x4 | 0x8: a new item, a new context or a full rebind.
        if ((dirtyFlags & 0xdL) != 0) {
            // Mask 0x9 equals 0x1 | 0x8. With only 0x4 set, the six values keep their defaults and
            // are not applied below.
            if ((dirtyFlags & 0x9L) != 0) {
                if (tokenViewModel != null) {
                    tokenViewModelExtra = tokenViewModel.getExtra();
                    tokenViewModelExpanded = tokenViewModel.isExpanded();
                    tokenViewModelAccountId = tokenViewModel.getAccountId();
                    tokenViewModelVisible = tokenViewModel.isVisible();
                    tokenViewModelDetail = tokenViewModel.getDetail();
                    tokenViewModelSubtitle = tokenViewModel.getSubtitle();
                }
            }
            // The icon id is fetched on every 0xd pass, so a change of context alone still uses
            // the current item's icon. With no item the id stays 0.
            if (tokenViewModel != null) {
                tokenViewModelIconRes = tokenViewModel.getIconRes();
            }
            iconDrawable = ContextCompat.getDrawable(context, tokenViewModelIconRes);
        }
        // With a null item, the adapters receive null texts and false flags.
        if ((dirtyFlags & 0x9L) != 0) {
            TextBindingAdapter.setText(this.cardDetailLayout, tokenViewModelAccountId);
            TextBindingAdapter.setText(this.copyButton, tokenViewModelSubtitle);
            TextBindingAdapter.setText(this.loopView, tokenViewModelExtra);
            ViewUtils.setVisibleOrGone(this.mExpandedLayout, tokenViewModelExpanded);
            ViewUtils.setVisibleOrGone(this.menuImage, tokenViewModelVisible);
            // The detail string is written to verCodeTv. The account id, subtitle and extra
            // strings go to the three targets above.
            TextBindingAdapter.setText(this.verCodeTv, tokenViewModelDetail);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            ImageBindingAdapter.setImageDrawable(this.mIconView, iconDrawable);
        }
        // Only on a full rebind, because the callback objects never change after construction.
        if ((dirtyFlags & 0x8L) != 0) {
            this.mExpandedLayout.setOnClickListener(mExpandedClickCallback);
            this.titleLayout.setOnClickListener(mTitleClickCallback);
            this.titleLayout.setOnLongClickListener(mLongClickCallback);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit counts as pending, including 0x2, which updates no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. 0x8 alone satisfies every mask in executeBindings.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 1, 2 and 7 match the ids the setters pass to notifyPropertyChanged. An unknown id
        // returns false, and a value of the wrong type throws ClassCastException.
        boolean variableSet = true;
        if (1 == variableId) {
            setSettingsViewModel((app.ui.callbacks.CredentialRowListener) variable);
        }
        else if (2 == variableId) {
            setContext((android.content.Context) variable);
        }
        else if (7 == variableId) {
            setTokenViewModel((app.tokens.list.TokenListItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields to track.
        switch (localFieldId) {
        }
        return false;
    }
}
