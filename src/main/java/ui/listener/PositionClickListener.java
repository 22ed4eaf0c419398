/*
 * Ties a fixed item position to a click handler, so a click on the view calls onItemClick with
 * that position and the clicked view; the position is final and never updated after construction.
 */
package ui.listener;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
    final ItemClickHandler listener;
    final int position;

    public PositionClickListener(ItemClickHandler listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        listener.onItemClick(position, v);
    }

    public interface ItemClickHandler {
        void onItemClick(int position, View view);
    }
}
