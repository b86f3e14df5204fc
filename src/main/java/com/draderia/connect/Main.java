/*
 * Hosts the app's single activity: a bar of five tabs, each with its own back stack of fragments
 * shown in one shared container, plus the toolbar, a global alert banner, a progress spinner and
 * push-notification startup. onCreate parses the launching notification extras, fills the per-tab
 * stacks, title lists and search-query maps, then builds the tabs; adding the first tab fires the
 * tab-change listener, which creates the tab's root fragment and hands it to pushFragments.
 * pushFragments and popFragments keep each tab's fragment stack and title list in step and swap
 * the container content. onBackPressed lets the top fragment handle back first, then pops or
 * leaves. Fragments call the public helpers to toggle menu items, badges, tabs, the spinner and
 * the system bars, and several of those helpers need onCreateOptionsMenu to have run.
 */
package com.draderia.connect;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.microsoft.windowsazure.notifications.NotificationsManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Stack;

/*
 ***************************************************************************************************
 * The main activity for the app.
 **************************************************************************************************/
public class Main extends AppCompatActivity {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Wraps the toolbar once setSupportActionBar has run; the up arrow and the hide/show helpers
     * all act on it.
     */
    private ActionBar actionBar;
    /**
     * These are set only in onCreateOptionsMenu, so they are null until the menu has been
     * inflated. They hold this activity's own menu items.
     */
    private MenuItem btnShare;
    private MenuItem btnSearch;
    private MenuItem btnSettings;
    /**
     * Window decor view whose system UI flags are rewritten by hideActionBarAndNavigation and
     * showActionBarAndNavigation.
     */
    private View decorView;
    /**
     * The SearchView inside the search menu item, set in onCreateOptionsMenu together with
     * btnSearch.
     */
    private SearchView searchMenuItemView;
    /**
     * True between the search item's expand and collapse callbacks, so it is false whenever the
     * search field is closed.
     */
    private boolean searchMenuItemReady = false;

    /**
     * Static, so other code can reuse it without a reference to this activity; it is loaded from
     * assets in each onCreate before initializeTabs applies it.
     */
    public static Typeface arialTypeface; // For the tab items and badges
    public static Typeface myriadTypeface;  // For the toolbar heading

    /**
     * Badge views taken from each tab indicator in initializeTabs; isTabBadgeVisible and
     * setTabBadge dereference them, so both need the tabs to be built first.
     */
    private TextView homeTabBadge;
    private TextView newsTabBadge;
    private TextView resourcesTabBadge;
    private TextView locationsTabBadge;
    private TextView moreTabBadge;
    /**
     * Static flag that other code can read without an activity reference; it is true only between
     * onResume and the next onPause or onStop.
     */
    public static  Boolean isVisible = false;
    /**
     * Set to true once onCreate sees an nhCategory extra, and notificationActionCategory then
     * holds that raw extra.
     */
    public static  Boolean notificationAction = false;
    public static  Boolean refreshGroupContent = false;
    public static  String notificationActionCategory = "";
    /**
     * Parsed from a category of the form type|id; both stay "" when the category has no bar.
     */
    private String notificationType = "";
    private String notificationTypeId = "";
    private TextView txtViewHeading;
    private RelativeLayout layoutGlobalAlerts;
    private TabHost mTabHost;
    private LayoutInflater inflater;
    private TabWidget tabs;
    private ProgressBar mainProgress;
    /**
     * Tag of the selected tab, set by the tab-change listener; popping, back handling, settings
     * pages and activity-result routing all key into the per-tab maps with it.
     */
    private String mCurrentTab;
    /**
     * One fragment stack per tab tag; the top entry is the fragment shown in the shared container.
     */
    private HashMap<String, Stack<Fragment>> mStacks;
    /**
     * Titles held in parallel with each stack and pushed and removed along with the fragment at
     * the same position; the last entry names the shown fragment and drives the toolbar heading.
     */
    private HashMap<String, ArrayList<String>> mTabFragmentTitles;
    /**
     * For each tab, the last search query stored under each fragment title.
     */
    private HashMap<String, HashMap <String, String>> mTabFragmentSearchQueries;
    private View mView;
    /**
     * Lower-case names in the same order the tabs are added, so indexOf on a notification type
     * gives the tab index: home 0, news 1, resources 2, locations 3, more 4.
     */
    private String[] availableTabs = { "home", "news",
            "resources", "locations", "more" };

    /*
     ***********************************************************************************************
     * Toggle share menu item.
     **********************************************************************************************/
    public void setShareButtonVisible (boolean visable) {
        // btnShare is used without a null check, so this needs onCreateOptionsMenu to have run;
        // setShareMenuItemVisible is the guarded form.
        btnShare.setVisible(visable);
    }

    /*
     ***********************************************************************************************
     * Returns the visiblity of the share button from the toolbar.
     **********************************************************************************************/
    public boolean getShareButtonVisibility () {
        // Reads btnShare directly, so the menu must already be inflated.
        return btnShare.isVisible();
    }

