/*
 * Draws a divider under each visible row only when that row and the next row both have the ITEM
 * view type, so separators appear only between two adjacent items. Offsets reserve one pixel below
 * every row except the adapter's last. The divider spans the parent's padded width and keeps its
 * own intrinsic height.
 */
package app.credential.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.tokens.list.ListItemType;

public class CredentialDivider extends RecyclerView.ItemDecoration {

  private final Drawable divider;

  /**
   * Uses the given drawable resource as divider
   */
  public CredentialDivider(Context context, int resId) {
    divider = ContextCompat.getDrawable(context, resId);
  }

  private boolean shouldDraw(RecyclerView parent, int childCount, View child) {

    // The next row's type is read from the adapter position, not the child index, so rows that are
    // off screen still decide whether a divider is drawn.
    final int adapterPosition = parent.getChildAdapterPosition(child);
    final int currentType = parent.getAdapter().getItemViewType(adapterPosition);
    final int nextType = parent.getAdapter().getItemViewType(adapterPosition + 1);
    if (currentType == ListItemType.ITEM.getValue() && nextType == ListItemType.ITEM.getValue())
      return true;
    return false;

  }

  @Override
  public void getItemOffsets(
      Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
      outRect.bottom = 1;
    }
  }

  @Override
  public void onDraw(
      Canvas c, RecyclerView parent, RecyclerView.State state) {
    final int left = parent.getPaddingLeft();
    final int right = parent.getWidth() - parent.getPaddingRight();

    final int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View child = parent.getChildAt(i);

      if (shouldDraw(parent, childCount, child)) {

        final RecyclerView.LayoutParams params =
            (RecyclerView.LayoutParams) child.getLayoutParams();

        // The divider starts below the child's bottom margin. For example, a child ending at 200
        // with an 8-pixel margin and a 2-pixel divider gets bounds from 208 to 210.
        final int top = child.getBottom() + params.bottomMargin;
        final int bottom = top + divider.getIntrinsicHeight();

        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
      }

    }
  }

  @Override
  public void onDrawOver(
      Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDrawOver(c, parent, state);
  }

}
