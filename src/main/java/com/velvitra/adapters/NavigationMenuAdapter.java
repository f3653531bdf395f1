/*
 * Builds the navigation drawer list from every MenuEntry constant, showing only those whose flag
 * in a hidden array indexed by ordinal is false. JOIN and SHOP act as expandable headers: the show
 * and hide dropdown methods set a header's expanded flag and the hidden flags of its two child
 * entries, and clicking one header toggles its group while collapsing the other. Whether JOIN and
 * SHOP appear depends on the current user's invite flags; whether PRODUCTS appears depends on the
 * saved locale, read in updateMenuLabels. A flag change reaches the list only after updateEntries
 * rebuilds mEntryList and notifies the view.
 */
package com.velvitra.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvitra.models.network.UserDetailsGSON;
import com.velvitra.models.ui.LocalUserSettingsProfile;
import com.velvitra.models.ui.MenuEntry;
import com.velvitra.utils.CurrentUserUtils;
import com.velvitra.views.MenuListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NavigationMenuAdapter extends BaseAdapter {
    private static final String TAG = "NavigationMenuAdapter";
    public static final int TYPE_MENU_ITEM = 1;
    private final Context mContext;
    private OnMenuItemSelectedListener mItemSelectedListener;
    /**
     * All MenuEntry constants in declaration order, so index i here and index i of mHiddenEntries
     * refer to the same entry.
     */
    private MenuEntry[] mEntries;
    /**
     * Visible subset of mEntries, rebuilt by updateEntries; getCount, getItem and getView read
     * from it.
     */
    private List<MenuEntry> mEntryList;
    private MenuEntry mSelectedMenu = MenuEntry.HOME;
    private boolean[] mHiddenEntries;
    private boolean isJoinExpanded = false;
    private boolean isShopExpanded = false;
    private Boolean isShowShop;
    private Boolean isShowJoin;
    private Boolean isProductsHidden = false;

    public MenuEntry getSelectedMenu() {
        return mSelectedMenu;
    }

    public NavigationMenuAdapter(Context pContext, OnMenuItemSelectedListener pItemSelectedListener) {
        mContext = pContext;
        mEntries = MenuEntry.values();
        mItemSelectedListener = pItemSelectedListener;
        // Allocated before the hide calls below, which write into it by ordinal; every flag starts
        // false, so each entry is visible until something hides it.
        mHiddenEntries = new boolean[mEntries.length];

        hideJoinDropdown();
        hideShopDropdown();

        // cacheTitles is set by its field initializer, which Java runs before this constructor
        // body, so it is ready here.
        for (MenuEntry entry : mEntries) {
            cacheTitles.put(entry, entry.getTitleString(mContext));
        }
        UserDetailsGSON userDetails =CurrentUserUtils.getUserDetails(mContext);
        // A missing invite flag counts as false, which hides the header and keeps the Boolean
        // non-null for unboxing in hideShopAndJoin.
        isShowJoin = (userDetails.getInviteToJoinFlag()== null) ? false : userDetails.getInviteToJoinFlag();
        isShowShop = (userDetails.getInviteToShopFlag()== null) ? false : userDetails.getInviteToShopFlag();
        Log.d(TAG, "NavigationMenuAdapter: isShowJoin="+isShowJoin+" isShowShop="+isShowShop);
        hideShopAndJoin(isShowShop, isShowJoin);
        updateEntries();
    }

    public boolean isShopExpanded() {
        return isShopExpanded;
    }

    /**
     * Only flips the flag and redraws; the child entries' hidden flags change when getView sees
     * the flag set, and they appear after the next updateEntries.
     */
    public void setShopExpanded(boolean pIsShopExpanded) {
        isShopExpanded = pIsShopExpanded;
        notifyDataSetChanged();
    }

    public boolean isJoinExpanded() {
        return isJoinExpanded;
    }

    public void setJoinExpanded(boolean pIsJoinExpanded) {
        isJoinExpanded = pIsJoinExpanded;
        notifyDataSetChanged();
    }

    public void setSelectedMenu(MenuEntry pSelectedMenu) {
        mSelectedMenu = pSelectedMenu;
        updateEntries();
    }

    /**
     * Collapsing both groups before the rebuild leaves JOIN_NOW, JOIN_SEND_INVITE, INVITE_TO_SHOP
     * and SHOP_NOW out of the new list.
     */
    public void setSelectedMenuHideAllExpand(MenuEntry pSelectedMenu) {
        mSelectedMenu = pSelectedMenu;
        hideShopDropdown();
        hideJoinDropdown();
        updateEntries();
    }

    @Override
    public int getCount() {
        //Prevent NPE by protecting against null mEntryList
        return mEntryList == null ? 0 : mEntryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mEntryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // An enum constant's hash code stays fixed while the process runs, which fits hasStableIds
        // returning true.
        return getItem(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        return mEntryList.get(position).getItemType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        if (itemType == TYPE_MENU_ITEM) {
            MenuListItem menuItem = new MenuListItem(mContext);
            final MenuEntry menu = mEntryList.get(position);
            menuItem.setTitle(getCachedTitle(menu));
            if (menu.getShouldShowIndented()) {
                menuItem.showIndentView();
            }
            if (menu == MenuEntry.JOIN) {
                menuItem.showRightArrow();
            }
            if (menu == MenuEntry.SHOP) {
                menuItem.showRightArrow();
            }
            // For a selected header, the arrow chosen here from its expanded state replaces the
            // right arrow set above.
            if (menu == mSelectedMenu) {
                menuItem.setHighlighted(true);
                if (mSelectedMenu == MenuEntry.JOIN) { // If join menu is selected we need to Differentiate arrows as Down and Right.
                    if (isJoinExpanded) {
                        menuItem.showDownArrow();
                    } else {
                        menuItem.showRightArrow();
                    }
                }
                if (mSelectedMenu == MenuEntry.SHOP) { // If SHOP menu is selected we need to Differentiate arrows as Down and Right.
                    if (isShopExpanded) {
                        menuItem.showDownArrow();
                    } else {
                        menuItem.showRightArrow();
                    }
                }
            }

            // While a group is expanded, drawing any row marks that group's child entries visible
            // again in mHiddenEntries.
            if (isJoinExpanded) {
                showJoinDropdown();
            }
            if (isShopExpanded) {
                showShopDropdown();
            }
            menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs first, so the highlight moves and the list is rebuilt before the group
                    // toggles; the updateEntries call at the end then applies the toggled flags.
                    setSelectedMenu(menu);
                    switch (menu) {
                        case JOIN: {
                            if (!isJoinExpanded) {
                                // Opening one group closes the other, so at most one dropdown is
                                // expanded after a click.
                                showJoinDropdown();
                                hideShopDropdown();
                            } else {
                                hideJoinDropdown();
                            }
                            break;
                        }
                        case SHOP: {
                            if (!isShopExpanded) {
                                showShopDropdown();
                                hideJoinDropdown();
                            } else {
                                hideShopDropdown();
                            }
                            break;
                        }
                        default: {
                            // Only non-header entries reach the listener; JOIN and SHOP clicks
                            // just toggle their groups.
                            mItemSelectedListener.onMenuItemSelected(menu);
                            break;
                        }
                    }
                    updateEntries();
                }
            });
            return menuItem;
        }
        return null;
    }

    private HashMap<MenuEntry, String> cacheTitles = new HashMap<>();

    private CharSequence getCachedTitle(MenuEntry menuItem) {
        return cacheTitles.get(menuItem);
    }

    public void hideJoinDropdown() {
        isJoinExpanded = false;
        mHiddenEntries[MenuEntry.JOIN_NOW.ordinal()] = true;
        mHiddenEntries[MenuEntry.JOIN_SEND_INVITE.ordinal()] = true;
    }

    public void showJoinDropdown() {
        isJoinExpanded = true;
        mHiddenEntries[MenuEntry.JOIN_NOW.ordinal()] = false;
        mHiddenEntries[MenuEntry.JOIN_SEND_INVITE.ordinal()] = false;
    }

    public void showShopDropdown() {
        isShopExpanded = true;
        mHiddenEntries[MenuEntry.INVITE_TO_SHOP.ordinal()] = false;
        mHiddenEntries[MenuEntry.SHOP_NOW.ordinal()] = false;

    }

    public void hideShopDropdown() {
        isShopExpanded = false;
        mHiddenEntries[MenuEntry.INVITE_TO_SHOP.ordinal()] = true;
        mHiddenEntries[MenuEntry.SHOP_NOW.ordinal()] = true;
    }

    /**
     * A true argument makes the header visible; the parameters shadow the fields of the same
     * names.
     */
    public void hideShopAndJoin(Boolean isShowShop, Boolean isShowJoin) {
        mHiddenEntries[MenuEntry.SHOP.ordinal()] = !isShowShop;
        mHiddenEntries[MenuEntry.JOIN.ordinal()] = !isShowJoin;
    }


    /**
     * Keeps enum order: with five entries and ordinals 1 and 3 hidden, the list holds entries 0, 2
     * and 4.
     */
    private void updateEntries() {
        mEntryList = new ArrayList<>();
        for (int i = 0; i < mEntries.length; i++) {
            if (!mHiddenEntries[i])
                mEntryList.add(mEntries[i]);
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    public void updateMenuLabels() {
        //Go through all item to get  and  save it's current title
        for (MenuEntry entry : mEntries) {
            //From MenuEntry Enum get get title
            String title = entry.getTitleString(mContext);
            // Save to cache title
            cacheTitles.put(entry, title);
        }
        UserDetailsGSON userDetails =CurrentUserUtils.getUserDetails(mContext);
        isShowJoin = (userDetails.getInviteToJoinFlag()== null) ? false : userDetails.getInviteToJoinFlag();
        isShowShop = (userDetails.getInviteToShopFlag()== null) ? false : userDetails.getInviteToShopFlag();

        hideShopAndJoin(isShowShop,isShowJoin);
        LocalUserSettingsProfile userProfile = CurrentUserUtils.getSavedUserSettingsProfile(mContext);
        // If the profile, locale or country code is missing, isProductsHidden keeps its previous
        // value, which starts as false; a country code equal to "tur", ignoring case, hides
        // PRODUCTS.
        if (userProfile != null && userProfile.getLocale()!=null && userProfile.getLocale().getCountryCode()!=null)
        isProductsHidden = userProfile.getLocale().getCountryCode().equalsIgnoreCase("tur");
        hideProduct(isProductsHidden);
        // update entries after all this steps
        updateEntries();
    }

    /**
     * Only sets the flag; the list changes after a following updateEntries call.
     */
    public void hideProduct(Boolean hide) {
        mHiddenEntries[MenuEntry.PRODUCTS.ordinal()] = hide;
    }

    /**
     * Notify the listener that an item has been pressed
     */
    public interface OnMenuItemSelectedListener {
        void onMenuItemSelected(MenuEntry item);
    }
}
