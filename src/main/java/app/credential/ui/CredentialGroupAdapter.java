/*
 * Shows a RecyclerView list that mixes header rows and credential rows, choosing the layout and
 * view holder from each item's type value. Header rows bind a HeaderListItem and call the refresh
 * callback when their title is tapped. Credential rows bind a TokenListItem, a letter icon and an
 * expandable properties area, and share one row listener. submitList diffs each new list against
 * the current one and never matches rows of different types.
 */
package app.credential.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.BaseCardBinding;
import app.databinding.BaseInfoBinding;
import app.tokens.list.HeaderListItem;
import app.tokens.list.ListItem;
import app.tokens.list.ListItemType;
import app.tokens.list.TokenListItem;
import app.ui.callbacks.CredentialRowListener;
import app.ui.callbacks.RefreshCallback;

import com.melrario.authenticator.business.R;

import java.util.List;

public class CredentialGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keeps a header row's binding so binds reach its views without lookups.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final BaseInfoBinding binding;

        public HeaderViewHolder(BaseInfoBinding itemBinding) {
            super(itemBinding.getRoot());
            this.binding = itemBinding;
        }
    }

    /**
     * Keeps a credential row's binding, including its icon and properties views.
     */
    static class FlavorViewHolder extends RecyclerView.ViewHolder {
        final BaseCardBinding binding;

        public FlavorViewHolder(BaseCardBinding itemBinding) {
            super(itemBinding.getRoot());
            this.binding = itemBinding;
        }
    }

    private CredentialRowListener listener;

    private IconFactory iconFactory;

    private RefreshCallback headerListener;

    /**
     * Null until the first submitList call, and getItemCount reports zero rows while it is null.
     * Only submitList sets this field, storing the given list by reference.
     */
    private List<? extends ListItem> items;

    public CredentialGroupAdapter(CredentialRowListener listener, RefreshCallback headerListener) {
        this.listener = listener;
        this.headerListener = headerListener;
        iconFactory = new InitialsIconFactory();
    }

    /**
     * The clicked view is ignored, so any header title tap triggers the same refresh.
     */
    private void onHeaderClicked(View view) {
        headerListener.onRefresh();
    }


    /**
     * Refreshes the given item
     *
     * @param itemToUpdate {@link ListItem}
     */

    public void refreshItem(ListItem itemToUpdate) {
        // Looks the row up by equals in the current list, so the argument must equal an item the
        // adapter now holds.
        notifyItemChanged(items.indexOf(itemToUpdate));
    }

    /**
     * Returns list of items in adapter
     *
     * @return List of {@link ListItem}
     */

    public List<? extends ListItem> getItems() {
        return this.items;
    }

    /**
     * Updates adapter with new items, dispatching the differences computed by {@link DiffUtil}.
     *
     * @param newItems New items to update.
     */
    public void submitList(final List<? extends ListItem> newItems) {
        if (items == null) {
            items = newItems;
            // With no previous list to diff against, every new row is reported as inserted
            // starting at 0.
            notifyItemRangeInserted(0, newItems.size());
        } else {
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return items.size();
                }

                @Override
                public int getNewListSize() {
                    return newItems.size();
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    final ListItem oldItem = items.get(oldItemPosition);
                    final ListItem newItem = newItems.get(newItemPosition);
                    // only items of the same type value (0 or 1) are compared
                    if (oldItem.getItemType().getValue() == 0 && newItem.getItemType().getValue() == 0) {
                        return newItem.equals(oldItem);
                    } else if (oldItem.getItemType().getValue() == 1 && newItem.getItemType().getValue() == 1) {
                        return newItem.equals(oldItem);
                    } else {
                        // Rows of different type values never count as having equal content.
                        return false;
                    }
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    final ListItem oldItem = items.get(oldItemPosition);
                    final ListItem newItem = newItems.get(newItemPosition);
                    // Rows of type value 0 match only when fully equal, so any change to one
                    // becomes a remove and insert. Rows of value 1 are cast to TokenListItem and
                    // matched by name, so a changed credential with the same name updates in
                    // place.
                    if (oldItem.getItemType().getValue() == 0 && newItem.getItemType().getValue() == 0) {
                        return newItem.equals(oldItem);
                    } else if (oldItem.getItemType().getValue() == 1 && newItem.getItemType().getValue() == 1) {
                        return ((TokenListItem) oldItem).getName().equals(((TokenListItem) newItem).getName());
                    } else {
                        return false;
                    }

                }

            });
            // The old list must stay in place until the diff finishes, because the callbacks read
            // it. It is swapped before dispatch so the notified positions match getItemCount.
            this.items = newItems;
            result.dispatchUpdatesTo(this);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list return -1 instead of throwing. For example, with 5 items,
        // positions -1 and 5 both return -1.
        if (position < 0 || position >= items.size()) {
            return -1;
        }
        return items.get(position).getItemType().getValue();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's own view type, fixed when the holder was created, so the cast
        // matches the holder that onCreateViewHolder built.
        if (holder.getItemViewType() == ListItemType.HEADER.getValue()) {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

            headerViewHolder.binding.setItem((HeaderListItem) items.get(position));
            headerViewHolder.binding.executePendingBindings();
        } else {
            // Every non-header type is treated as a credential row and cast to TokenListItem.
            final FlavorViewHolder flavorViewHolder = (FlavorViewHolder) holder;

            flavorViewHolder.binding.setItem((TokenListItem) items.get(position));
            flavorViewHolder.binding.executePendingBindings();
            flavorViewHolder.binding.icon.setImageDrawable(iconFactory.forCredential((TokenListItem) items.get(position)));
            // Visibility is set both ways because holders are recycled. Otherwise an expanded
            // row's properties would stay visible on a collapsed item.
            if (((TokenListItem) items.get(position)).isExpanded()) {
                flavorViewHolder.binding.propertiesLayout.setVisibility(View.VISIBLE);
            } else {
                flavorViewHolder.binding.propertiesLayout.setVisibility(View.GONE);
            }
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header rows get their click listener once here rather than on each bind. Any other view
        // type, including -1, falls through to the credential layout.
        if (viewType == ListItemType.HEADER.getValue()) {
            final BaseInfoBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                    R.layout.item_credential_header, parent, false);
            binding.titleView.setOnClickListener(view -> onHeaderClicked(view));
            return new HeaderViewHolder(binding);
        }
        final BaseCardBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.item_credential_grouped_flavor, parent, false);
        // Context and listener are shared by all credential rows, so they are set once per
        // inflated view.
        binding.setContext(parent.getContext());
        binding.setListener(listener);
        return new FlavorViewHolder(binding);
    }
}
