/*
 * Feeds a ViewPager2 from a fixed fragment array: the page count is the array length and each
 * position returns the fragment stored at that index.
 */
package app.credential.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class PagerFragmentAdapter(
    parent: FragmentManager,
    lifecycle: Lifecycle,
    private val fragments: Array<Fragment>
) :
    FragmentStateAdapter(parent, lifecycle) {
    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

}
