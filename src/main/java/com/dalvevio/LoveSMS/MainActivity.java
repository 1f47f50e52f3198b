/*
 * The app's main screen. It hosts a navigation drawer and a content frame, and `showFragment`
 * swaps message lists, share and about screens into that frame in response to drawer picks,
 * callbacks, links and shared text. It ties the shared ad controller from `DatabaseManager` to its
 * own pause, resume, start, stop and destroy calls. It binds the wallet billing service and reacts
 * to purchase, settings and login results in `onActivityResult`. `onCreate` also migrates old
 * preferences, updates rating prompt counters and runs a first-days ad-free period. `prefs` is
 * assigned in `migratePreferences`, so every later preference read depends on that call coming
 * early in `onCreate`.
 */
package com.dalvevio.LoveSMS;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appcoins.billing.AppcoinsBilling;
import com.appcoins.migrator.Utils;
import com.appcoins.sdk.billing.helpers.IBinderWalletNotInstalled;
import com.appcoins.sdk.billing.helpers.WalletUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalvevio.LoveSMS.PagerAdapter.MessageItem;
import com.dalvevio.LoveSMS.Utlise.LinearListView;
import com.dalvevio.LoveSMS.Utlise.NetworkStates;
import com.dalvevio.LoveSMS.Utlise.NickNameDialogFragment;
import com.dalvevio.LoveSMS.Utlise.NickNameListener;
import com.dalvevio.LoveSMS.Utlise.RemoveAdsPurchase;
import com.dalvevio.LoveSMS.Utlise.ReportDialog;
import com.dalvevio.LoveSMS.Utlise.SignInDialogFragment;
import com.dalvevio.LoveSMS.Utlise.SignInListener;
import com.dalvevio.LoveSMS.Utlise.SnackbarHelper;
import com.dalvevio.LoveSMS.Utlise.SyncScheduler;
import com.dalvevio.LoveSMS.Utlise.UserUtils;
import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.dalvevio.LoveSMS.database.ads.AdController;
import com.dalvevio.LoveSMS.database.utils.SmsDbUtils;
import com.dalvevio.LoveSMS.fragment.AboutUsFragment;
import com.dalvevio.LoveSMS.fragment.MessageActions;
import com.dalvevio.LoveSMS.fragment.MessageListFragment;
import com.dalvevio.LoveSMS.fragment.ScrollToTopTask;
import com.dalvevio.LoveSMS.fragment.ShareMessageFragment;
import com.dalvevio.LoveSMS.fragment.SmsCatFragment;
import com.dalvevio.LoveSMS.rate.AppRater;
import com.dalvevio.LoveSMS.rate.RatePrefs;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, SignInListener, NickNameListener, MessageActions {

    /**
     * Null until `migratePreferences` assigns it in `onCreate`; `onResume` and the rest of
     * `onCreate` read it afterwards.
     */
    SharedPreferences prefs;
    DrawerLayout drawerLayout;
    LinearLayout leftDrawer;
    private LinearListView drawerList;
    /**
     * Used as an index into the drawer title array when favorites are opened from drawer position
     * 0.
     */
    int selectedItem;
    private ActionBarDrawerToggle drawerToggle;
    private PackageManager packageManager;
    private ComponentName shareUsComponent;
    private TextView nicknameView;
    /**
     * Thread started in `onStop` while ads are active, and interrupted and dropped in `onStart` or
     * `onDestroy` if still alive.
     */
    private Thread backgroundThread;
    private ArrayAdapter drawerAdapter;
    /**
     * Fallback version code, kept only when the package lookup in `onCreate` fails; `onResume`
     * compares it against the stored `newVerstion` value.
     */
    private int appVersionCode = 45;

    /**
     * Request code for every launch of `ParseFacebookHelper`; `onActivityResult` matches on it to
     * read the returned nickname.
     */
    private final int facebookRequestCode = 345;
    MenuItem searchMenuItem;
    AppcoinsBilling billing;

    /**
     * Static so the static `startWalletWhenNotInstalled` can reach a connection; each new instance
     * overwrites it with its own connection.
     */
    private static volatile MainBillingConnection mainBillingConnection;
    private final ServiceConnection walletConnection;

    public MainActivity() {
        // Both fields point at the same connection object, so the stub binder delivered through
        // the static field reaches the connection this activity binds and unbinds.
        walletConnection = mainBillingConnection = new MainBillingConnection(this);
    }

    /**
     * Sends one Analytics event through the app-wide tracker; the label is passed through
     * unchanged.
     */
    static void sendEvent(String category, String action, String label) {
        AnalyticsSampleApp.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label).build());
    }

    /**
     * Called after a successful ad-removal purchase or settings result. It tears down ads, then
     * rebuilds the drawer so the entry at index 8 is dropped once the controller reports
     * destroyed.
     */
    final void refreshRemoveAds() {
        DatabaseManager.getInstance().getAdController().destroy();
        setupDrawerList();
        drawerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        Tracker t = AnalyticsSampleApp.getTracker();
        t.setScreenName("MainActivity");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // Component toggled off in `onStart` and back on in `onStop`, so it is enabled only while
        // this screen is not visible.
        shareUsComponent = new ComponentName(getPackageName(), SHAREUS.class.getName());
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        leftDrawer = (LinearLayout) findViewById(R.id.left_drawer);
        drawerList = (LinearListView) findViewById(R.id.liste_left_drawer);
        setupDrawerList();
        // The drawer list and toggle are wired before the action bar's home button is enabled, so
        // the toggle can handle home presses in `onOptionsItemSelected`.
        drawerList.setOnItemClickListener(new CategorySelectionListener(this));
        drawerToggle = new DrawerToggle(this, this, drawerLayout);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Both VERIFIED and UNVERIFIED users count as signed in and get their stored nickname
        // shown; any other state keeps the layout's default text.
        final int userState = UserUtils.getUserState();
        if (userState == NetworkStates.VERIFIED || userState == NetworkStates.UNVERIFIED)
            setupNickname(true);
        else
            setupNickname(false);
        ((ImageView) findViewById(R.id.face_like)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.telegram)).setOnClickListener(this);

        migratePreferences();


        // A null bundle means a fresh start. On recreation the fragment manager restores the
        // existing fragments, so adding the category fragment again would stack a duplicate.
        if (savedInstanceBundle == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new SmsCatFragment()).commit();
            // First-run block: it schedules the background sync once, then flips `fristRune` so
            // later launches skip it. `newMsgesync` records the first-run time, which the ad-free
            // check below uses when no installation date is available.
            if (prefs.getBoolean("fristRune", true)) {
                new SyncScheduler(this).scheduleSync(600000L);
                prefs.edit().putBoolean("fristRune", false).apply();
                prefs.edit().putLong("newMsgesync", System.currentTimeMillis()).apply();
            }
        }
        // Replaces the fallback version code with the installed one; a lookup failure is reported
        // and the fallback 45 stays.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            DatabaseManager.getInstance().reportError(e, "MainActivity,NameNotFoundException");
        }
        // The notification-settings dialog opens only when the activity was launched with action
        // `nofication` and the user has not turned the dialog off.
        if (prefs.getBoolean("noficationDailog", true) && "nofication".equals(getIntent().getAction())) {
            AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
            mAlertDialog.setTitle(R.string.stopnoficationDailog).setIcon(R.mipmap.ic_launcher).
                    setPositiveButton(android.R.string.ok, new NoOpDialogListener(this)).
                    setMultiChoiceItems(R.array.nofication_dailog,
                            null, new NotificationChoiceListener(this)).create();
            mAlertDialog.setCancelable(true);
            mAlertDialog.show();
        }
        // An incoming `ACTION_SEND` opens the share screen with the sent text. An `ACTION_VIEW`
        // link opens either a category list or a post list, chosen by a substring of the link.
        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            shareText();
        } else if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            final Uri appLinkData = getIntent().getData();
            if (appLinkData != null) {
                // Checked before `posts`, so a link containing both substrings opens the category.
                // The last path segment is the category id.
                if (appLinkData.toString().contains("catogrey")) {
                    MessageItem category = SmsDbUtils.getCategoryById(DatabaseManager.getInstance().getDatabase(),
                            appLinkData.getLastPathSegment());
                    if (category != null)
                        showFragment(MessageListFragment.newInstance((int) category.id, category.title), category.title, (int) category.id);
                    // Releases the database used for the lookup, whether or not a category was
                    // found.
                    DatabaseManager.getInstance().closeDatabase();
                } else if (appLinkData.toString().contains("posts"))
                    showFragment(MessageListFragment.newInstance(AppConstants.modePost, appLinkData.getLastPathSegment()),
                            appLinkData.getLastPathSegment(), AppConstants.modePost);

            }
        }

        // Rating prompt setup: record the install date and count this launch
        AppRater appRater = AppRater.getInstance(this);
        appRater.daysUntilPrompt = 2;
        appRater.minLaunchTimes = 3;
        appRater.remindIntervalDays = 1;
        appRater.options.showNeutralButton = true;
        appRater.forceShow = false;
        // A stored install date of 0 means none is recorded yet. This happens on first launch and
        // again after drawer item 7 removes the key.
        if (appRater.appContext.getSharedPreferences("android_rate_pref_file", MODE_PRIVATE).getLong("android_rate_install_date", 0L) == 0L) {
            SharedPreferences.Editor installEditor = RatePrefs.getEditor(appRater.appContext);
            installEditor.putLong("android_rate_install_date", new Date().getTime());
            installEditor.apply();
        }
        // The launch count goes up by one on every `onCreate`. For example, a stored count of 2
        // becomes 3, which meets `minLaunchTimes`.
        int launchTimes = RatePrefs.getLaunchTimes(appRater.appContext) + 1;
        SharedPreferences.Editor launchEditor = RatePrefs.getEditor(appRater.appContext);
        launchEditor.putInt("android_rate_launch_times", launchTimes);
        launchEditor.apply();
        // Runs after both counters are written, so the check already sees this launch.
        AppRater.showRateDialogIfNeeded(this);

        // Binds to the wallet billing service through the package name that `Utils` supplies.
        Intent serviceIntent = new Intent("com.appcoins.wallet.iab.action.BIND");
        serviceIntent.setPackage(Utils.getBillingServicePackageProxy());

        bindServiceProxyWallet(this, serviceIntent, walletConnection, Context.BIND_AUTO_CREATE);

        // While `freepremuime` is true, ads are torn down on every launch. The flag is cleared
        // once 4.5 days have passed since install.
        if (prefs.getBoolean("freepremuime", true)) {
            DatabaseManager.getInstance().getAdController().destroy();
            long createdAt = 0;

            // Any failure reading the installation's creation date leaves `createdAt` at 0, which
            // selects the fallback branch.
            try {
                createdAt = ParseInstallation.getCurrentInstallation().getCreatedAt().getTime();
            } catch (Exception ignored) {
            }


            if (createdAt != 0) {
                // 388800000 ms is 4.5 × 24 × 3600 × 1000. An installation created 5 days ago gives
                // 432000000 ms elapsed, which is above the limit, so the flag is cleared and a
                // report is sent once.
                if (System.currentTimeMillis() > createdAt + 388800000 /*4.5 Days*/ && prefs.getBoolean("freepremuime", true)) {
                    prefs.edit().putBoolean("freepremuime", false).apply();
                    sendInstallationReport();
                }
            } else {
                // Fallback using the first-run time in `newMsgesync`. The period also ends when
                // the clock is earlier than the stored time. If the key is missing, both defaults
                // are the current time, so neither condition holds.
                if ((System.currentTimeMillis() > prefs.getLong("newMsgesync", System.currentTimeMillis()) + 388800000/*4.5 Days*/
                        || System.currentTimeMillis() < prefs.getLong("newMsgesync", System.currentTimeMillis()))
                        && prefs.getBoolean("freepremuime", true)) {
                    prefs.edit().putBoolean("freepremuime", false).apply();
                    sendInstallationReport();
                }
            }
        }
    }

    private void migratePreferences() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Copies every typed entry from the old `msegatey` file into the default preferences once.
        // Then `copeytonewshared` is set so the copy never repeats. Entries of other types, such
        // as string sets, are skipped.
        if(!prefs.getBoolean("copeytonewshared", false)) {
            for (Map.Entry<String, ?> entry : getSharedPreferences("msegatey", MODE_PRIVATE).getAll().entrySet()) {
                Object value = entry.getValue();
                String key = entry.getKey();
                if (value instanceof Boolean)
                    prefs.edit().putBoolean(key, (Boolean) value).apply();
                else if (value instanceof Float)
                    prefs.edit().putFloat(key, (Float) value).apply();
                else if (value instanceof Integer)
                    prefs.edit().putInt(key, (Integer) value).apply();
                else if (value instanceof Long)
                    prefs.edit().putLong(key, (Long) value).apply();
                else if (value instanceof String)
                    prefs.edit().putString(key, (String) value).apply();
            }
            prefs.edit().putBoolean("copeytonewshared", true).apply();
        }
    }

    /**
     * Saves a Parse object holding this installation's id plus device info. `saveEventually`
     * retries the save later if the device is offline, and errors go to the callback.
     */
    private void sendInstallationReport() {
        ParseObject hackOrproblemcodeUser = new ParseObject("hackOrproblemcodeUser");
        hackOrproblemcodeUser.put("InstallationId", ParseInstallation.getCurrentInstallation().getInstallationId());
        DatabaseManager.getInstance().addDeviceInfo(hackOrproblemcodeUser).saveEventually(new ParseSaveErrorCallback(this));
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only a closed drawer lets the normal back navigation
        // run.
        if (drawerLayout.isDrawerOpen(leftDrawer))
            drawerLayout.closeDrawer(leftDrawer);
        else
            super.onBackPressed();

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Ad calls are skipped once the controller is destroyed, as they are in `onResume`,
        // `onStop` and `onDestroy`.
        if (!DatabaseManager.getInstance().getAdController().destroyed)
            DatabaseManager.getInstance().getAdController().pause();
    }


    private void setupNickname(boolean login) {
        nicknameView = (TextView) findViewById(R.id.nikname1);
        if (login) {
            // The stored nickname `U` is a placeholder, so the default nickname string resource is
            // shown in its place.
            final String name = ParseUser.getCurrentUser().getString("nikName");
            if (!"U".equals(name)) nicknameView.setText(name);
            else nicknameView.setText(R.string.nikname);
        }
        nicknameView.setOnClickListener(this);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Search and settings are hidden while the drawer is open.
        boolean opend = drawerLayout.isDrawerOpen(leftDrawer);
        menu.findItem(R.id.action_search).setVisible(!opend);
        menu.findItem(R.id.action_settings).setVisible(!opend);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Uses the drawer title at index 2 as the screen title and `modeSharedText` as the id, so
     * `showFragment` never tries to reload it as a message list.
     */
    final void shareText() {
        String receiverText = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        showFragment(ShareMessageFragment.newInstance(receiverText),
                getResources().getStringArray(R.array.navegationDrawer)[2], AppConstants.modeSharedText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All result handling requires non-null data, including the settings result code 707.
        if (data != null) {
            // Request 1001 is a purchase flow. The returned purchase JSON's `productId` decides
            // whether ads are removed, and malformed JSON is only logged.
            if (requestCode == 1001) {
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        JSONObject jo = new JSONObject(purchaseData);
                        String sku = jo.getString("productId");

                        if (sku.equals("removead"))
                            refreshRemoveAds();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == 708 && resultCode == 707)
                refreshRemoveAds();
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && requestCode == facebookRequestCode && resultCode == Activity.RESULT_OK) {
                // The login helper returns the chosen nickname as the `nikName` extra; a missing
                // extra leaves the label unchanged.
                final String nickName = data.getStringExtra("nikName");
                if (nickName != null) {
                    nicknameView.setText(nickName);
                }

            }
        }
    }

    private void setupDrawerList() {
        // Builds the drawer from the string array each time. When ads are destroyed, index 8 is
        // removed so that entry disappears and the entries after it move up by one.
        final String[] drawerListArray = getResources().getStringArray(R.array.navegationDrawer);
        List<String> drawerListValues = new ArrayList<>();
        Collections.addAll(drawerListValues, drawerListArray);
        if (DatabaseManager.getInstance().getAdController().destroyed)
            drawerListValues.remove(8);
        drawerAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, drawerListValues);
        drawerList.setAdapter(drawerAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle's indicator with the drawer state after restoration; it is guarded
        // because this runs after `onCreate`.
        if (drawerToggle != null)
            drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button to open or close the drawer before any menu item is
        // handled.
        if (drawerToggle.onOptionsItemSelected(item))
            return true;

        switch (item.getItemId()) {
            // Search needs no handling here because its action view handles input itself.
            case R.id.action_search:
                break;
            case R.id.action_settings:
                // Newer devices get `NewSetingActivity` and older ones `SettingsActivites`. Both
                // use request code 708, whose result 707 triggers `refreshRemoveAds`.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
                    startActivityForResult(new Intent(this, NewSetingActivity.class), 708);
                else
                    startActivityForResult(new Intent(this, SettingsActivites.class), 708);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.action_search);
        // Connects the search view to this activity's searchable configuration and sends text
        // changes and submissions to `SearchQueryListener`.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If a newer version code has been stored in `newVerstion`, the update dialog is shown on
        // every resume. It can be dismissed only when `updateAppDailogCancelable` is true.
        if (prefs.getInt("newVerstion", 0) > appVersionCode) {
            AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
            mAlertDialog.setTitle(R.string.app_update).setIcon(R.mipmap.ic_launcher).
                    setMessage(R.string.app_update_message).
                    setPositiveButton(R.string.app_update, new PlayStoreClickListener(this)).
                    setNegativeButton(android.R.string.cancel, new FinishDialogListener(this))
                    .setCancelable(prefs.getBoolean("updateAppDailogCancelable", false)).create();
            mAlertDialog.show();
            // Logs that the update prompt was shown, labelled with the running version code.
            AnalyticsSampleApp.getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("UpdateDailog")
                    .setAction("shoudUpdate")
                    .setLabel("" + appVersionCode).build());
        }
        final AdController adController = DatabaseManager.getInstance().getAdController();
        if (!adController.destroyed)
            adController.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsSampleApp.reportActivityStart();
        // Coming back to the foreground cancels the check thread that `onStop` started.
        if (backgroundThread != null && backgroundThread.isAlive()) {
            backgroundThread.interrupt();
            backgroundThread = null;
        }
        packageManager = getPackageManager();
        // `packageManager` is assigned here and reused in `onStop`, which always follows
        // `onStart`.
        packageManager.setComponentEnabledSetting(shareUsComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // Asks the ad controller to show an interstitial each time the screen becomes visible.
        DatabaseManager.getInstance().getAdController().showInterstitial();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsSampleApp.reportActivityStop();
        packageManager.setComponentEnabledSetting(shareUsComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // A delayed check thread starts only while ads are active, and `onStart` interrupts it on
        // return.
        if (!DatabaseManager.getInstance().getAdController().destroyed) {
            backgroundThread = new DelayedCheckThread(this);
            backgroundThread.start();
        }
    }

    @Override
    public void onDestroy() {
        // The ad provider is destroyed here only when the controller itself is not already
        // destroyed.
        if (!DatabaseManager.getInstance().getAdController().destroyed)
            DatabaseManager.getInstance().getAdController().provider.destroy();
        if (backgroundThread != null && backgroundThread.isAlive()) {
            backgroundThread.interrupt();
            backgroundThread = null;
        }
        // Unbinding failures are ignored so that `super.onDestroy` always runs.
        try {
            Utils.unbindServiceProxyWallet(this, walletConnection);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    void showFragment(Fragment fragment, String query, int id) {
        // Clears the shared item cache before any fragment switch.
        DatabaseManager.getInstance().items = null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        String tag = fragment.getClass().getName();
        boolean added;
        Fragment searchfragment;
        try {
            // Each fragment class name serves as its back stack tag. Flag 0 pops the entries above
            // that tag and keeps the tagged entry. A failed pop counts as not found.
            added = fragmentManager.popBackStackImmediate(tag, 0);
        } catch (Exception e) {
            added = false;
        }
        // Looks up a live fragment with the same tag; if one exists, the passed-in fragment is
        // discarded and the existing one is reused.
        searchfragment = fragmentManager.findFragmentByTag(tag);
        // A new fragment replaces the content only when there was no back stack entry and no live
        // fragment for that tag.
        if (!added && searchfragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content_frame, fragment, tag);
            transaction.addToBackStack(tag);
            transaction.commit();
        }

        // A reused list is scrolled to the top and reloaded with the new query and mode. For
        // example, tapping an author while a message list exists reloads that list in
        // `modeAuthor`. Shared text is excluded because that screen is not a message list.
        if (searchfragment != null && id != AppConstants.modeSharedText) {
            ((MessageListFragment) searchfragment).recyclerView.post(new ScrollToTopTask((MessageListFragment) searchfragment));
            ((MessageListFragment) searchfragment).loadMessages(query, id);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nikname1:
                // Signed-in users get the nickname dialog. Others get sign-in on API 15 and above,
                // and a snackbar saying the device is not supported below it.
                int userState = UserUtils.getUserState();
                if (userState == NetworkStates.VERIFIED || userState == NetworkStates.UNVERIFIED) {
                    final NickNameDialogFragment frag = new NickNameDialogFragment();
                    frag.show(getSupportFragmentManager(), "NikeNameChange");
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        SignInDialogFragment signInDialog = SignInDialogFragment.newInstance();
                        getSupportFragmentManager().beginTransaction().add(signInDialog, "NoticeDialogFragment").commit();
                    } else
                        SnackbarHelper.showSnackbar(R.string.not_suport_on_this_divice, this, Snackbar.LENGTH_LONG, findViewById(R.id.drawer_layout));
                }
                break;
            case R.id.face_like:
                // On API 15 and above the page is liked through the login helper, without sharing.
                // Older devices open the page URL in a browser.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    Intent intent = new Intent(this, ParseFacebookHelper.class);
                    intent.putExtra("share", false);
                    startActivityForResult(intent, facebookRequestCode);
                } else
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"
                            + getString(R.string.facebook_page_id))));
                break;
            case R.id.telegram:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.channelUrl)));
                break;
        }

    }

    @Override
    public final void onNickNameChanged(String nickname) {
        nicknameView.setText(nickname);
    }

    @Override
    public final void onLoginRequested() {
        // A login request opens the helper with share off and no content.
        facebookHelper(false, null, null);
    }

    private void facebookHelper(Boolean share, String text, String objectId) {
        Intent intent = new Intent(this, ParseFacebookHelper.class);
        intent.putExtra("share", share);
        // Share content and object id are added only for share requests; both kinds of request use
        // the same request code.
        if (share) {
            intent.putExtra("shareContent", text);
            intent.putExtra("ObjectId", objectId);
        }
        startActivityForResult(intent, facebookRequestCode);
    }


    @Override
    public final void onAuthorClicked(String name) {
        // Author taps open a message list in author mode, with the name as both title and query.
        showFragment(MessageListFragment.newInstance(AppConstants.modeAuthor, name), name, AppConstants.modeAuthor);
    }

    @Override
    public final void onShareToFacebook(String message, String objectId) {
        facebookHelper(true, message, objectId);
    }

    @Override
    public final void onRemoveLinkRequested() {
        // Starts the remove-ads purchase, passing the drawer layout as the view for any snackbar.
        RemoveAdsPurchase.startPurchase(getPackageName(), this, billing, findViewById(R.id.drawer_layout));

    }

    void selectDrawerItem(int position) {
        switch (position) {
            case 0: {
                // Position 0 opens favorites, titled with the drawer entry at `selectedItem`.
                String title = getResources().getStringArray(R.array.navegationDrawer)[selectedItem];
                showFragment(MessageListFragment.newInstance(AppConstants.modeFavorites, title), title, AppConstants.modeFavorites);
                break;
            }
            case 1:
                // Position 1 reuses the share screen with whatever `EXTRA_TEXT` the launch intent
                // carried.
                shareText();
                break;
            case 2:
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new AboutUsFragment()).addToBackStack(null).commit();
                break;
            case 3: {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareApp));
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
                break;
            }
            case 4:
                // Opens the store's publisher search through a `market:` URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleDeveloper")));
                break;
            case 5:
                showFragment(MessageListFragment.newInstance(AppConstants.modeRatingCenter, getString(R.string.ratingCenter)),
                        getString(R.string.ratingCenter), AppConstants.modeRatingCenter);
                break;
            case 6:
                ReportDialog.newInstance("APPREPORTE").show(getSupportFragmentManager(), "ratingDialog");
                break;
            case 7: {
                // Shows the rate dialog now, then re-enables prompting and deletes the install
                // date and launch count. The next `onCreate` therefore records a new install date
                // and restarts the count at 1.
                AppRater.getInstance(this).showRateDialog(this);
                AppRater appRater = AppRater.getInstance(this);
                RatePrefs.setAgreeToShow(appRater.appContext, true);
                SharedPreferences.Editor editor = RatePrefs.getEditor(appRater.appContext);
                editor.remove("android_rate_install_date");
                editor.remove("android_rate_launch_times");
                editor.apply();
                break;
            }
            case 8:
                RemoveAdsPurchase.startPurchase(getPackageName(), this, billing, findViewById(R.id.drawer_layout));
                break;
            default:
                break;
        }
    }

    /**
     * Returns the result of `bindService` when the wallet is installed. When it is missing, it
     * returns true after passing a stub binder straight to the connection. Any exception gives
     * false.
     */
    private static boolean bindServiceProxyWallet(Context context, Intent intent, ServiceConnection connection, int flags) {
        boolean result = false;
        try {
            if(!WalletUtils.hasWalletInstalled()) {
                result = true;
                startWalletWhenNotInstalled();
            } else {
                result = context.bindService(intent, connection, flags);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fakes a connection by calling `onServiceConnected` on the most recently constructed
     * activity's connection with a not-installed binder.
     */
    private static void startWalletWhenNotInstalled() {
        ComponentName mainRepresentative = new ComponentName("", "");
        IBinderWalletNotInstalled stub = new IBinderWalletNotInstalled();
        mainBillingConnection.onServiceConnected(mainRepresentative, stub);
    }
}