    /*
     ***********************************************************************************************
     * Establishes a OnClickListener for the share button.
     **********************************************************************************************/
    public void setShareButtonOnClickListener (MenuItem.OnMenuItemClickListener listener) {
        // A menu item holds a single click listener, so each call replaces the previous one and
        // only the latest caller's handler reacts to taps.
        btnShare.setOnMenuItemClickListener(listener);
    }

    /*
     ***********************************************************************************************
     * Gets the visiblity of a tab badge.
     **********************************************************************************************/
    public boolean isTabBadgeVisible (String tabTag) {
        // Tags other than the five tab tags fall through the switch and report false.
        boolean tabBadgeVisibility = false;

        switch (tabTag)
        {
            case "HomeTabGroup":
                tabBadgeVisibility = (homeTabBadge.getVisibility()==View.VISIBLE);
                break;
            case "NewsTabGroup":
                tabBadgeVisibility = (newsTabBadge.getVisibility()==View.VISIBLE);
                break;
            case "ResourcesTabGroup":
                tabBadgeVisibility = (resourcesTabBadge.getVisibility()==View.VISIBLE);
                break;
            case "LocationsTabGroup":
                tabBadgeVisibility = (locationsTabBadge.getVisibility()==View.VISIBLE);
                break;
            case "MoreTabGroup":
                tabBadgeVisibility = (moreTabBadge.getVisibility()==View.VISIBLE);
                break;
        }

        return tabBadgeVisibility;
    }

    /*
     ***********************************************************************************************
     * Sets the tab items numbers badge.
     **********************************************************************************************/
    public void setTabBadge (String tabTag, String value, boolean visible) {
        // Tags other than the five tab tags are ignored. Hidden badges use GONE, so they take no
        // space in the indicator, and the text is set even when hiding.
        switch (tabTag)
        {
            case "HomeTabGroup":
                homeTabBadge.setText(value);
                homeTabBadge.setVisibility((visible ? View.VISIBLE:View.GONE));
                break;
            case "NewsTabGroup":
                newsTabBadge.setText(value);
                newsTabBadge.setVisibility((visible ? View.VISIBLE:View.GONE));
                break;
            case "ResourcesTabGroup":
                resourcesTabBadge.setText(value);
                resourcesTabBadge.setVisibility((visible ? View.VISIBLE:View.GONE));
                break;
            case "LocationsTabGroup":
                locationsTabBadge.setText(value);
                locationsTabBadge.setVisibility((visible ? View.VISIBLE:View.GONE));
                break;
            case "MoreTabGroup":
                moreTabBadge.setText(value);
                moreTabBadge.setVisibility((visible ? View.VISIBLE:View.GONE));
                break;
        }

    }

    /*
     ***********************************************************************************************
     * Toggle the action and navigation bar visibility.
     **********************************************************************************************/
    public void hideActionBarAndNavigation () {
        final int flags;

        actionBar.hide();
        // Immersive sticky lets an edge swipe reveal the bars briefly before they hide again. The
        // layout flags keep content laid out as if the bars were absent, so it does not jump when
        // they toggle.
        flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(flags);
    }

