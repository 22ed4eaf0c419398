/*
 * Feeds a RecyclerView with credential rows. Each row is bound through data binding to a
 * TokenListItem and to one shared row listener, which is set once per inflated view. The list can
 * be replaced wholesale with setItems, which redraws every row, or through submitList, which diffs
 * the new list against the current one with DiffUtil and reports only the changes. Binding also
 * sets a letter icon from InitialsIconFactory and shows the action area only for expanded items.
 */
package app.credential.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.TokenDetailsBinding;
import app.tokens.list.TokenListItem;
import app.ui.callbacks.CredentialRowListener;

import com.melrario.authenticator.business.R;

import java.util.List;

public class CredentialAdapter extends RecyclerView.Adapter<CredentialAdapter.CredentialViewHolder> {

    static class CredentialViewHolder extends RecyclerView.ViewHolder {
        final TokenDetailsBinding binding;

        public CredentialViewHolder(TokenDetailsBinding itemBinding) {
            super(itemBinding.getRoot());
            this.binding = itemBinding;
        }
    }

    private CredentialRowListener listener;

    private IconFactory iconProvider;

    public CredentialAdapter(CredentialRowListener listener) {
        this.listener = listener;
        // Icons always come from the initials factory, since the constructor takes no other
        // factory.
        iconProvider = new InitialsIconFactory();
    }

    /**
     * Null until the first setItems or submitList call, and getItemCount treats null as zero rows.
     * The caller's list is stored by reference.
     */
    private List<TokenListItem> items;

    /**
     * Replaces the adapter items
     *
     * @param items items to show
     */


    public void setItems(List<TokenListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Refreshes the given item
     *
     * @param itemToUpdate {@link TokenListItem}
     */

    public void refreshItem(TokenListItem itemToUpdate) {
        // Finds the row by equals in the current list, so the argument must equal an item the
        // adapter now holds.
        notifyItemChanged(items.indexOf(itemToUpdate));
    }


    /**
     * Returns list of items in adapter
     *
     * @return List of {@link TokenListItem}
     */

    public List<? extends TokenListItem> getItems() {
        return this.items;
    }

    @Override
    public void onBindViewHolder(@NonNull CredentialViewHolder holder, int position) {
        holder.binding.setTokenViewModel(items.get(position));
        // Applies the bindings at once rather than on the next frame, so a recycled row doesn't
        // briefly show the previous item's values.
        holder.binding.executePendingBindings();
        holder.binding.icon.setImageDrawable(iconProvider.forCredential(items.get(position)));

        // Visibility is set in both branches because views are recycled. Otherwise an expanded
        // row's visible action area would carry over to a collapsed item.
        if (items.get(position).isExpanded()) {
            holder.binding.actionLayout.setVisibility(View.VISIBLE);
        } else {
            holder.binding.actionLayout.setVisibility(View.GONE);
        }

    }

    @NonNull
    @Override
    public CredentialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final TokenDetailsBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.item_credential, parent, false);
        // Context and listener are the same for every row, so they are set once per inflated view,
        // not on each bind.
        binding.setContext(parent.getContext());
        binding.setSettingsViewModel(listener);
        return new CredentialViewHolder(binding);
    }

    /**
     * Updates adapter with new items, dispatching the differences computed by {@link DiffUtil}.
     *
     * @param newItems New items to update.
     */
    public void submitList(final List<TokenListItem> newItems) {
        // On the first submission there is nothing to diff, so every row is reported as inserted
        // from position 0. An empty list inserts none.
        if (items == null) {
            items = newItems;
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
                    final TokenListItem oldItem = items.get(oldItemPosition);
                    final TokenListItem newItem = newItems.get(newItemPosition);
                    // areContentsTheSame compares whole items with equals, while areItemsTheSame matches rows
                    // only by name.
                    return newItem.equals(oldItem);
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    final TokenListItem oldItem = items.get(oldItemPosition);
                    final TokenListItem newItem = newItems.get(newItemPosition);
                    // Rows count as the same entry when their names match. A renamed entry becomes
                    // a removal plus an insertion, while a changed field under the same name is a
                    // change in place.
                    return oldItem.getName().equals(newItem.getName());
                }

            });
            // items must still hold the old list while calculateDiff runs, because the callbacks
            // read it. It is swapped only after the diff and before dispatch, so getItemCount
            // matches the notified positions.
            this.items = newItems;
            result.dispatchUpdatesTo(this);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

}
