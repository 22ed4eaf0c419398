/*
 * Callback that receives the clicked row position, which WelriMexListAdapter sends on each row
 * tap.
 */
package app.ui.callbacks

interface OnItemClickListener {
    fun onItemClick(position: Int)
}
