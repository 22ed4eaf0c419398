/*
 * Hands ViewPager2 the caller's fragment instances by position, the array length being the page
 * count. The array is held as passed, not copied, so the caller still sees and shares the same
 * instances.
 */
package adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/** Pages of the intro pager: the given fragments, in order. */
public class IntroPagerAdapter extends FragmentStateAdapter {

    private final Fragment[] pages;

    public IntroPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, @NonNull Fragment[] pages) {
        super(fragmentManager, lifecycle);
        this.pages = pages;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return pages[position];
    }

    @Override
    public int getItemCount() {
        return pages.length;
    }
}
