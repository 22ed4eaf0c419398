/*
 * Shared base for menu adapters that turn compat menu items and submenus into platform MenuItem
 * and SubMenu wrappers, reusing one wrapper per compat object. wrapMenuItem and wrapSubMenu create
 * their caches on first use, look up the compat object, and build and store a MenuItemWrapper or
 * SubMenuWrapper only on a miss. Objects of other types pass through unchanged. clearCaches
 * empties both caches, while removeGroup and removeItem act only on the item cache, matching
 * entries by group id or item id.
 */
package menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

abstract class BaseMenuWrapper {
    final Context context;
    /**
     * Keyed by the compat item and null until the first compat item is wrapped; the submenu cache
     * below follows the same rule.
     */
    private androidx.collection.f_2<compat.CompatMenuItem, MenuItem> menuItemCache;
    private androidx.collection.f_2<compat.CompatSubMenu, SubMenu> subMenuCache;

    BaseMenuWrapper(Context context) {
        this.context = context;
    }

    final MenuItem wrapMenuItem(final MenuItem menuItem) {
        if (menuItem instanceof compat.CompatMenuItem) {
            final compat.CompatMenuItem wrapperMenuItem = (compat.CompatMenuItem) menuItem;
            if (this.menuItemCache == null) {
                this.menuItemCache = new androidx.collection.f_2<>();
            }
            // A hit returns the same wrapper as earlier calls for this item, so repeated wrapping
            // keeps one identity.
            MenuItem menuItem2 = this.menuItemCache.get(menuItem);
            if (menuItem2 == null) {
                menuItem2 = new MenuItemWrapper(this.context, wrapperMenuItem);
                this.menuItemCache.put(wrapperMenuItem, menuItem2);
            }
            return menuItem2;
        }
        return menuItem;
    }

    final SubMenu wrapSubMenu(final SubMenu subMenu) {
        if (subMenu instanceof compat.CompatSubMenu) {
            final compat.CompatSubMenu subMenuCompat = (compat.CompatSubMenu) subMenu;
            if (this.subMenuCache == null) {
                this.subMenuCache = new androidx.collection.f_2<>();
            }
            SubMenu subMenu2 = this.subMenuCache.get(subMenuCompat);
            if (subMenu2 == null) {
                subMenu2 = new SubMenuWrapper(this.context, subMenuCompat);
                this.subMenuCache.put(subMenuCompat, subMenu2);
            }
            return subMenu2;
        }
        return subMenu;
    }

    final void clearCaches() {
        if (this.menuItemCache != null) {
            this.menuItemCache.clear();
        }
        if (this.subMenuCache != null) {
            this.subMenuCache.clear();
        }
    }

    final void removeGroup(final int groupId) {
        // Nothing is done if no item was ever wrapped.
        if (this.menuItemCache == null) {
            return;
        }
        for (int i = 0; i < this.menuItemCache.size(); ++i) {
            if (this.menuItemCache.i(i).getGroupId() == groupId) {
                this.menuItemCache.k(i);
                // Stepping i back makes the loop revisit index i after k(i) instead of moving past
                // it.
                --i;
            }
        }
    }

    final void removeItem(final int itemId) {
        if (this.menuItemCache == null) {
            return;
        }
        for (int i = 0; i < this.menuItemCache.size(); ++i) {
            if (this.menuItemCache.i(i).getItemId() == itemId) {
                this.menuItemCache.k(i);
                // Stops after the first matching entry, unlike removeGroup, which keeps scanning.
                break;
            }
        }
    }
}
