package app.credential.ui;

import android.view.View;

/**
 * GONE is used rather than INVISIBLE, so a hidden view takes no layout space.
 */
public class ViewUtils {

  /**
   * Utility method to set the visibility of a view
   *
   * @param view The view to set visibility
   * @param visible if the visibility of the view should be visible (or gone if this
   *     params is false)
   */
  public static void setVisibleOrGone(View view, boolean visible) {
      view.setVisibility(visible? View.VISIBLE: View.GONE);
  }
}
