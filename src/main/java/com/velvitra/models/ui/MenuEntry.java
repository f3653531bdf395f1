/*
 * Defines the navigation menu entries in declaration order; each gives the menu adapter a row type
 * and a title. Every entry reports NavigationMenuAdapter.TYPE_MENU_ITEM. Titles are read on each
 * call from cached screen objects fetched with the given Context: either a screen's own getTitle
 * or a menu label from GeneralScreenApi. Four sub-entries override getShouldShowIndented to return
 * true, and they sit directly after JOIN or SHOP.
 */
package com.velvitra.models.ui;

import android.content.Context;

import com.velvitra.R;
import com.velvitra.adapters.NavigationMenuAdapter;
import com.velvitra.screen_api.DiscoverScreen;
import com.velvitra.screen_api.DownloadsScreen;
import com.velvitra.screen_api.FAQScreen;
import com.velvitra.screen_api.FavoritesScreen;
import com.velvitra.screen_api.FirstStepsToManagerScreen;
import com.velvitra.screen_api.GeneralScreenApi;
import com.velvitra.screen_api.HomeScreen;
import com.velvitra.screen_api.ProductsScreen;
import com.velvitra.screen_api.TrainingScreen;
import com.velvitra.screen_api.UserScreen;
import com.velvitra.utils.CacheUtils;

public enum MenuEntry {

    /**
     * The title is the home screen's cached title. getFromCache must return a non-null screen,
     * since getTitle is called on it directly.
     */
    HOME {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context context) {
            return HomeScreen.getFromCache(context).getTitle();
        }
    },
    FIRST_STEPS_TO_MANAGER {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context context) {
            return FirstStepsToManagerScreen.getFromCache(context).getTitle();
        }
    },
    /**
     * Same pattern as HOME, taking the discover screen's cached title. The same non-null
     * requirement holds for each screen-backed entry.
     */
    DISCOVER {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context context) {
            return DiscoverScreen.getFromCache(context).getTitle();
        }
    },
    TRAINING {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context context) {
            return TrainingScreen.getFromCache(context).getTitle();
        }
    },
    PRODUCTS {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context context) {
            return ProductsScreen.getFromCache(context).getTitle();
        }
    },
    /**
     * Unlike the others, this entry reads the main Journey model through CacheUtils instead of a
     * screen API object.
     */
    JOURNEY {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context context) {
            Journey journey = CacheUtils.getMainJourney(context);
            // There are three outcomes. A cached journey with a title gives that title. A cached
            // journey whose title is null gives the journey_fragment_title string resource. No
            // cached journey gives the literal JOURNEY.
            if (journey != null) {
                return journey.getScreenTitle() == null ? context.getString(R.string.journey_fragment_title) : journey.getScreenTitle();
            } else {
                return "JOURNEY";
            }
        }
    },
    FAVORITES {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context context) {
            return FavoritesScreen.getFromCache(context).getTitle();
        }
    },
    /**
     * A top-level entry whose label comes from GeneralScreenApi. The indented JOIN_SEND_INVITE and
     * JOIN_NOW are the next two constants.
     */
    JOIN {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context context) {
            return GeneralScreenApi.getFromCache(context).getMenuItemJoin();
        }
    },
    JOIN_SEND_INVITE {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        // Overrides the default false, so the adapter is told to indent this row.
        @Override
        public boolean getShouldShowIndented() {
            return true;
        }

        @Override
        public String getTitleString(Context context) {
            return GeneralScreenApi.getFromCache(context).getMenuItemInviteToJoin();
        }
    },
    JOIN_NOW {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public boolean getShouldShowIndented() {
            return true;
        }

        @Override
        public String getTitleString(Context context) {
            return GeneralScreenApi.getFromCache(context).getMenuItemJoinNow();
        }
    },
    /**
     * The parent row for INVITE_TO_SHOP and SHOP_NOW, the next two constants, both of which report
     * indentation.
     */
    SHOP {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context context) {
            return GeneralScreenApi.getFromCache(context).getMenuItemShop();
        }
    },
    INVITE_TO_SHOP {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public boolean getShouldShowIndented() {
            return true;
        }

        @Override
        public String getTitleString(Context context) {
            return GeneralScreenApi.getFromCache(context).getMenuItemInviteToShop();
        }
    },
    SHOP_NOW {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public boolean getShouldShowIndented() {
            return true;
        }

        @Override
        public String getTitleString(Context context) {
            return GeneralScreenApi.getFromCache(context).getMenuItemShopNow();
        }
    },
    /**
     * Reads the user screen's cached title, unlike the SHOP group just before it, which reads
     * labels from GeneralScreenApi.
     */
    USER {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context context) {
            return UserScreen.getFromCache(context).getTitle();
        }
    },
    DOWNLOADS {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context context) {
            return DownloadsScreen.getFromCache(context).getTitle();
        }
    },
    HELP {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context context) {
            return FAQScreen.getFromCache(context).getTitle();
        }
    },
    /**
     * FEEDBACK and SHARE_APP have no screen title of their own, so both take their labels from
     * GeneralScreenApi.
     */
    FEEDBACK {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context context) {
            return GeneralScreenApi.getFromCache(context).getMenuItemFeedback();
        }
    },
    SHARE_APP {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context context) {
            return GeneralScreenApi.getFromCache(context).getMenuItemShareApp();
        }
    }
    /**
     * Ends the constant list. ordinal() and values() follow the declaration order above, so moving
     * a constant changes both.
     */
    ;

    /**
     * The default for every constant; only JOIN_SEND_INVITE, JOIN_NOW, INVITE_TO_SHOP and SHOP_NOW
     * override it, returning true.
     */
    public boolean getShouldShowIndented() {
        return false;
    }

    /**
     * Each constant must implement this; all eighteen return TYPE_MENU_ITEM.
     */
    public abstract int getItemType();

    /**
     * Takes a Context because both the cache lookups and the string resource fallback in JOURNEY
     * need one.
     */
    public abstract String getTitleString (Context context);
}
