/*
 * Adds a fixed bottom gap after every RecyclerView row except the adapter's last one. Rows are
 * spaced apart with no extra space below the final row.
 */
package app.credential.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BottomSpacingDecoration extends RecyclerView.ItemDecoration {

  private final int spacing;

  public BottomSpacingDecoration(int spacing) {
    this.spacing = spacing;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
      outRect.bottom = spacing;
    }
  }

}
