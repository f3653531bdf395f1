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

/**
 * The order of the constants is the order values() returns, so reordering them changes anything
 * that iterates that array. Every entry currently reports item type 1.
 */
public enum MenuEntry {

    HOME {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context c) {
            // Relies on the screen cache returning a non-null object; otherwise this throws
            // NullPointerException.
            return HomeScreen.getFromCache(c).getTitle();
        }
    },
    FIRST_STEPS_TO_MANAGER {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context c) {
            return FirstStepsToManagerScreen.getFromCache(c).getTitle();
        }
    },
    DISCOVER {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context c) {
            return DiscoverScreen.getFromCache(c).getTitle();
        }
    },
    TRAINING {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context c) {
            return TrainingScreen.getFromCache(c).getTitle();
        }
    },
    PRODUCTS {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context c) {
            return ProductsScreen.getFromCache(c).getTitle();
        }
    },
    JOURNEY {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context c) {
            // This is the only entry that handles a missing cache itself.
            Journey journey = CacheUtils.getMainJourney(c);
            if (journey != null) {
                // Falls back to the localized resource string when the cached journey has no
                // title.
                return journey.getScreenTitle() == null ? c.getString(R.string.journey_fragment_title) : journey.getScreenTitle();
            } else {
                // Hardcoded fallback, used when no journey is cached.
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
        public String getTitleString(Context c) {
            return FavoritesScreen.getFromCache(c).getTitle();
        }
    },
    JOIN {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context c) {
            return GeneralScreenApi.getFromCache(c).getMenuItemJoin();
        }
    },
    /**
     * The indented entries follow their parent entry, so they must keep their place after JOIN or
     * SHOP.
     */
    JOIN_SEND_INVITE {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public boolean getShouldShowIndented() {
            return true;
        }

        @Override
        public String getTitleString(Context c) {
            return GeneralScreenApi.getFromCache(c).getMenuItemInviteToJoin();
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
        public String getTitleString(Context c) {
            return GeneralScreenApi.getFromCache(c).getMenuItemJoinNow();
        }
    },
    SHOP {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context c) {
            return GeneralScreenApi.getFromCache(c).getMenuItemShop();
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
        public String getTitleString(Context c) {
            return GeneralScreenApi.getFromCache(c).getMenuItemInviteToShop();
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
        public String getTitleString(Context c) {
            return GeneralScreenApi.getFromCache(c).getMenuItemShopNow();
        }
    },
    USER {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context c) {
            return UserScreen.getFromCache(c).getTitle();
        }
    },
    DOWNLOADS {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context c) {
            return DownloadsScreen.getFromCache(c).getTitle();
        }
    },
    HELP {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context c) {
            return FAQScreen.getFromCache(c).getTitle();
        }
    },
    FEEDBACK {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context c) {
            return GeneralScreenApi.getFromCache(c).getMenuItemFeedback();
        }
    },
    SHARE_APP {
        @Override
        public int getItemType() {
            return NavigationMenuAdapter.TYPE_MENU_ITEM;
        }

        @Override
        public String getTitleString(Context c) {
            return GeneralScreenApi.getFromCache(c).getMenuItemShareApp();
        }
    }
    ;

    /**
     * Defaults to false; only the JOIN and SHOP sub-entries override it to true.
     */
    public boolean getShouldShowIndented() {
        return false;
    }

    public abstract int getItemType();

    public abstract String getTitleString (Context context);
}
