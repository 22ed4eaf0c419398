package listener;

/**
 * A tap on a list row, by adapter position.
 */
public interface ItemClickCallback {
    void onItemClick(int position);
}