    /*
     ***********************************************************************************************
     * Toggle the action and navigation bar visibility.
     **********************************************************************************************/
    public void showActionBarAndNavigation () {
        actionBar.show();
        // Clearing to 0 drops the hide flags. The next call restores the same stable, full-screen
        // layout that onCreate sets, so content still draws under the transparent status bar.
        decorView.setSystemUiVisibility(0);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /*
     ***********************************************************************************************
     * Hides the tab bar.
     **********************************************************************************************/
    public void hideTabs() {
        // GONE hands the tab bar's space to the fragment container; showSettings and goToSettings
        // hide it, and hideSettings brings it back.
        tabs.setVisibility(View.GONE);
    }

    /*
     ***********************************************************************************************
     * Shows the tab bar.
     **********************************************************************************************/
    public void showTabs() {
        tabs.setVisibility(View.VISIBLE);
    }

    /*
     ***********************************************************************************************
     * Sets the share button as visible.
     **********************************************************************************************/
    public void setShareMenuItemVisible (boolean visable) {
        // The guard matters because pushFragments calls this during onCreate, when the first tab
        // is selected and btnShare is still null.
        if (btnShare != null)
        {
            btnShare.setVisible(visable);
        }
    }

    /*
     ***********************************************************************************************
     * Sets the search button as visible.
     **********************************************************************************************/
    public void setSearchMenuItemVisible (boolean visable) {
        // Guarded for the same reason as the share item: the menu may not exist yet when
        // pushFragments runs.
        if (btnSearch != null)
        {
            btnSearch.setVisible(visable);
        }
    }

    /*
     ***********************************************************************************************
     * Adds a text watcher to the search edit text box.
     **********************************************************************************************/
    public void setSearchMenuItemTextWatcher(SearchView.OnQueryTextListener fragmentsOnQueryText) {
        // Needs onCreateOptionsMenu to have run. The SearchView keeps one listener, so the
        // fragment that calls this last receives the query events.
        searchMenuItemView.setOnQueryTextListener(fragmentsOnQueryText);
    }

    /*
     ***********************************************************************************************
     * Sets a query value.
     **********************************************************************************************/
    public void setSearchMenuItemQuery (String queryText) {
        // Expanding first opens the search field. Passing false to setQuery fills the text without
        // submitting it.
        btnSearch.expandActionView();
        searchMenuItemView.setQuery(queryText, false);
    }

    /*
     ***********************************************************************************************
     * Return if the onActionExpand has been called.
     **********************************************************************************************/
    public boolean isSearchMenuItemReady () {
        // True only once the menu exists and the search item has been expanded and not collapsed
        // since.
        return (searchMenuItemView != null && searchMenuItemReady ? true:false);
    }

    /*
     ***********************************************************************************************
     * Hides all the action menu item icons and collapses the search action menu item (thus closeing the edit text).
     **********************************************************************************************/
    public void hideActionMenuIcons() {
        setShareMenuItemVisible(false);
        setSearchMenuItemVisible(false);

        // searchMenuItemView and btnSearch are set together in onCreateOptionsMenu, so a non-null
        // view means btnSearch can be collapsed. Collapsing also resets searchMenuItemReady
        // through the expand listener.
        if (searchMenuItemView != null)
        {
            btnSearch.collapseActionView();
        }
    }

    /*
     ***********************************************************************************************
     * Sets a search query by tab and fragment name (search key).
     **********************************************************************************************/
    public void setTabFragmentSearchQuery (String tabTag, String fragmentTitle, String query) {
        // tabTag must be one of the five tab tags, otherwise get returns null and put throws. A
        // second put for the same title overwrites the first.
        mTabFragmentSearchQueries.get(tabTag).put(fragmentTitle, query);
    }

    /*
     ***********************************************************************************************
     * Gets the stored search query by tab and fragment name (search key).
     **********************************************************************************************/
    public String getTabFragmentSearchQuery (String tabTag, String fragmentTitle) {
        // Returns "" when nothing is stored for the title, for example a fragment that never
        // searched. The same tab-tag rule applies.
        return (mTabFragmentSearchQueries.get(tabTag).containsKey(fragmentTitle) ? mTabFragmentSearchQueries.get(tabTag).get(fragmentTitle): "");
    }

    public String getNotificationType ( ) {
        return notificationType;
    }

    public String getNotificationTypeId ( ) {
        return notificationTypeId;
    }

    /**
     * Clears the values parsed in onCreate, so the getters and the static category return the ""
     * default from then on.
     */
    public void resetNotificationTypes ( ) {
        notificationType = "";
        notificationTypeId = "";
        notificationActionCategory = "";
    }


    /*
     ***********************************************************************************************
     * Hides the alert layout.
     **********************************************************************************************/
    public void hideAlert() {
        layoutGlobalAlerts.setVisibility(View.GONE);
    }

    /*
     ***********************************************************************************************
     * Shows the alert layout.
     **********************************************************************************************/
    public void showAlert() {
        layoutGlobalAlerts.setVisibility(View.VISIBLE);
    }

    /*
     ***********************************************************************************************
     * Shows a progress spinner.
     **********************************************************************************************/
    public void showProgress() {
        mainProgress.setVisibility(View.VISIBLE);
    }

    /*
     ***********************************************************************************************
     * Hides the progress spinner.
     **********************************************************************************************/
    public void hideProgress() {
        mainProgress.setVisibility(View.GONE);
    }

    /*
     ***********************************************************************************************
     * Is the progress spinner showing?
     **********************************************************************************************/
    public boolean isProgressShowing() {
        return (mainProgress.getVisibility() == View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // The layout's root is the TabHost; the same view is cast to mTabHost further down.
        mView = this.findViewById(android.R.id.tabhost);
        mainProgress = mView.findViewById(R.id.mainProgress);
        // Applied before any views are built, so text is measured at the fixed scale from the
        // start.
        adjustFontScale(getResources().getConfiguration());

        // Mark whether the app is being loaded for the first time.
        SharedPreferences settings = getSharedPreferences("BelmontCourts-Generic", Context.MODE_PRIVATE);
        // The key is written only when it is absent, so every launch after the first finds
        // "false".
        if (settings.getString("firstLoad",null) == null){
            settings.edit().putString("firstLoad","false").apply();
        }

        // Lets see which notification type/id was clicked on def is ""
        Intent intent = getIntent();
        // nhCategory is present only on a launch that carries notification extras. Without it,
        // notificationAction stays false and both type fields stay "".
        if (intent.getStringExtra("nhCategory") != null) {
            notificationAction = true;
            notificationActionCategory = intent.getStringExtra("nhCategory");

            try {
                // For example, "news|42" splits into type "news" and id "42"; the bar is escaped
                // because split takes a regular expression. With "news|" the trailing empty part
                // is dropped, values[1] throws, the catch swallows it, and type stays "news" with
                // id "".
                if (notificationActionCategory.contains("|")) {
                    String values[] = notificationActionCategory.split("\\|");
                    notificationType = values[0];
                    notificationTypeId = values[1];
                }
            } catch (Exception ex) {
                // Do Nothing!
            }
        }

        // Lets the layout extend under the status bar, which is made transparent next;
        // showActionBarAndNavigation restores this same state.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // if this was raised from a notification then clear the notification
        if (intent.getBooleanExtra("nhLoaded", false)) {
            // Runs only when the nhLoaded extra is true, and cancels the notification posted under
            // id 1.
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(1);
            }
        }

        // Registers PushHandler with the notifications library so incoming pushes reach it, then
        // starts device registration, which happens only if Play services are available.
        NotificationsManager.handleNotifications(this, "YOUR_SENDER_ID", PushHandler.class);
        registerWithNotificationHubs();

        // Both typefaces must be loaded before initializeTabs and the toolbar heading use them.
        arialTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/arial.ttf");

        // Assign the font to the toolbar text.
        myriadTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/myriad.ttf");

        // Set the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(R.drawable.icon_back);
        // Once the toolbar is the support action bar, getSupportActionBar returns the object that
        // wraps it.
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            // The built-in title is turned off because txtViewHeading carries the heading text.
            actionBar.setDisplayShowTitleEnabled(false);
        }

        txtViewHeading = toolbar.findViewById(R.id.txtViewHeading);
        txtViewHeading.setTypeface(myriadTypeface);

        this.tabs = findViewById(android.R.id.tabs);

        decorView = getWindow().getDecorView();
        // Used by initializeTabs to inflate each tab indicator.
        inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // All three per-tab maps are filled before initializeTabs, because adding the first tab
        // calls the tab-change listener at once, and the listener reads them.
        mStacks = new HashMap<String, Stack<Fragment>>();
        mStacks.put("HomeTabGroup", new Stack<Fragment>());
        mStacks.put("NewsTabGroup", new Stack<Fragment>());
        mStacks.put("ResourcesTabGroup", new Stack<Fragment>());
        mStacks.put("LocationsTabGroup", new Stack<Fragment>());
        mStacks.put("MoreTabGroup", new Stack<Fragment>());

        mTabFragmentTitles = new HashMap<String, ArrayList<String>>();
        mTabFragmentTitles.put("HomeTabGroup", new ArrayList<String>());
        mTabFragmentTitles.put("NewsTabGroup", new ArrayList<String>());
        mTabFragmentTitles.put("ResourcesTabGroup", new ArrayList<String>());
        mTabFragmentTitles.put("LocationsTabGroup", new ArrayList<String>());
        mTabFragmentTitles.put("MoreTabGroup", new ArrayList<String>());

        mTabFragmentSearchQueries = new HashMap<String, HashMap <String, String>>();
        mTabFragmentSearchQueries.put("HomeTabGroup", new HashMap <String, String>());
        mTabFragmentSearchQueries.put("NewsTabGroup", new HashMap <String, String>());
        mTabFragmentSearchQueries.put("ResourcesTabGroup", new HashMap <String, String>());
        mTabFragmentSearchQueries.put("LocationsTabGroup", new HashMap <String, String>());
        mTabFragmentSearchQueries.put("MoreTabGroup", new HashMap <String, String>());

        // Setup the tab host framework.
        mTabHost = (TabHost) mView;
        // The listener must be set before the tabs are added: TabHost selects tab 0 when the first
        // tab is added, and that selection creates the Home fragment.
        mTabHost.setOnTabChangedListener(listener);
        // setup() locates the tab widget and content frame, and addTab needs it to have run first.
        mTabHost.setup();

        // Check for any global alerts.
        checkGlobalAlerts();

        // Depends on the maps, typefaces, inflater and heading view set above, because the first
        // tab added triggers the listener right away.
        initializeTabs();

        // The alert request's callback shows or hides this banner; a tap opens the detail screen
        // on the current tab.
        layoutGlobalAlerts = mView.findViewById(R.id.layoutGlobalAlerts);
        layoutGlobalAlerts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlertDetail();
            }
        });

        // An "alert" category has no bar, so its type stays "" and initializeTabs picks tab 0; the
        // detail screen is then pushed on top of Home.
        if (notificationAction && notificationActionCategory.equalsIgnoreCase("alert")) {

            // If the notification has alert text then load it and show it.
            showAlertDetail();
        }
    }

    /*
     ***********************************************************************************************
     * Sets the font scaling for the app (1.0 is normal, 1.25 is 25% larger).
     **********************************************************************************************/
    public void adjustFontScale( Configuration configuration) {
        // This overrides the user's system font-size setting. fontScale is forced to 1.0 and
        // scaledDensity is set equal to density, so 16sp always renders as 16dp, for example 32 px
        // at a density of 2.0.
        configuration.fontScale = (float) 1.0;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Refreshes the metrics from the default display before scaledDensity is recomputed.
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        // Pushes the changed configuration into the resources so later inflation and text sizing
        // use it. pushFragments and popFragments apply it again after each swap.
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.toolbar_menu, menu);

        btnShare = menu.findItem(R.id.btnShare);
        btnSearch = menu.findItem(R.id.btnSearch);

        // Keeps searchMenuItemReady in step with whether the search field is open. Returning true
        // lets the expand or collapse go ahead.
        btnSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                searchMenuItemReady = true;
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searchMenuItemReady = false;
                return true;
            }
        });

        // This action view is the SearchView that the text-watcher and query helpers act on.
        searchMenuItemView = (SearchView) btnSearch.getActionView();

        // Returning true makes the inflated menu display.
        return true;
    }

    /*
     ***********************************************************************************************
     * Initilizes each tab and it's group of Fragments.
     **********************************************************************************************/
    public void initializeTabs() {
        TextView label;
        ImageView img;

        /* Setup the tab icons and content views. Each tab's content factory
         * returns the shared fragment container.
         */
        this.mTabHost.getTabWidget().setDividerDrawable(null);

        // Tab for Home
        View tabviewHome = inflater.inflate(R.layout.tab, this.tabs, false);

        // Each tab follows the same pattern: inflate the shared tab layout without attaching it,
        // set its icon, label and badge typeface, then add a spec whose tag is the key used by
        // every per-tab map.
        img = tabviewHome.findViewById(R.id.tabIcon);
        img.setImageResource(R.drawable.tab_first);

        label = tabviewHome.findViewById(R.id.tabText);
        label.setText(R.string.id_home);
        label.setTypeface(arialTypeface);

        homeTabBadge = tabviewHome.findViewById(R.id.tabBadge);
        homeTabBadge.setTypeface(arialTypeface);

        // This tag must match the keys of mStacks, mTabFragmentTitles and
        // mTabFragmentSearchQueries, or the listener's lookups return null.
        TabHost.TabSpec homeSpec = mTabHost.newTabSpec("HomeTabGroup"); // tab name
        homeSpec.setIndicator(tabviewHome);
        homeSpec.setContent(new TabHost.TabContentFactory(){
            @Override
            public View createTabContent(String tag){
                // Every tab returns the same container. Fragments are swapped into it by
                // pushFragments, not by the TabHost.
                return findViewById(R.id.realTabContent);
            }
        });
        // Adding the first tab makes it current, which fires the tab-change listener and loads
        // Home before the other tabs exist.
        this.mTabHost.addTab(homeSpec);

        // Tab for Notices (News)
        View tabviewNews = inflater.inflate(R.layout.tab, this.tabs, false);

        img = tabviewNews.findViewById(R.id.tabIcon);
        img.setImageResource(R.drawable.tab_third);

        label = tabviewNews.findViewById(R.id.tabText);
        label.setText(R.string.id_news);
        label.setTypeface(arialTypeface);

        newsTabBadge = tabviewNews.findViewById(R.id.tabBadge);
        newsTabBadge.setTypeface(arialTypeface);

        TabHost.TabSpec newsSpec = mTabHost.newTabSpec("NewsTabGroup"); // tab name
        newsSpec.setIndicator(tabviewNews);
        newsSpec.setContent(new TabHost.TabContentFactory(){
            @Override
            public View createTabContent(String tag){
                return findViewById(R.id.realTabContent);
            }
        });
        this.mTabHost.addTab(newsSpec);

        // Tab for Resources
        View tabviewResources = inflater.inflate(R.layout.tab, this.tabs, false);

        img = tabviewResources.findViewById(R.id.tabIcon);
        img.setImageResource(R.drawable.tab_second);

        label = tabviewResources.findViewById(R.id.tabText);
        label.setText(R.string.id_resources);
        label.setTypeface(arialTypeface);

        resourcesTabBadge = tabviewResources.findViewById(R.id.tabBadge);
        resourcesTabBadge.setTypeface(arialTypeface);

        TabHost.TabSpec resourcesSpec = mTabHost.newTabSpec("ResourcesTabGroup"); // tab name
        resourcesSpec.setIndicator(tabviewResources);
        resourcesSpec.setContent(new TabHost.TabContentFactory(){
            @Override
            public View createTabContent(String tag){
                return findViewById(R.id.realTabContent);
            }
        });
        this.mTabHost.addTab(resourcesSpec);

        // Tab for Locations
        View tabviewLocations = inflater.inflate(R.layout.tab, this.tabs, false);

        img = tabviewLocations.findViewById(R.id.tabIcon);
        img.setImageResource(R.drawable.tab_fourth);

        label = tabviewLocations.findViewById(R.id.tabText);
        label.setText(R.string.id_locations);
        label.setTypeface(arialTypeface);

        locationsTabBadge = tabviewLocations.findViewById(R.id.tabBadge);
        locationsTabBadge.setTypeface(arialTypeface);

        TabHost.TabSpec locationsSpec = mTabHost.newTabSpec("LocationsTabGroup"); // tab name
        locationsSpec.setIndicator(tabviewLocations);
        locationsSpec.setContent(new TabHost.TabContentFactory(){
            @Override
            public View createTabContent(String tag){
                return findViewById(R.id.realTabContent);
            }
        });
        this.mTabHost.addTab(locationsSpec);

        // Tab for More
        View tabviewMore = inflater.inflate(R.layout.tab, this.tabs, false);

        img = tabviewMore.findViewById(R.id.tabIcon);
        img.setImageResource(R.drawable.tab_fifth);

        label = tabviewMore.findViewById(R.id.tabText);
        label.setText(R.string.id_more);
        label.setTypeface(arialTypeface);

        moreTabBadge = tabviewMore.findViewById(R.id.tabBadge);
        moreTabBadge.setTypeface(arialTypeface);

        TabHost.TabSpec moreSpec = mTabHost.newTabSpec("MoreTabGroup"); // tab name
        moreSpec.setIndicator(tabviewMore);
        moreSpec.setContent(new TabHost.TabContentFactory(){
            @Override
            public View createTabContent(String tag){
                return findViewById(R.id.realTabContent);
            }
        });
        this.mTabHost.addTab(moreSpec);

        // Default to first tab or set to the notification tab ( if valid).
        if (Arrays.asList(availableTabs).contains(notificationType.toLowerCase())) {
            // For example, category "News|7" gives type "News", which becomes "news" in lower
            // case, index 1, so the News tab opens and the listener builds its root fragment.
            this.mTabHost.setCurrentTab(Arrays.asList(availableTabs).indexOf(notificationType.toLowerCase()));
        } else if (notificationType.equalsIgnoreCase("events")) {
            // More pushes the Events list, which opens the event with notificationTypeId.
            this.mTabHost.setCurrentTab(Arrays.asList(availableTabs).indexOf("more"));
        } else {
            // Tab 0 is already current after the first addTab, so TabHost returns early here and
            // the listener does not run again.
            this.mTabHost.setCurrentTab(0);
        }
    }

    /*
     ***********************************************************************************************
     * Sets the current tab based on passed tab index.
     **********************************************************************************************/
    public void setCurrentTab(int tabIndex){
        // Fires the tab-change listener only when the index differs from the current tab; TabHost
        // ignores an index that is out of range.
        mTabHost.setCurrentTab(tabIndex);
    }

    /*
     ***********************************************************************************************
     * Tab Change Listener.
     **********************************************************************************************/
    TabHost.OnTabChangeListener listener  = new TabHost.OnTabChangeListener() {
        // Runs on every tab selection, including the one TabHost makes when the first tab is added
        // during onCreate.
        @Override
        public void onTabChanged(String tabId){
            Fragment fragment;
            String fragmentTitle;
            boolean isNewFragment;

            // Hides the keyboard so it does not stay open over the new tab's content.
            Globals.hideSoftKeyboard(Main.this.mView);

            // Find current mTab
            mCurrentTab = tabId;

            // Clear all fragments from the current group.
            mStacks.get(mCurrentTab).clear();

            // Is something in the current mTab stack?
            if (mStacks.get(tabId).size() == 0) {
                // The stack was just cleared, so this branch builds a fresh root fragment on each
                // selection. The bundle tells that fragment its tab through the "TabView"
                // argument.
                Bundle bundle = new Bundle();
                isNewFragment = true;

                // For example, "NewsTabGroup" creates a NewsEvents fragment titled "News" with
                // TabView set to NewsTabGroup. The More root is created without arguments.
                switch (tabId) {
                    case "HomeTabGroup":
                        fragment = new Home();
                        fragmentTitle = "Home";

                        // Tell the fragment what tab is it on.
                        bundle.putString("TabView", "HomeTabGroup");
                        fragment.setArguments(bundle);
                        break;
                    case "NewsTabGroup":
                        fragment = new NewsEvents();
                        fragmentTitle = "News";

                        // Tell the fragment what tab is it on.
                        bundle.putString("TabView", "NewsTabGroup");
                        fragment.setArguments(bundle);
                        break;
                    case "ResourcesTabGroup":
                        fragment = new Resources();
                        fragmentTitle = "Resources";

                        // Tell the fragment what tab is it on.
                        bundle.putString("TabView", "ResourcesTabGroup");
                        fragment.setArguments(bundle);
                        break;
                    case "LocationsTabGroup":
                        fragment = new ContactsLocations();
                        fragmentTitle = "Locations";

                        // Tell the fragment what tab is it on.
                        bundle.putString("TabView", "LocationsTabGroup");
                        fragment.setArguments(bundle);
                        break;
                    case "MoreTabGroup":
                        fragment = new More();
                        fragmentTitle = "More";
                        break;
                    default:
                        // An unrecognised tag pushes nothing and leaves the heading and spinner as
                        // they were.
                        return;
                }
            }
            else {
                fragment = mStacks.get(mCurrentTab).lastElement();
                fragmentTitle = mTabFragmentTitles.get(tabId).get(mTabFragmentTitles.get(tabId).size() - 1);
                isNewFragment = false;
            }

            // With isNewFragment true, the fragment and its title are pushed. pushFragments also
            // sets the heading, hides the menu icons and updates the up arrow.
            pushFragments(tabId, fragmentTitle, fragment, false, isNewFragment);

            // Set the title of the toolbar
            txtViewHeading.setText(getToolbarHeading(mTabFragmentTitles.get(tabId).get(0)));

            // Hide the progress spinner even if it was shown by a fragment.
            hideProgress();
        }
    };

    /*
     ***********************************************************************************************
     * Put a Fragment into a specific tab group.
     **********************************************************************************************/
    public void pushFragments(String tabId, String fragmentTitle, Fragment fragment,
                              boolean shouldAnimate, boolean shouldAdd) {

        // With shouldAdd false the stack is left unchanged and the fragment is only shown again.
        // After a push, a Home root plus an Alert makes a stack of 2, so the up arrow shows; Home
        // alone gives 1 and hides it.
        if (shouldAdd == true) {
            // Every fragment pushed here must extend BaseFragment, because onBackPressed casts the
            // top of the stack to it.
            mStacks.get(tabId).push(fragment);
            mTabFragmentTitles.get(tabId).add(fragmentTitle);
        }

        // Set the title of the toolbar
        txtViewHeading.setText(getToolbarHeading(mTabFragmentTitles.get(tabId).get(mTabFragmentTitles.get(tabId).size() - 1)));

        // Hide all toolbar icons
        hideActionMenuIcons();

        // Enable back button, unless we're at "home".
        actionBar.setDisplayHomeAsUpEnabled(mStacks.get(tabId).size() > 1);

        // replace removes whatever the container holds and adds this fragment. commit schedules
        // the transaction rather than running it immediately, so the new fragment's views exist
        // only after it runs.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        if (shouldAnimate) {
            // Forward animation: the new screen enters from the right and the old one leaves to
            // the left. popFragments uses the mirror pair.
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        ft.replace(R.id.realTabContent, fragment);
        ft.commit();
        // Reapplies the fixed 1.0 font scale after each swap.
        adjustFontScale(getResources().getConfiguration());
        hideProgress();
    }

    /*
     ***********************************************************************************************
     * Pops a fragment from the current tab group and returns back to the previous
     * fragment item on the clipboard.
     *
     * RUNS ON BACK BUTTON PRESSED!
     **********************************************************************************************/
    public void popFragments() {
        // Needs at least two entries in the current tab's stack, because it shows the one below
        // the top; onBackPressed calls it only when the size is not 1.
        Globals.hideSoftKeyboard(mView);

        // Check if leaving a settings page (then the tabs need to be shown again).
        boolean isSetting = mTabFragmentTitles.get(mCurrentTab).get(mTabFragmentTitles.get(mCurrentTab).size() - 1).equalsIgnoreCase("Settings");

        // Get the selected fragment and the title of that fragment
        // from the STACK of fragments for the selected tab group and make the last in item in stack parrent fragment
        Fragment fragment = mStacks.get(mCurrentTab).elementAt(mStacks.get(mCurrentTab).size() - 2);
        // For example, with titles ["Home", "Settings"], the fragment and title at index 0 (Home)
        // are taken before the top is removed. The heading becomes Home and isSetting is true.
        String fragmentTitle = mTabFragmentTitles.get(mCurrentTab).get(mTabFragmentTitles.get(mCurrentTab).size() - 2);

        // Remove the parrent fragment item from the fragment and nav STACK
        mStacks.get(mCurrentTab).pop();
        // Removing by index drops the last title, matching the fragment popped just above, so the
        // stack and the title list stay aligned.
        mTabFragmentTitles.get(mCurrentTab).remove(mTabFragmentTitles.get(mCurrentTab).size() - 1);

        // Set the title of the toolbar with the current fragment's title.
        txtViewHeading.setText(getToolbarHeading(fragmentTitle));

        // Hide all toolbar icons
        hideActionMenuIcons();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // Reverse animation: the previous screen slides back in from the left.
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        ft.replace(R.id.realTabContent, fragment);
        ft.commit();

        // Still got something in the stack then show the back button, otherwise hide.
        actionBar.setDisplayHomeAsUpEnabled (mStacks.get(mCurrentTab).size() > 1);

        // Hide settings is we're on a settings page.
        if (isSetting){
            // Brings the tab bar back; showSettings and goToSettings hid it when they pushed a
            // page titled "Settings".
            hideSettings();
        }

        adjustFontScale(getResources().getConfiguration());
        hideProgress();
    }

    /*
     ***********************************************************************************************
     * Toolbar back button handler.
     **********************************************************************************************/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow reports android.R.id.home and is treated as a back press; the
        // superclass then gets the item as well.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /*
     ***********************************************************************************************
     * On backpressed handler.
     **********************************************************************************************/
    @Override
    public void onBackPressed() {
        // Get the curernt fragment on the clipboard.
        BaseFragment fragment = (BaseFragment)mStacks.get(mCurrentTab).lastElement();

        // let listening to backpress do its thing and return in frags.
        // If Frag does not have back listener then returns false and hence procede
        // pop back to the previos fragment.
        if (!fragment.onBackPressed()) {
            // Are we at the first fragment already?
            if (mStacks.get(mCurrentTab).size() == 1) {
                // Nothing left to pop, so leave the activity.
                Globals.hideSoftKeyboard(this.mView);
                // With only the root fragment left, the default back handling runs and the
                // activity is left.
                super.onBackPressed();
            }
            else{
                // pop back to the previos fragment!!!
                popFragments();
            }
        }
    }

    /*
     ***********************************************************************************************
     * Pass on results to active fragements.
     **********************************************************************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the fragment shown on the current tab; an empty stack means there is
        // nothing to forward them to.
        super.onActivityResult(requestCode, resultCode, data);

        // Call the current fragements handler.
        if (mStacks.get(mCurrentTab).size() == 0) {
            return;
        }

        mStacks.get(mCurrentTab).lastElement().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onStop clears the flag too, so it is false whether the activity is only covered or fully
        // hidden.
        isVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        isVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
    }

    private boolean checkPlayServices() {
        // Only SUCCESS counts; any other code, including states the user could resolve, means
        // registration is not started.
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        return (resultCode == ConnectionResult.SUCCESS);
    }

    public void ToastNotify(final String notificationMessage) {
        // Posts the toast to the UI thread, so this can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Main.this, notificationMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    public Main getMainActivity() { return this; }

    private void registerWithNotificationHubs() {

        // Begin the intent service to register the device.
        if (checkPlayServices()) {
            // Registration is handed to RegistrationIntentService, which is started only when
            // checkPlayServices returns true.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /***********************************************************************************************
     * Maps a fragment title to its localized toolbar heading.
     **********************************************************************************************/
    private String getToolbarHeading (String heading) {

        // Fragment titles are stored as fixed English keys and turned into localized strings here,
        // matched case-insensitively. Anything unmatched, such as "Alert", is shown as is.
        if (heading.equalsIgnoreCase("Home")) {
            return getString(R.string.id_home);
        } else if (heading.equalsIgnoreCase("Resources")) {
            return getString(R.string.id_resources);
        } else if (heading.equalsIgnoreCase("News")) {
            return getString(R.string.id_news);
        } else if (heading.equalsIgnoreCase("Locations")) {
            return getString(R.string.id_locations);
        } else if (heading.equalsIgnoreCase("Web Site")) {
            return getString(R.string.id_website);
        } else if (heading.equalsIgnoreCase("Settings")) {
            return getString(R.string.id_settings);
        } else if (heading.equalsIgnoreCase("More")) {
            return getString(R.string.id_more);
        } else {
            return heading;
        }
    }

    /**
     * Hides the tabs and pushes a GroupSelectFragment titled "Settings", so the later pop
     * recognises the title and restores the tabs.
     */
    public void showSettings() {
        hideTabs();
        pushFragments(mCurrentTab, "Settings", new GroupSelectFragment(), true, true);
    }

    public void hideSettings() {
        // Only restores the tab bar; the pop that calls this has already removed the page.
        showTabs();
    }

    /**
     * Works like showSettings but pushes a Settings fragment. Both use the title "Settings" that
     * popFragments checks for.
     */
    public void goToSettings() {
        hideTabs();
        Settings settings = new Settings();
        pushFragments(mCurrentTab, "Settings", settings, true, true);
    }

    /***********************************************************************************************
     * Gets the global alerts for the group ref.
     **********************************************************************************************/
    public void checkGlobalAlerts () {

        // The application object is cast to Globals, so the app must use Globals as its
        // Application class or this cast throws.
        Globals globals = ((Globals) getApplicationContext());

        HashMap<String, String> apiParams = new HashMap<String, String>();
        // The group reference must be set before onCreate runs, because toString is called on it
        // here.
        apiParams.put("groupRef", globals.getGroupRef().toString());

        WeakReference contextReference = new WeakReference (getApplicationContext());

        APIRequest apiRequest = new APIRequest(contextReference, new APIRequestInterface() {

            @Override
            public void apiResultPreExecute() { }

            @Override
            public void apiResultCallback(APIResult apiResult) {

                // Make sure we got some data, then put in into the array list.
                TextView lblAlertMessage = mView.findViewById(R.id.lblGlobalAlert);

                // Only STATUS_SUCCESS with a non-empty alert id shows the banner; every other
                // outcome hides it.
                if (apiResult.getApiResultCode() == AppConstants.STATUS_SUCCESS) {

                    // The AlertsHandler result is cast to AlertsData. A null result or an empty id
                    // counts as no alert and hides the banner.
                    AlertsData alertData = (AlertsData)apiResult.getApiResultData();

                    // If we got some for we got an alert.
                    if (alertData != null && !alertData.getId().isEmpty()) {
                        lblAlertMessage.setText(alertData.getMessage());

                        // Shows the banner holding the alert message; tapping it opens
                        // showAlertDetail.
                        layoutGlobalAlerts.setVisibility(View.VISIBLE);
                    } else {
                        layoutGlobalAlerts.setVisibility(View.GONE);
                    }

                } else {
                    layoutGlobalAlerts.setVisibility(View.GONE);
                }
            }

            @Override
            public void apiResultPostExecute() { }

        });

        // The method name, handler and params are set before execute starts the request; the
        // callback then shows or hides the banner.
        apiRequest.setApiMethod("getAlerts");
        apiRequest.setApiHandler(new AlertsHandler());
        apiRequest.setApiParams(apiParams);
        apiRequest.execute();

    }

    /***********************************************************************************************
     * Opens the alert detail fragment to display the alert message.
     **********************************************************************************************/
    private void showAlertDetail() {

        // Pushed onto whichever tab is selected, with the forward animation and the title "Alert",
        // which getToolbarHeading shows unchanged.
        AlertDetails fragment = new AlertDetails();
        String fragmentTitle = "Alert";

        pushFragments(mTabHost.getCurrentTabTag(), fragmentTitle, fragment, true, true);
    }

}
