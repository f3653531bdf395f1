/*
 * Runs the app's main screen: a navigation drawer, a toolbar with phone and tablet search, and two
 * fragment containers, one for regular content and one that overlays details opened from search.
 * Drawer choices and broadcasts from fragments both end in setMainContentFragment or
 * setContentFragment, which swap fragments by string tag and keep mContentFragmentTag and
 * mMainContentFragmentTag up to date. onBackPressed and enableMenuAndSearchUPDATEDATA read those
 * tags to choose which drawer entry is highlighted. Receivers are registered in onResume and
 * removed in onPause, so navigation driven by fragments works only while the activity is in the
 * foreground. Until SettingsFragment reports the user's settings as saved and accepted, the drawer
 * and search stay locked and Settings is shown over Home.
 */
package com.velvitra.activities;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.pm.PackageInfoCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvitra.R;
import com.velvitra.adapters.NavigationMenuAdapter;
import com.velvitra.adapters.SearchResultsAdapter;
import com.velvitra.fragments.DiscoverFragment;
import com.velvitra.fragments.DownloadsFragment;
import com.velvitra.fragments.FAQFragment;
import com.velvitra.fragments.FavoritesFragment;
import com.velvitra.fragments.FirstStepsToManagerFragment;
import com.velvitra.fragments.HomeFragment;
import com.velvitra.fragments.JourneyExtended;
import com.velvitra.fragments.JourneyFragment;
import com.velvitra.fragments.ProductsDetailsFragment;
import com.velvitra.fragments.ProductsFragment;
import com.velvitra.fragments.SettingsFragment;
import com.velvitra.fragments.SwipeViewPagerFragment;
import com.velvitra.fragments.TrainingDetailsFragment;
import com.velvitra.fragments.TrainingsFragment;
import com.velvitra.models.network.Country;
import com.velvitra.models.network.ProductGSON;
import com.velvitra.models.network.UserDetailsGSON;
import com.velvitra.models.ui.BaseObject;
import com.velvitra.models.ui.LocalUserSettingsProfile;
import com.velvitra.models.ui.MenuEntry;
import com.velvitra.models.ui.Training;
import com.velvitra.models.ui.UpdateAppDetail;
import com.velvitra.receivers.ConnectivityChangeReceiver;
import com.velvitra.screen_api.GeneralScreenApi;
import com.velvitra.utils.AnnouncementUtils;
import com.velvitra.utils.CacheUtils;
import com.velvitra.utils.CurrentUserUtils;
import com.velvitra.utils.IntentUtils;
import com.velvitra.utils.RemoteUtils;
import com.velvitra.utils.SizeUtils;
import com.velvitra.utils.UrlFormatUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationMenuAdapter.OnMenuItemSelectedListener {
    /**
     * Countries fetched remotely, each with enrollment and shop flags. The list is static, so
     * every MainActivity instance shares it and it survives recreation; onCreate requests it only
     * while it is empty, and findTitanReleasedCountry searches it by three-letter ISO code.
     */
    public static List<Country> titanReleasedCountryList = new ArrayList<>();
    /**
     * Bundle keys written in onSaveInstanceState and read back in onRestoreInstanceState; both
     * methods must use the same keys for state to survive recreation.
     */
    public static final String STATE_SELECTED_FRAGMENT_TAG = "STATE_SELECTED_FRAGMENT_TAG";
    public static final String STATE_SHOP_EXPANDED_MENU = "STATE_SHOP_EXPANDED_MENU";
    public static final String STATE_JOIN_EXPANDED_MENU = "STATE_JOIN_EXPANDED_MENU";
    public static final String STATE_SELECTED_MENU = "STATE_SELECTED_MENU";

    /**
     * Extra key that holds a Gson-serialized Training; openTrainingDetails writes it and the
     * openDetailTraining receiver reads it.
     */
    public static final String ARG_TRAINING = "training";
    /** Signature permission that the app's own broadcasts carry and its receivers require. */
    public static final String BROADCAST_PERMISSION = "com.velvitra.permission.APP_BROADCAST";
    private static final String STATE_TITLE = "STATE_TITLE";

    private static final String TAG = "MainActivity";
    /**
     * Shown while the connection is lost, and kept so the connectivity receiver can dismiss that
     * same instance on reconnect.
     */
    private Snackbar offlineSnackbar;

    private ActionBar mActionBar;
    private TextView mActionBarTitle;

    /**
     * Stub for the logo image that replaces the text title on the Home screen; the first
     * setVisibility(VISIBLE) inflates it.
     */
    private ViewStub mActionBarTitleImageStub;
    private RelativeLayout mDrawerHolder;

    /**
     * Last title passed to setTitle; saved under STATE_TITLE and restored after recreation.
     */
    private String mTitle;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView mDrawerList;
    private NavigationMenuAdapter mMenuAdapter;

    private FragmentManager mFragmentManager;

    /**
     * Search items from the options menu. Both stay null while the menu is not inflated, for
     * example before the user has saved and accepted settings, so every use checks for null.
     */
    private MenuItem phoneMenuItem;
    private MenuItem tabletMenuItem;
    /**
     * List and holder for search results; the phone search shows and hides the list, while the
     * tablet search shows and hides the holder.
     */
    private ListView mSearchResults;
    private RelativeLayout mSearchResultHolder;
    private SearchResultsAdapter searchResultsAdapter;
    private View mOutsideClick;


    /**
     * Container that overlays detail fragments opened from search. It is visible while
     * showingSearch is true, and Back hides it before any back stack entry is popped.
     */
    private FrameLayout searchContainer;

    /**
     * Receivers used to handle clicks inside fragments
     */
    private BroadcastReceiver openDetailTraining = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: openDetailTraining");

            // The extra is the Gson JSON written by openTrainingDetails. The from_search flag
            // decides whether the detail goes into the search overlay or onto the main back stack.
            String detail = intent.getExtras().getString(ARG_TRAINING);
            boolean fromSearch = intent.getExtras().getBoolean("from_search", false);
            setContentFragment("TrainingDetailsFragment", detail, true, 0, null, fromSearch,false);
        }
    };
    private BroadcastReceiver openDetailJourney = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: openDetailJourney");

            // joy_index is passed through unchanged as the detail string, and the journey detail
            // goes onto the main container and the back stack.
            String detail = intent.getExtras().getString("joy_index");
            setContentFragment("JourneyExtended", detail, true, 0, null, false,false);
        }
    };

    private BroadcastReceiver openDetailProduct = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: ");
            // The product arrives as JSON from openProductsDetails and is handled like a training,
            // including the from_search choice between overlay and main container.
            String detail = intent.getExtras().getString("product");
            boolean fromSearch = intent.getExtras().getBoolean("from_search", false);
            setContentFragment("ProductsDetailsFragment", detail, true, 0, null, fromSearch,false);
        }
    };

    /**
     * Registered for both OPEN_HOME and OPEN_PREVIOUS, and both return to Home the same way as
     * picking Home in the drawer: pop the top back stack entry, drop the search overlay, show Home
     * and highlight its entry.
     */
    private final BroadcastReceiver openHomeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: " + intent.getAction());
            mFragmentManager.popBackStack();
            hideSearchResults();
            setMainContentFragment("HomeFragment");
            mMenuAdapter.setSelectedMenu(MenuEntry.HOME);
        }
    };
    private BroadcastReceiver openTrainingPagerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: openTrainingPagerReceiver ");
            // Opens the swipeable pager over a list of trainings, starting at
            // EXTRA_TRAINING_LIST_POSITION. The products JSON and the from-cache flag go to
            // SwipeViewPagerFragment unchanged; extras that are missing read as null, 0 or false.
            String trainingsList = intent.getExtras().getString("EXTRA_TRAINING_LIST");
            String productsList = intent.getExtras().getString("EXTRA_PRODUCTS_LIST");
            boolean fromCache = intent.getExtras().getBoolean("EXTRA_BUNDLE_PRODUCT_FROM_CACHE");
            int curPageViewPosition = intent.getExtras().getInt("EXTRA_TRAINING_LIST_POSITION");
            setContentFragment("SwipeViewPagerFragment", trainingsList, true, curPageViewPosition, productsList, false,fromCache);
        }
    };

    /**
     * Both the announcements update and the settings saved-and-accepted broadcasts lead here, so a
     * pending announcement is shown as soon as either one arrives.
     */
    private final BroadcastReceiver announcementsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AnnouncementUtils.showFirstUnseenAnnouncement(MainActivity.this);
        }
    };
    private final BroadcastReceiver invalidateAnnouncementsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AnnouncementUtils.environmentDidChange(MainActivity.this);
        }
    };

    /**
     * Lets any part of the app ask for the update dialog; showUpdateAppNotification itself decides
     * whether the dialog is needed.
     */
    private final BroadcastReceiver updateAppNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showUpdateAppNotification();
        }
    };

    /**
     * User details used for invite texts and links. enableMenuAndSearchUPDATEDATA and the JOIN_NOW
     * and SHOP_NOW actions reload them, while the two email invite actions read them as last
     * loaded.
     */
    private UserDetailsGSON mUserDetails;

    /**
     * Created once with the activity, so the same instance can be registered in onResume and
     * unregistered in onPause.
     */
    InternalConnectivityChangeReceiver mConnectivityChangeReciever = new InternalConnectivityChangeReceiver();

    /**
     * Starts at HOME, and onCreate hands this default to the menu adapter. onRestoreInstanceState
     * runs later and overwrites it from saved state.
     */
    private MenuEntry mSelectedMenu = MenuEntry.HOME;
    /**
     * Tag of the fragment now shown, including detail and Settings screens. It is saved across
     * recreation, and the USER action uses it to avoid adding Settings again.
     */
    private String mContentFragmentTag = "HomeFragment";
    /**
     * Tag of the last top-level screen; only setMainContentFragment writes it, and never with
     * SettingsFragment. It drives menu highlighting on Back and after a data refresh, and decides
     * whether the Home logo is shown.
     */
    private String mMainContentFragmentTag = "HomeFragment";
    /**
     * Last search query, put back into the field when search opens again. Phone collapse updates
     * it, and the close buttons reset it to empty.
     */
    private String mCurrentSearchText = new String();
    private String quickFixLastFr = "";

    /**
     * Set on each phone search expansion, so the first empty-text callback after expanding
     * restores mCurrentSearchText instead of wiping it.
     */
    private boolean isFirstExpandBug;

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // Each app broadcast is registered with BROADCAST_PERMISSION, so only senders that hold
        // that permission reach these receivers. Registration lasts from here until onPause.
        registerReceiver(openDetailTraining, new IntentFilter("anything.com.com.CHECK_CURRENT_PAGE_ITEM"), BROADCAST_PERMISSION, null);
        registerReceiver(openTrainingPagerReceiver, new IntentFilter("velvitra.com.OPEN_TRAINING_VIEW_PAGER"), BROADCAST_PERMISSION, null);
        registerReceiver(openDetailProduct, new IntentFilter("velvitra.com.OPEN_PRODUCT_DETAILS"), BROADCAST_PERMISSION, null);
        registerReceiver(openDetailJourney, new IntentFilter("velvitra.com.OPEN_JOURNEY"), BROADCAST_PERMISSION, null);
        // openHomeReceiver is registered twice with different filters; the single
        // unregisterReceiver call in onPause removes both filters.
        registerReceiver(openHomeReceiver, new IntentFilter("velvitra.com.OPEN_HOME"), BROADCAST_PERMISSION, null);
        registerReceiver(openHomeReceiver, new IntentFilter("velvitra.com.OPEN_PREVIOUS"), BROADCAST_PERMISSION, null);
        // The system sends connectivity changes, so this receiver is registered without a
        // permission.
        registerReceiver(mConnectivityChangeReciever, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        registerReceiver(announcementsReceiver, new IntentFilter("velvitra.com.UPDATE_ANNOUNCEMENTS"), BROADCAST_PERMISSION, null);
        registerReceiver(announcementsReceiver, new IntentFilter("com.velvitra.SAVED_AND_ACCEPTED"), BROADCAST_PERMISSION, null);
        registerReceiver(invalidateAnnouncementsReceiver, new IntentFilter("com.velvitra.ENVIRONMENT_DID_CHANGE"), BROADCAST_PERMISSION, null);
        registerReceiver(updateAppNotificationReceiver, new IntentFilter("velvitra.com.UPDATE_APP_NOTIFICATION"), BROADCAST_PERMISSION, null);

        // Debug listing of every fragment the manager holds, by tag; getFragments can contain null
        // slots, hence the inner check.
        if (mFragmentManager.getFragments() != null) {
            Log.e(TAG, "setContentFragment: *******************************");
            for (Fragment fr : mFragmentManager.getFragments()) {
                if(fr != null){
                    Log.e(TAG, "setContentFragment: mFragmentManager.getFragments " + fr.getTag());
                }
            }
        }
        // Checked on every resume, so an unseen announcement is shown whenever the screen comes
        // back to the foreground.
        AnnouncementUtils.showFirstUnseenAnnouncement(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Removes every receiver registered in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two lists must stay paired.
        unregisterReceiver(openDetailTraining);
        unregisterReceiver(openTrainingPagerReceiver);
        unregisterReceiver(openDetailProduct);
        unregisterReceiver(openDetailJourney);
        unregisterReceiver(openHomeReceiver);
        unregisterReceiver(mConnectivityChangeReciever);
        unregisterReceiver(announcementsReceiver);
        unregisterReceiver(invalidateAnnouncementsReceiver);
        unregisterReceiver(updateAppNotificationReceiver);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; tablets can rotate freely.
        if (!SizeUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_main);
        searchContainer = (FrameLayout) findViewById(R.id.main_activity_search_container);
        // Fetched before the drawer and the first screen are set up, since those steps and every
        // navigation helper use it.
        mFragmentManager = getSupportFragmentManager();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupCustomActionBar();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle must listen to the drawer and be synced, so the hamburger icon matches the
        // drawer's current state.
        mDrawerToggle = initActionBarDrawerToggle(toolbar);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        mDrawerHolder = (RelativeLayout) findViewById(R.id.left_drawer_holder);

        mDrawerList = (ListView) findViewById(R.id.left_drawer_list);
        mMenuAdapter = new NavigationMenuAdapter(this, this);
        mDrawerList.setAdapter(mMenuAdapter);
        mDrawerList.requestDisallowInterceptTouchEvent(false);
        // Drawer taps go through the same onMenuItemSelected that the adapter's listener callback
        // uses.
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMenuItemSelected((MenuEntry) mMenuAdapter.getItem(position));
            }
        });

        mMenuAdapter.setSelectedMenu(mSelectedMenu);

        // Loaded before the first screen is chosen, so menu actions have user details from the
        // start.
        initUserDetails();

        // Runs only on a fresh start; after recreation the fragment manager restores fragments and
        // onRestoreInstanceState restores the tags. Without saved and accepted settings, Home is
        // added first and Settings is pushed over it on the back stack, so popping Settings shows
        // Home.
        if (savedInstanceState == null) {
            if (SettingsFragment.isUserSaveAndAccepted(this)) {
                enableMenuAndSearchUPDATEDATA();
                setMainContentFragment("HomeFragment");
            } else {
                disableMenuAndSearch();
                setMainContentFragment("HomeFragment");
                setMainContentFragment("SettingsFragment");
            }
        }
        mSearchResultHolder = ((RelativeLayout) findViewById(R.id.search_results_holder));
        mSearchResults = (ListView) findViewById(R.id.search_results_list);

        // Search index built from the cached trainings, discover items and products;
        // enableMenuAndSearchUPDATEDATA rebuilds it after a refresh.
        searchResultsAdapter = new SearchResultsAdapter(this, CacheUtils.getTrainingsList(this), CacheUtils.getDiscoverList(this), CacheUtils.getProductList(this));
        mSearchResults.setAdapter(searchResultsAdapter);

        // Countries are requested only while the shared static list is empty.
        if(titanReleasedCountryList.size() == 0){
            RemoteUtils.getTitanReleasedCountries(this);
        }

        // A tap on a search result collapses the search field and reopens the item through the
        // same broadcasts that fragments use. fromSearch is true, so the detail appears in the
        // search overlay.
        mSearchResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseObject item = ((SearchResultsAdapter) parent.getAdapter()).getItem(position);
                if (item instanceof ProductGSON) {
                    collapseSearch();
                    openProductsDetails((ProductGSON) item, true);
                }
                if (item instanceof Training) {
                    Training training = (Training) item;
                    if (item.isDiscover()) {
                        collapseSearch();
                        openTrainingDetails(training, true);
                    } else {
                        collapseSearch();
                        openTrainingDetails(training, true);
                    }
                }

            }
        });
        // A tap outside the result list closes search; the view may be absent from the layout,
        // hence the null check.
        mOutsideClick = findViewById(R.id.search_results_outside_click);
        if (mOutsideClick != null) {
            mOutsideClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collapseSearch();
                }
            });
        }

        // Requests all data on every creation, without the progress dialog that updateAllContent
        // shows.
        RemoteUtils.silentGetAllData(this);
    }

    /**
     * Serializes the training with Gson and broadcasts it instead of opening the fragment
     * directly. It therefore reaches openDetailTraining only while that receiver is registered,
     * between onResume and onPause.
     */
    private void openTrainingDetails(Training training, boolean fromSearch) {
        Intent intent = new Intent("anything.com.com.CHECK_CURRENT_PAGE_ITEM");
        Bundle extras = new Bundle();
        extras.putString(ARG_TRAINING, new Gson().toJson(training));
        extras.putBoolean("from_search", fromSearch);
        intent.putExtras(extras);
        sendBroadcast(intent, BROADCAST_PERMISSION);
    }

    /**
     * Same route as openTrainingDetails; openDetailProduct receives it.
     */
    private void openProductsDetails(ProductGSON product, boolean fromSearch) {
        Intent intent = new Intent("velvitra.com.OPEN_PRODUCT_DETAILS");
        Bundle extras = new Bundle();
        extras.putString("product", new Gson().toJson(product));
        extras.putBoolean("from_search", fromSearch);
        intent.putExtras(extras);
        sendBroadcast(intent, BROADCAST_PERMISSION);
    }

    private void initUserDetails() {
        mUserDetails = CurrentUserUtils.getUserDetails(this);
    }

    /**
     * The built-in toolbar title is turned off, so setTitle writes its text into action_bar_title.
     * The views must be looked up before setTitle runs, because setTitle uses them.
     */
    private void setupCustomActionBar() {
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);

        mActionBarTitleImageStub = ((ViewStub) findViewById(R.id.action_bar_title_image_stub));

        mActionBarTitle = ((TextView) findViewById(R.id.action_bar_title));

        setTitle("");
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mSelectedMenu = (MenuEntry) savedInstanceState.get(STATE_SELECTED_MENU);
        mContentFragmentTag = savedInstanceState.getString(STATE_SELECTED_FRAGMENT_TAG);
        mMenuAdapter.setSelectedMenu((MenuEntry) savedInstanceState.get(STATE_SELECTED_MENU));
        mMenuAdapter.setJoinExpanded(savedInstanceState.getBoolean(STATE_JOIN_EXPANDED_MENU));
        mMenuAdapter.setShopExpanded(savedInstanceState.getBoolean(STATE_SHOP_EXPANDED_MENU));
        mCurrentSearchText = savedInstanceState.getString("search_query");
        setTitle(savedInstanceState.getString(STATE_TITLE));
        Log.w(TAG, "onRestoreInstanceState: setMainContentFragment " + mContentFragmentTag);
        showingSearch = savedInstanceState.getBoolean("showing_search_results", false);
        if (showingSearch) {
            searchContainer.setVisibility(View.VISIBLE);
        }
        mShowingProgress = savedInstanceState.getBoolean("showing_progress", false);
        if (mShowingProgress) {
            updateAllContent();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        // The cast requires a String; this value is what onSaveInstanceState stores.
        mTitle = (String) title;

        // Shown in upper case; the text is skipped while the custom title view has not been found.
        if (mActionBarTitle != null)
            mActionBarTitle.setText(mTitle.toUpperCase());

        // Visibility depends on the two fragment tags, so calling setTitle also decides between
        // the logo and the text title.
        updateActionBarTitleVisibility();
    }

    @NonNull
    private ActionBarDrawerToggle initActionBarDrawerToggle(Toolbar toolbar) {
        return new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                toolbar,  /* nav drawer image to replace 'Up' caret */
                0,  /* "open fr_navigation_drawer" description for accessibility */
                0  /* "close fr_navigation_drawer" description for accessibility */
        ) {
            // Rebuilds the options menu so the search and refresh items match the drawer state.
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }

            // On open, the keyboard is hidden and the drawer labels are refreshed from current
            // data.
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                hideKeyboard();
                invalidateOptionsMenu();
                updateMenuData();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                collapseSearch();
            }
        };
    }

    /**
     * Any failure is logged and ignored, and the drawer still opens.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back works in this order: highlight the drawer entry of the last top-level screen, then
     * close the drawer if it is open, else hide the search overlay if it is shown, else let the
     * system pop the back stack or leave. Example: Home, then Products, then Settings gives
     * mMainContentFragmentTag ProductsFragment, so Products is highlighted and Settings is popped.
     */
    @Override
    public void onBackPressed() {
        // Settings and detail tags are never stored in mMainContentFragmentTag, so the content tag
        // falls back to the top-level screen that Back returns to.
        String tag = mMainContentFragmentTag;
        mContentFragmentTag = tag;

        // Tags with no case here, such as FirstStepsToManagerFragment, leave the current highlight
        // unchanged.
        switch (tag) {
            case "HomeFragment":
                mMenuAdapter.setSelectedMenu(MenuEntry.HOME);
                break;
            case "DiscoverFragment":
                mMenuAdapter.setSelectedMenu(MenuEntry.DISCOVER);
                break;
            case "TrainingFragment":
                mMenuAdapter.setSelectedMenu(MenuEntry.TRAINING);
                break;
            case "ProductsFragment":
                mMenuAdapter.setSelectedMenu(MenuEntry.PRODUCTS);
                break;
            case "JourneyFragment":
                mMenuAdapter.setSelectedMenu(MenuEntry.JOURNEY);
                break;
            case "FavoritesFragment":
                mMenuAdapter.setSelectedMenu(MenuEntry.FAVORITES);
                break;
            case "DownloadsFragment":
                mMenuAdapter.setSelectedMenu(MenuEntry.DOWNLOADS);
                break;
            case "FAQFragment":
                mMenuAdapter.setSelectedMenu(MenuEntry.HELP);
                break;
        }
        // Before settings are accepted, Back closes the activity. finish only schedules the close,
        // so the steps below still run.
        if (!SettingsFragment.isUserSaveAndAccepted(this))
            finish();
        DrawerLayout drawer = ((DrawerLayout) findViewById(R.id.drawer_layout));
        if (drawer != null && drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);

        } else {
            // Any exception from the default Back handling finishes the activity instead.
            try {
                if (showingSearch) {
                    hideSearchResults();
                } else {
                    super.onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    /**
     * Collapses whichever search view exists.
     */
    private void collapseSearch() {
        if (phoneMenuItem != null) {
            phoneMenuItem.collapseActionView();
        }
        if (tabletMenuItem != null) {
            tabletMenuItem.collapseActionView();
            // Called twice because SearchView's close handling first only clears a non-empty
            // query; the second call then collapses the field.
            searchViewTablet.setIconified(true);
            searchViewTablet.setIconified(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only after settings are saved and accepted. Otherwise every
        // findItem below returns null, each setup block is skipped, and the toolbar has no search
        // or refresh.
        if (SettingsFragment.isUserSaveAndAccepted(this))
            getMenuInflater().inflate(R.menu.main, menu);

        // Kept so disableMenuAndSearch and enableMenuAndSearchUPDATEDATA can show and hide the
        // refresh item.
        updateMenu = menu.findItem(R.id.action_renew);

        phoneMenuItem = menu.findItem(R.id.action_search);
        if (phoneMenuItem != null) {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            final SearchView phoneSearchView = (SearchView) phoneMenuItem.getActionView();
            // Expanding shows the result list and puts the last query back; collapsing hides the
            // list and remembers what was typed.
            MenuItemCompat.setOnActionExpandListener(phoneMenuItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    mSearchResults.setVisibility(View.VISIBLE);
                    isFirstExpandBug = true;
                    phoneSearchView.setQuery(mCurrentSearchText, false);
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    mSearchResults.setVisibility(View.GONE);
                    mCurrentSearchText = String.valueOf(phoneSearchView.getQuery());
                    return true;
                }
            });
            if (null != phoneSearchView) {
                if (null != searchManager) {
                    phoneSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
                }
            }
            phoneSearchView.setQueryHint(GeneralScreenApi.getFromCache(this).getSearchPlaceholder());
            phoneSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                // When the first change after expanding is empty and a saved query exists, the
                // flag makes it reapply that query once. Example: saved "gel", expand, a callback
                // with "" while the flag is set, so "gel" is set again and the flag cleared; a
                // later manual clear filters on "". Every change refilters the adapter.
                public boolean onQueryTextChange(String newText) {
                    if (newText.isEmpty() && !mCurrentSearchText.isEmpty() && isFirstExpandBug) {
                        phoneSearchView.setQuery(mCurrentSearchText, false);
                        isFirstExpandBug = false;
                    }
                    searchResultsAdapter.getSearchFilter().filter(newText);
                    // Returning false keeps SearchView's default handling.
                    return false;
                }

                public boolean onQueryTextSubmit(String query) {
                    return false;
                }
            });
            // The close button clears both the remembered query and the field, so the next
            // expansion starts empty.
            ImageView phoneCloseButton = (ImageView) phoneSearchView.findViewById(R.id.search_close_btn);
            phoneCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurrentSearchText = "";
                    phoneSearchView.setQuery("", false);
                }
            });
        }
        tabletMenuItem = menu.findItem(R.id.action_search_tablet);
        if (tabletMenuItem != null) {
            searchViewTablet = (SearchView) tabletMenuItem.getActionView();

            // search_plate is SearchView's text area; its background is recoloured for the tablet
            // toolbar.
            View searchPlate = searchViewTablet.findViewById(R.id.search_plate);
            searchPlate.setBackgroundColor(getResources().getColor(R.color.tablet_search_background));

            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchViewTablet.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchViewTablet.setQueryHint(GeneralScreenApi.getFromCache(this).getSearchPlaceholder());

            // Opening the tablet field puts the last query back and shows the results holder;
            // closing the field hides the holder.
            searchViewTablet.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchViewTablet.setQuery(mCurrentSearchText, false);
                    mSearchResultHolder.setVisibility(View.VISIBLE);
                }
            });
            searchViewTablet.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    mSearchResultHolder.setVisibility(View.GONE);
                    return false;
                }
            });

            searchViewTablet.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                public boolean onQueryTextChange(String newText) {
                    // Only non-empty text is remembered, so deleting the text from the keyboard
                    // keeps the previous query for the next opening; the close button resets it.
                    if (newText != null && !newText.isEmpty()) {
                        mCurrentSearchText = newText;
                    }
                    searchResultsAdapter.getSearchFilter().filter(newText);
                    return false;
                }

                public boolean onQueryTextSubmit(String query) {
                    return false;
                }
            });
            ImageView tabletCloseButton = (ImageView) searchViewTablet.findViewById(R.id.search_close_btn);
            tabletCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurrentSearchText = "";
                    searchViewTablet.setQuery("", false);
                }
            });
        }
        return true;
    }


    /**
     * Tablet search view, set while the menu is built; collapseSearch uses it only when
     * tabletMenuItem exists.
     */
    private SearchView searchViewTablet;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item is handled by its action view, so it is consumed here; the refresh item
        // starts a full reload with a progress dialog.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            return true;
        } else if (id == R.id.action_renew) {
            updateAllContent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True while the dialog from updateAllContent is showing; it is saved, so a recreated activity
     * starts the refresh again.
     */
    private boolean mShowingProgress;
    private MenuItem updateMenu;

    /**
     * Starts a forced reload and shows a spinner, then checks until RemoteUtils counts at least
     * API_CALLS_COUNT finished calls. At that point it dismisses the spinner and refreshes the
     * menu and search data. Example: checks run at 500 ms, 1000 ms, 1500 ms and so on, stopping at
     * the first one where the count is reached.
     */
    private void updateAllContent() {
        RemoteUtils.silentGetAllData(MainActivity.this, true);
        final ProgressDialog ringProgressDialog = new ProgressDialog(MainActivity.this);
        ringProgressDialog.setMessage("loading...");
        ringProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        ringProgressDialog.show();
        mShowingProgress = true;
        final Handler handler = new Handler();
        // Poll every 500 ms until all API calls have finished
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posts the next check before testing, so removeCallbacks below cancels that
                // pending post and the polling stops.
                handler.postDelayed(this, 500);
                Log.d(TAG, "run: menu");
                if (RemoteUtils.getApiFinishes() >= RemoteUtils.API_CALLS_COUNT) {
                    handler.removeCallbacks(this);
                    try {
                        // If dismiss throws, mShowingProgress stays true, while the menu and data
                        // refresh below still runs.
                        ringProgressDialog.dismiss();
                        mShowingProgress = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    enableMenuAndSearchUPDATEDATA();

                }
            }
        }, 500);
    }


    /**
     * Linear search by three-letter ISO code. It returns null when the list is empty or nothing
     * matches, and callers treat null as enrollment or shop being off.
     */
    public Country findTitanReleasedCountry(String countryCode) {
        if (!titanReleasedCountryList.isEmpty()) {
            for (Country country : titanReleasedCountryList) {
                if (country.getIsocodeThree().equals(countryCode)) {
                    return country;
                }
            }
        }
        return null;
    }

    @Override
    public void onMenuItemSelected(MenuEntry menuItem) {
        mDrawerLayout.closeDrawer(Gravity.START);

        switch (menuItem) {
            case HOME:
                // popBackStack is asynchronous and runs before the replace queued after it,
                // removing Settings or a detail screen so the new screen does not sit above it.
                mFragmentManager.popBackStack();
                hideSearchResults();
                setMainContentFragment("HomeFragment");
                break;
            case FIRST_STEPS_TO_MANAGER:
                mFragmentManager.popBackStack();
                hideSearchResults();
                setMainContentFragment("FirstStepsToManagerFragment");
                break;
            case DISCOVER:
                mFragmentManager.popBackStack();
                hideSearchResults();
                setMainContentFragment("DiscoverFragment");
                break;
            case TRAINING:
                mFragmentManager.popBackStack();
                hideSearchResults();
                setMainContentFragment("TrainingFragment");
                break;
            case PRODUCTS:
                mFragmentManager.popBackStack();
                hideSearchResults();
                setMainContentFragment("ProductsFragment");
                break;
            case JOURNEY:
                mFragmentManager.popBackStack();
                hideSearchResults();
                setMainContentFragment("JourneyFragment");
                break;
            case FAVORITES:
                mFragmentManager.popBackStack();
                hideSearchResults();
                setMainContentFragment("FavoritesFragment");
                break;
            case JOIN_SEND_INVITE:
                // Without a distributor ID, no invite is sent; the Snackbar action opens Settings
                // and highlights the user entry.
                if (!CurrentUserUtils.isDistributorIdSet(this)) {
                    Snackbar.make(findViewById(android.R.id.content), (GeneralScreenApi.getFromCache(this)).getErrorMessageJoin(), Snackbar.LENGTH_LONG)
                            .setAction((GeneralScreenApi.getFromCache(this)).getSetNowButtonText(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mFragmentManager.popBackStack();
                                    setMainContentFragment("SettingsFragment");
                                    mMenuAdapter.setSelectedMenuHideAllExpand(MenuEntry.USER);
                                }
                            })
                            .setDuration(Snackbar.LENGTH_LONG)
                            .setActionTextColor(getResources().getColor(R.color.product_title_background))
                            .show();
                } else {
                    LocalUserSettingsProfile userSettingsProfile = CurrentUserUtils.getSavedUserSettingsProfile(getApplicationContext());
                    String fboID = CurrentUserUtils.getCurrentFboID(this);

                    // Enrollment counts as off when the user's country is not in the released
                    // list; the flag goes to UrlFormatUtils together with the invite body and the
                    // join link.
                    Country currentCountry = findTitanReleasedCountry(userSettingsProfile.getLocale().getCountryCode());
                    boolean enrollmentEnabled = false;
                    if (currentCountry != null)
                        enrollmentEnabled = currentCountry.isEnrollmentEnabled();
                    // Uses mUserDetails as last loaded; with no invite body, nothing is sent.
                    if (mUserDetails.getInviteToJoinBody() != null) {
                        IntentUtils.dispatchComposeEmailIntent(MainActivity.this, mUserDetails.getInviteToJoinSubject(),
                                UrlFormatUtils.validateJoinLink(enrollmentEnabled, mUserDetails.getInviteToJoinBody(), userSettingsProfile.getLocale().getCountryCode()
                                        , userSettingsProfile.getLanguageCode(), mUserDetails.getJoinNowLink(), fboID),
                                "", menuItem.getTitleString(MainActivity.this));
                    }
                }
                break;
            case JOIN_NOW:
                if (!CurrentUserUtils.isDistributorIdSet(this)) {
                    Snackbar.make(findViewById(android.R.id.content), (GeneralScreenApi.getFromCache(this)).getErrorMessageJoin(), Snackbar.LENGTH_LONG)
                            .setAction((GeneralScreenApi.getFromCache(this)).getSetNowButtonText(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mFragmentManager.popBackStack();
                                    setMainContentFragment("SettingsFragment");
                                    mMenuAdapter.setSelectedMenuHideAllExpand(MenuEntry.USER);
                                }
                            })
                            .setDuration(Snackbar.LENGTH_LONG)
                            .setActionTextColor(getResources().getColor(R.color.product_title_background))
                            .show();
                } else {
                    LocalUserSettingsProfile savedUserSettingsProfile = CurrentUserUtils.getSavedUserSettingsProfile(getApplicationContext());
                    // User details are reloaded here before the join link is built.
                    mUserDetails = CurrentUserUtils.getUserDetails(this);
                    String fboID = CurrentUserUtils.getCurrentFboID(this);

                    Country currentCountry = findTitanReleasedCountry(savedUserSettingsProfile.getLocale().getCountryCode());
                    boolean enrollmentEnabled = false;
                    if (currentCountry != null)
                        enrollmentEnabled = currentCountry.isEnrollmentEnabled();
                    // The link is computed twice with identical arguments, once for the toast and
                    // once to open in the browser.
                    Toast.makeText(MainActivity.this, UrlFormatUtils.validateJoinNowLink(enrollmentEnabled, mUserDetails.getJoinNowLink(),
                            savedUserSettingsProfile.getLocale().getCountryCode(),
                            savedUserSettingsProfile.getLanguageCode(), fboID), Toast.LENGTH_SHORT).show();
                    IntentUtils.openInBrowser(UrlFormatUtils.validateJoinNowLink(enrollmentEnabled, mUserDetails.getJoinNowLink(),
                            savedUserSettingsProfile.getLocale().getCountryCode(),
                            savedUserSettingsProfile.getLanguageCode(), fboID), MainActivity.this);
                }
                break;
            case INVITE_TO_SHOP:
                if (!CurrentUserUtils.isDistributorIdSet(this)) {
                    Snackbar.make(findViewById(android.R.id.content), (GeneralScreenApi.getFromCache(this)).getErrorMessageShop(), Snackbar.LENGTH_LONG)
                            .setAction((GeneralScreenApi.getFromCache(this)).getSetNowButtonText(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mFragmentManager.popBackStack();
                                    setMainContentFragment("SettingsFragment");
                                    mMenuAdapter.setSelectedMenuHideAllExpand(MenuEntry.USER);
                                }
                            })
                            .setDuration(Snackbar.LENGTH_LONG)
                            .setActionTextColor(getResources().getColor(R.color.product_title_background))
                            .show();
                } else {
                    LocalUserSettingsProfile userSettingsProfile = CurrentUserUtils.getSavedUserSettingsProfile(getApplicationContext());
                    String fboID = CurrentUserUtils.getCurrentFboID(this);

                    // Same flow as the join invite, gated by the country's shop flag and using the
                    // shop body and link.
                    Country currentCountry = findTitanReleasedCountry(userSettingsProfile.getLocale().getCountryCode());
                    boolean isShopEnabled = false;
                    if (currentCountry != null)
                        isShopEnabled = currentCountry.isShopEnabled();
                    if (mUserDetails.getInviteToShopBody() != null) {
                        IntentUtils.dispatchComposeEmailIntent(MainActivity.this, mUserDetails.getInviteToShopSubject(),
                                UrlFormatUtils.validateShopLink(isShopEnabled, mUserDetails.getInviteToShopBody(),
                                        userSettingsProfile.getLocale().getCountryCode(), userSettingsProfile.getLanguageCode(),
                                        mUserDetails.getShopNowLink(), fboID),
                                "", menuItem.getTitleString(MainActivity.this));
                    }
                }
                break;
            case SHOP_NOW:
                if (!CurrentUserUtils.isDistributorIdSet(this)) {
                    Snackbar.make(findViewById(android.R.id.content), (GeneralScreenApi.getFromCache(this)).getErrorMessageShop(), Snackbar.LENGTH_LONG)
                            .setAction((GeneralScreenApi.getFromCache(this)).getSetNowButtonText(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mFragmentManager.popBackStack();
                                    setMainContentFragment("SettingsFragment");
                                    mMenuAdapter.setSelectedMenuHideAllExpand(MenuEntry.USER);
                                }
                            })
                            .setDuration(Snackbar.LENGTH_LONG)
                            .setActionTextColor(getResources().getColor(R.color.product_title_background))
                            .show();
                } else {
                    // Mirrors JOIN_NOW, using the shop link and the shop flag.
                    LocalUserSettingsProfile savedUserSettingsProfile = CurrentUserUtils.getSavedUserSettingsProfile(getApplicationContext());
                    mUserDetails = CurrentUserUtils.getUserDetails(this);
                    String fboID = CurrentUserUtils.getCurrentFboID(this);

                    Country currentCountry = findTitanReleasedCountry(savedUserSettingsProfile.getLocale().getCountryCode());
                    boolean isShopenabled = false;
                    if (currentCountry != null)
                        isShopenabled = currentCountry.isShopEnabled();
                    Toast.makeText(MainActivity.this, UrlFormatUtils.validateShopNowLink(isShopenabled, mUserDetails.getShopNowLink(),
                            savedUserSettingsProfile.getLocale().getCountryCode(),
                            savedUserSettingsProfile.getLanguageCode(), fboID), Toast.LENGTH_SHORT).show();
                    IntentUtils.openInBrowser(UrlFormatUtils.validateShopNowLink(isShopenabled, mUserDetails.getShopNowLink(),
                            savedUserSettingsProfile.getLocale().getCountryCode(),
                            savedUserSettingsProfile.getLanguageCode(), fboID), MainActivity.this);
                }
                break;
            case USER:
                // Settings is added only when it is not already showing, since each add puts
                // another Settings entry on the back stack.
                if (!mContentFragmentTag.equals("SettingsFragment")) {
                    mFragmentManager.popBackStack();
                    setMainContentFragment("SettingsFragment");
                }
                hideSearchResults();
                break;
            case DOWNLOADS:
                hideSearchResults();
                mFragmentManager.popBackStack();
                setMainContentFragment("DownloadsFragment");
                break;
            case HELP:
                hideSearchResults();
                mFragmentManager.popBackStack();
                setMainContentFragment("FAQFragment");
                break;
            case FEEDBACK:
                // Subject, body and address come from string resources; the menu title is passed
                // as the last argument.
                IntentUtils.dispatchComposeEmailIntent(MainActivity.this, getString(R.string.feedback_email_subject),
                        getString(R.string.feedback_email_text), getString(R.string.feedback_email_address), menuItem.getTitleString(MainActivity.this));
                break;
            case SHARE_APP:
                // The share text is the cached message, a newline and the app link; the link is
                // also passed on its own.
                GeneralScreenApi generalScreenApi = GeneralScreenApi.getFromCache(this);
                IntentUtils.dispatchTrackShareTextIntent(MainActivity.this, generalScreenApi.getEmailSubjectLine(), generalScreenApi.getMessage() + " \n" + generalScreenApi.getAppLink(),
                        generalScreenApi.getAppLink(), menuItem.getTitleString(MainActivity.this));
                break;
        }
    }


    /**
     * Shows a fragment in response to a broadcast. Items opened from search replace the search
     * overlay with no back stack entry and set showingSearch, so Back hides the overlay. Other
     * items replace the main content and, when addToBackStack is true, are pushed under their tag.
     * mMainContentFragmentTag is left as it is, and exceptions are logged while the screen stays
     * unchanged.
     */
    private void setContentFragment(String fragmentTag, String detail, boolean addToBackStack, int indexOfPage, String productsJson, boolean fromSearch,boolean fromCache) {
        mContentFragmentTag = fragmentTag;
        try {
            Log.d(TAG, "setMainContentFragment: " + fragmentTag);
            Fragment fragment = getFragmentByTag(fragmentTag, detail, indexOfPage, productsJson, fromCache);
            if (fromSearch) {
                Log.w(TAG, "fromSearch: " + mContentFragmentTag);
                FragmentTransaction tx = mFragmentManager.beginTransaction();
                tx.replace(R.id.main_activity_search_container, fragment, fragmentTag);
                tx.commit();
                searchContainer.setVisibility(View.VISIBLE);
                showingSearch = true;

            } else {
                FragmentTransaction tx = mFragmentManager.beginTransaction();
                tx.replace(R.id.main_activity_container, fragment, fragmentTag);

                if (addToBackStack)
                    tx.addToBackStack(fragmentTag);

                tx.commit();
                mContentFragmentTag = fragmentTag;


            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Detail tags always get a new instance that carries the given detail, since the detail
     * changes from call to call. Other tags reuse a fragment the manager already holds under that
     * tag, or create one; unknown tags return null.
     */
    private Fragment getFragmentByTag(String fragmentTag, String detail, int indexOfPage, String productsJson, boolean fromCache) {

        Fragment fragment = mFragmentManager.findFragmentByTag(fragmentTag);
        if (fragmentTag.equals("JourneyExtended")) {
            return JourneyExtended.getNewInstance(detail);
        } else if (fragmentTag.equals("ProductsDetailsFragment")) {
            return ProductsDetailsFragment.getNewInstance(detail);
        } else if (fragmentTag.equals("TrainingDetailsFragment")) {
            return TrainingDetailsFragment.getNewInstance(detail);
        } else if (fragmentTag.equals("SwipeViewPagerFragment")) {
            return SwipeViewPagerFragment.getNewInstance(detail, indexOfPage, productsJson, fromCache);
        } else {
            if (fragment != null)
                return fragment;
            switch (fragmentTag) {
                case "HomeFragment":
                    return new HomeFragment();
                case "DiscoverFragment":
                    return new DiscoverFragment();
                case "TrainingFragment":
                    return new TrainingsFragment();
                case "ProductsFragment":
                    return new ProductsFragment();
                case "JourneyFragment":
                    return new JourneyFragment();
                case "FavoritesFragment":
                    return new FavoritesFragment();
                case "SettingsFragment":
                    return new SettingsFragment();
                case "DownloadsFragment":
                    return new DownloadsFragment();
                case "FAQFragment":
                    return new FAQFragment();
                case "TrainingDetailsFragment":
                    return TrainingDetailsFragment.getNewInstance(detail);
                case "SwipeViewPagerFragment":
                    return SwipeViewPagerFragment.getNewInstance(detail, indexOfPage, productsJson, fromCache);
                case "ProductsDetailsFragment":
                    return ProductsDetailsFragment.getNewInstance(detail);
                case "JourneyExtended":
                    return JourneyExtended.getNewInstance(detail);
            }
        }
        return null;
    }


    /**
     * Swaps the main content to a top-level screen. Only Settings is pushed on the back stack, so
     * Back from Settings returns to the screen beneath it, while other screens replace each other
     * with no history. Every tag except Settings also becomes mMainContentFragmentTag.
     */
    private void setMainContentFragment(String fragmentTag) {
        Log.e(TAG, "setMainContentFragment: " + fragmentTag);
        // Debug listing of the back stack entry names before the swap.
        for (int entry = 0; entry < mFragmentManager.getBackStackEntryCount(); entry++) {
            Log.i(TAG, "setMainContentFragment(String tag) Found fragment: " + mFragmentManager.getBackStackEntryAt(entry).getName());
        }
        try {
            Fragment fragment = getFragmentByTag(fragmentTag);
            FragmentTransaction tx = mFragmentManager.beginTransaction();
            tx.replace(R.id.main_activity_container, fragment, fragmentTag);
            if (fragmentTag.equals("SettingsFragment")) {
                // mEagleClicks is reset each time Settings is opened.
                mEagleClicks = 0;
                tx.addToBackStack(fragmentTag);
            }
            tx.commit();
            mContentFragmentTag = fragmentTag;
            quickFixLastFr = fragmentTag;
            if (!fragmentTag.equals("SettingsFragment")) {
                mMainContentFragmentTag = fragmentTag;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the overlay only; the fragment inside it stays until the next search result replaces
     * it.
     */
    private void hideSearchResults() {
        searchContainer.setVisibility(View.GONE);
        showingSearch = false;
    }

    /**
     * Top-level lookup: reuse a fragment already held under the tag, otherwise create one; detail
     * tags and unknown tags return null.
     */
    private Fragment getFragmentByTag(String fragmentTag) {
        Fragment fragment = mFragmentManager.findFragmentByTag(fragmentTag);
        if (fragment != null)
            return fragment;

        switch (fragmentTag) {
            case "HomeFragment":
                return new HomeFragment();
            case "FirstStepsToManagerFragment":
                return new FirstStepsToManagerFragment();
            case "DiscoverFragment":
                return new DiscoverFragment();
            case "TrainingFragment":
                return new TrainingsFragment();
            case "ProductsFragment":
                return new ProductsFragment();
            case "JourneyFragment":
                return new JourneyFragment();
            case "FavoritesFragment":
                return new FavoritesFragment();
            case "SettingsFragment":
                return new SettingsFragment();
            case "DownloadsFragment":
                return new DownloadsFragment();
            case "FAQFragment":
                return new FAQFragment();
        }

        return null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Stores the menu selection and expansion state, the content tag, title, query, and the
        // search and progress flags; the keys must match the ones read in onRestoreInstanceState.
        outState.putSerializable(STATE_SELECTED_MENU, mMenuAdapter.getSelectedMenu());
        outState.putBoolean(STATE_JOIN_EXPANDED_MENU, mMenuAdapter.isJoinExpanded());
        outState.putBoolean(STATE_SHOP_EXPANDED_MENU, mMenuAdapter.isShopExpanded());
        outState.putString(STATE_SELECTED_FRAGMENT_TAG, mContentFragmentTag);
        outState.putString(STATE_TITLE, mTitle);
        outState.putString("search_query", mCurrentSearchText);
        outState.putBoolean("showing_search_results", showingSearch);
        outState.putBoolean("showing_progress", mShowingProgress);

        super.onSaveInstanceState(outState);
    }

    /**
     * Locks the drawer closed, hides the hamburger, and hides the search and refresh items when
     * they exist. invalidateOptionsMenu then rebuilds the menu, which stays empty while settings
     * are not accepted.
     */
    public void disableMenuAndSearch() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        if (phoneMenuItem != null) {
            Log.d(TAG, "disableMenuAndSearch: phoneMenuItem");
            phoneMenuItem.setVisible(false);
        }
        if (tabletMenuItem != null) {
            tabletMenuItem.setVisible(false);
        }
        if (updateMenu != null)
            updateMenu.setVisible(false);
        invalidateOptionsMenu();
    }

    /**
     * Reverses disableMenuAndSearch and refreshes data: reloads user details, rebuilds the search
     * adapter from the current cache, and highlights the drawer entry for mMainContentFragmentTag.
     * A tag with no matching entry leaves the selection unchanged.
     */
    public void enableMenuAndSearchUPDATEDATA() {
        mUserDetails = CurrentUserUtils.getUserDetails(this);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        if (phoneMenuItem != null)
            phoneMenuItem.setVisible(true);
        if (tabletMenuItem != null) {
            tabletMenuItem.setVisible(true);
        }
        if (updateMenu != null) {
            updateMenu.setVisible(true);
        }
        // Rebuilds the options menu and the drawer labels before the search data is replaced.
        updateMenuData();
        searchResultsAdapter = new SearchResultsAdapter(this, CacheUtils.getTrainingsList(this), CacheUtils.getDiscoverList(this), CacheUtils.getProductList(this));
        if (mSearchResults != null) {
            mSearchResults.setAdapter(searchResultsAdapter);
        }
        MenuEntry selectedMenu;
        switch (mMainContentFragmentTag) {
            case "HomeFragment":
                selectedMenu = MenuEntry.HOME;
                break;
            case "FirstStepsToManagerFragment":
                selectedMenu = MenuEntry.FIRST_STEPS_TO_MANAGER;
                break;
            case "DiscoverFragment":
                selectedMenu = MenuEntry.DISCOVER;
                break;
            case "TrainingFragment":
                selectedMenu = MenuEntry.TRAINING;
                break;
            case "ProductsFragment":
                selectedMenu = MenuEntry.PRODUCTS;
                break;
            case "JourneyFragment":
                selectedMenu = MenuEntry.JOURNEY;
                break;
            case "FavoritesFragment":
                selectedMenu = MenuEntry.FAVORITES;
                break;
            case "DownloadsFragment":
                selectedMenu = MenuEntry.DOWNLOADS;
                break;
            case "FAQFragment":
                selectedMenu = MenuEntry.HELP;
                break;
            default:
                selectedMenu = null;
        }
        if (selectedMenu != null) mMenuAdapter.setSelectedMenu(selectedMenu);
    }

    private void updateMenuData() {
        invalidateOptionsMenu();
        mMenuAdapter.updateMenuLabels();
    }

    /**
     * The logo replaces the text title only when Home is the top-level screen and Settings is not
     * the current content. This runs only from setTitle, so changing fragments alone does not
     * update it.
     */
    private void updateActionBarTitleVisibility() {
        if (mActionBarTitle == null) {
            return;
        }

        if (TextUtils.equals(mMainContentFragmentTag, "HomeFragment") &&
                !TextUtils.equals(mContentFragmentTag, "SettingsFragment")) {
            // Hide title
            mActionBarTitle.setVisibility(View.GONE);

            // Show Image
            mActionBarTitleImageStub.setVisibility(View.VISIBLE);
        } else {
            // Show title
            mActionBarTitle.setVisibility(View.VISIBLE);

            // If image visible - hide it
            if (mActionBarTitleImageStub.getVisibility() == View.VISIBLE) {
                mActionBarTitleImageStub.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the content with a new SettingsFragment, with no back stack entry and without
     * changing the tags, so Back behaviour and highlighting stay as they were.
     */
    public void recreateSettingsFragment() {
        Fragment fragment = new SettingsFragment();
        FragmentTransaction tx = mFragmentManager.beginTransaction();
        tx.replace(R.id.main_activity_container, fragment, "SettingsFragment");
        tx.commit();
    }

    private int mEagleClicks;

    /**
     * Shows a non-cancelable update dialog when the cached update details have a title and a build
     * number higher than the installed version code. Example: installed 41 and cached "42" give 42
     * > 41, so the dialog appears; a missing build number stays 0 and no dialog is shown.
     */
    public void showUpdateAppNotification() {
        PackageInfo pInfo = null;
        try {
            pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The long version code holds versionCodeMajor in its upper 32 bits; casting to int keeps
        // the lower 32 bits, which are the plain versionCode.
        int versionCode = (int) PackageInfoCompat.getLongVersionCode(pInfo);
        final UpdateAppDetail updateAppDetail = CacheUtils.getAppUpdateDetail(this);
        int androidBuildNumber = 0;
        if (updateAppDetail.getAndroidBuildNumber() != null)
            androidBuildNumber = Integer.parseInt(updateAppDetail.getAndroidBuildNumber());
        if (updateAppDetail.getTitle() != null && !updateAppDetail.getTitle().isEmpty() && androidBuildNumber > versionCode) {

            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
            alert.setTitle(updateAppDetail.getTitle());
            alert.setMessage(updateAppDetail.getUpdateNotes());
            alert.setCancelable(false);
            alert.setPositiveButton(updateAppDetail.getUpdateBtn(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The positive button opens the store link from the cached details; the
                    // negative button only closes the dialog.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateAppDetail.getPlayStoreLink())));
                }
            });

            alert.setNegativeButton(updateAppDetail.getLaterBtn(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Canceled.
                }
            });

            alert.show();
        }
    }


    /**
     * True while the search overlay is visible. setContentFragment sets it, hideSearchResults
     * clears it, and it is saved across recreation.
     */
    private boolean showingSearch;

    /**
     * Connectivity receiver that keeps an indefinite offline Snackbar on screen while the device
     * is disconnected.
     */
    private final class InternalConnectivityChangeReceiver extends ConnectivityChangeReceiver {
        @Override
        public void onConnected() {
            if (offlineSnackbar != null)
                offlineSnackbar.dismiss();
        }

        @Override
        public void onDisconnected() {
            // Each disconnect creates a new indefinite Snackbar with the cached offline text and
            // replaces the stored reference, so onConnected dismisses the latest one.
            offlineSnackbar = Snackbar.make(findViewById(android.R.id.content), (GeneralScreenApi.getFromCache(MainActivity.this)).getWarningMessageOffline(), Snackbar.LENGTH_INDEFINITE).setDuration(Snackbar.LENGTH_INDEFINITE);
            offlineSnackbar.show();
        }
    }
}
