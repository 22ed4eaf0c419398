/*
 * Ties a fixed item position to a long-click handler. onLongClick returns the handler's boolean,
 * which Android treats as whether the long click was consumed.
 */
package ui.listener;

import android.view.View;

public final class PositionLongClickListener implements View.OnLongClickListener {
    final ItemLongClickHandler listener;
    final int position;

    public PositionLongClickListener(ItemLongClickHandler listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        return listener.onItemLongClick(position, v);
    }

    public interface ItemLongClickHandler {
        boolean onItemLongClick(int position, View view);
    }
}
