/*
 * Tests settings, the remove-ads purchase, the free period, the rate prompt, drawer extras, the
 * notification dialog and ad placement by driving activities under Robolectric. Ads are on only
 * when the "freepremuime" preference is false before MainActivity starts, which is what
 * startWithAds arranges. Removal of ads is read from the ad controller's destroyed flag and from
 * the drawer shrinking from 9 items to 8. Purchases are counted from "AppCoins" log lines ending
 * in " removead". Preferences are written directly to set dates and counters, and the app is then
 * relaunched so its start-up logic decides again.
 */
package com.dalvevio.LoveSMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.appcoins.sdk.billing.helpers.AppcoinsBillingStubHelper;
import com.dalvevio.LoveSMS.Utlise.LinearListView;
import com.dalvevio.LoveSMS.Utlise.ListPreferenceDialogControle;
import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.dalvevio.LoveSMS.database.ads.AdProvider;
import com.dalvevio.LoveSMS.fragment.AboutUsFragment;
import com.dalvevio.LoveSMS.rate.AppRater;
import com.google.android.gms.ads.InterstitialAd;
import com.parse.ParseInstallation;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class SettingsAndAdsTest extends AppTestBase {
    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;

    // ---- settings, purchases, the free period, the rate prompt, drawer extras and ads ----

    @Test
    public void settingsOpenFromTheMenuAndTheLockedLinkChoiceStartsThePurchase() {
        MainActivity main = startWithAds();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NewSetingActivity.class.getName(), started.intent.getComponent().getClassName());
        // The test expects request code 708 for the settings screen.
        assertEquals(708, started.requestCode);
        NewSetingActivity settings = Robolectric.buildActivity(NewSetingActivity.class, started.intent).setup().get();
        assertNull(clickLinkChoice(settings).getDialog());
        assertEquals(1, purchasesStarted());

        SettingsActivites fallback = Robolectric.buildActivity(SettingsActivites.class).setup().get();
        assertNull(clickLinkChoice(fallback).getDialog());
        assertEquals(2, purchasesStarted());
    }

    @Test
    public void removeAdsFromTheDrawerOrTheLinkNoticeGetsUnpaidAndAPurchaseFoundAtStartRemovesAds() {
        MainActivity main = startWithAds();
        clickDrawer(main, 8);
        ViewPager pager = openMessage(main, openCategory(main), 0);
        // instantiateItem returns the fragment already made for page 0, which gives access to its
        // share button.
        click(((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.imageShare));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.dailog_disable_link_title), shadowOf(notice).getTitle().toString());
        click(notice.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(2, purchasesStarted());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertFalse(DatabaseManager.getAdController().destroyed);
        assertEquals(9, drawer(main).getChildCount());

        AppcoinsBillingStubHelper.recordPurchaseForTest("removead");
        MainActivity again = launch();
        waitFor(() -> DatabaseManager.getAdController().destroyed);
        assertEquals(8, drawer(again).getChildCount());
        // With the remove-ads item gone, "Rate the app" moves up to index 7.
        assertEquals("Rate the app", ((TextView) drawer(again).getChildAt(7)).getText().toString());
    }

    @Test
    public void theFreePeriodKeepsAdsOffThenEndsAndReportsTheInstallation() {
        startApp();
        assertTrue(DatabaseManager.getAdController().destroyed);

        prefs().edit().putLong("newMsgesync", System.currentTimeMillis() - 5 * DAY).commit();
        launch();
        assertFalse(prefs().getBoolean("freepremuime", true));
        String where = URLEncoder.encode("{\"InstallationId\":\"" + ParseInstallation.getCurrentInstallation().getInstallationId() + "\"}",
                StandardCharsets.UTF_8);
        waitFor(() -> rest("GET", "classes/hackOrproblemcodeUser?where=" + where, null).optJSONArray("results").length() == 1);
    }

    @Test
    public void theRatePromptComesAfterTwoDaysAndThreeLaunchesAndOpensTheStore() {
        ratePrefs().edit().putLong("android_rate_install_date", System.currentTimeMillis() - 3 * DAY)
                .putInt("android_rate_launch_times", 2).commit();
        MainActivity main = startApp();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.rate_dialog_title), shadowOf(dialog).getTitle().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dalvevio.LoveSMS", store.getDataString());
        assertFalse(ratePrefs().getBoolean("android_rate_is_agree_show_dialog", true));
    }

    @Test
    public void drawerExtrasShareTheAppOpenTheStoreTelegramAndAboutUs() {
        MainActivity main = startApp();
        clickDrawer(main, 3);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(main.getString(R.string.shareApp), share.getStringExtra(Intent.EXTRA_TEXT));
        clickDrawer(main, 4);
        assertEquals("market://search?q=pub:ExampleDeveloper", shadowOf(main).getNextStartedActivity().getDataString());
        click(main.findViewById(R.id.telegram));
        assertEquals(AppConstants.channelUrl, shadowOf(main).getNextStartedActivity().getDataString());
        clickDrawer(main, 2);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AboutUsFragment);
    }

    @Test
    public void adsFillTheListRowThePagerBannerTheAdPageAndTheInterstitials() {
        // showCount is a static counter, so it is reset before counting.
        InterstitialAd.showCount = 0;
        MainActivity main = startWithAds();
        RecyclerView list = openCategory(main);
        // View type 1 marks an ad row, placed at index 5 right after the fifth message.
        assertEquals("an ad row after the fifth message", 1, list.getAdapter().getItemViewType(5));
        list.scrollToPosition(5);
        layout(list);
        ViewGroup adRow = (ViewGroup) list.findViewHolderForAdapterPosition(5).itemView;
        waitFor(() -> adRow.getChildCount() == 1);

        ViewPager pager = openMessage(main, list, 0);
        LinearLayout bottom = main.findViewById(R.id.LinearLayoutLayoutViewPager);
        waitFor(() -> bottom.getChildCount() == 1);
        // While pages 1 to 5 are turned the bottom banner is hidden, and one of those pages is an
        // ad page that fills AdViewFragments1.
        turnPages(pager, 1, 5);
        assertEquals(View.GONE, bottom.getVisibility());
        LinearLayout adPage = pager.findViewById(R.id.AdViewFragments1);
        waitFor(() -> adPage.getChildCount() == 1);
        // Pages 1..5 and 6..19 make 19 changes with no interstitial, so the single step to page 20
        // is the 20th change.
        turnPages(pager, 6, 19);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(0, InterstitialAd.showCount);
        turnPages(pager, 20, 20);
        assertEquals("after 20 page changes", 1, InterstitialAd.showCount);
        main.onBackPressed();
        idle();
        // Leaving the pager shows a second interstitial.
        assertEquals("on leaving the pager", 2, InterstitialAd.showCount);
    }

    // ---- the rules under them ----

    @Test
    public void theLinkChoiceOpensOnceAdsAreRemovedOnBothSettingsScreens() {
        startApp(); // the free period removes ads
        ListPreferenceDialogControle linkChoice = clickLinkChoice(Robolectric.buildActivity(NewSetingActivity.class).setup().get());
        shadowOf((AlertDialog) linkChoice.getDialog()).clickOnItem(1);
        idle();
        assertEquals("2", prefs().getString("pref_linke_removed", "1"));
        assertTrue(clickLinkChoice(Robolectric.buildActivity(SettingsActivites.class).setup().get()).getDialog().isShowing());
        assertEquals(0, purchasesStarted());
    }

    @Test
    public void withoutBillingTheRemoveOfferSaysNotSupported() {
        MainActivity main = startWithAds();
        main.billing = null;
        clickDrawer(main, 8);
        assertEquals(main.getString(R.string.not_suport_on_this_divice), ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals(0, purchasesStarted());
    }

    @Test
    public void onlyAnOkRemoveadPurchaseResultRemovesAds() {
        MainActivity main = startWithAds();
        main.onActivityResult(1001, Activity.RESULT_CANCELED, purchase("removead"));
        main.onActivityResult(1001, Activity.RESULT_OK, purchase("otheritem"));
        main.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "not json"));
        assertFalse(DatabaseManager.getAdController().destroyed);
        assertEquals(9, drawer(main).getChildCount());
        main.onActivityResult(1001, Activity.RESULT_OK, purchase("removead"));
        assertTrue(DatabaseManager.getAdController().destroyed);
        assertEquals(8, drawer(main).getChildCount());
    }

    @Test
    public void settingsHandAPurchaseBackToTheMainScreen() {
        MainActivity main = startWithAds();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        NewSetingActivity settings = Robolectric.buildActivity(NewSetingActivity.class, started.intent).setup().get();
        settings.onActivityResult(1001, Activity.RESULT_OK, purchase("removead"));
        settings.finish();
        assertEquals(707, shadowOf(settings).getResultCode());
        shadowOf(main).receiveResult(started.intent, 707, shadowOf(settings).getResultIntent());
        assertTrue(DatabaseManager.getAdController().destroyed);
        assertEquals(8, drawer(main).getChildCount());
    }

    @Test
    public void freePeriodDates() {
        prefs().edit().putBoolean("freepremuime", false).putLong("newMsgesync", System.currentTimeMillis()).commit();
        startApp();
        assertFalse("no date lifts an ended period", DatabaseManager.getAdController().destroyed);
        assertFalse(prefs().getBoolean("freepremuime", true));

        assertTrue(freeAfterStart(System.currentTimeMillis() - 4 * DAY));
        assertFalse(freeAfterStart(System.currentTimeMillis() - 4 * DAY - 13 * 3600000L));
        assertFalse("a clock set back ends it", freeAfterStart(System.currentTimeMillis() + DAY));

        // After the installation is saved, a first-run date 5 days back still leaves the period
        // on, because the installation's date is used first.
        bolts.Task<Void> save = ParseInstallation.getCurrentInstallation().saveInBackground();
        waitFor(save::isCompleted);
        assertNull(save.getError());
        assertTrue("the installation's date comes first", freeAfterStart(System.currentTimeMillis() - 5 * DAY));
    }

    @Test
    public void ratePromptConditionsAndButtons() {
        MainActivity main = startApp();
        assertNull("first launch", ShadowAlertDialog.getLatestAlertDialog());
        long now = System.currentTimeMillis();
        ratePrefs().edit().putLong("android_rate_install_date", now - 3 * DAY).putInt("android_rate_launch_times", 2).commit();
        assertFalse("two launches", AppRater.showRateDialogIfNeeded(main));
        ratePrefs().edit().putLong("android_rate_install_date", now - DAY).putInt("android_rate_launch_times", 3).commit();
        assertFalse("one day", AppRater.showRateDialogIfNeeded(main));
        ratePrefs().edit().putLong("android_rate_install_date", now - 3 * DAY).commit();
        assertTrue(AppRater.showRateDialogIfNeeded(main));

        // The neutral "later" button stores a reminder time. Moving that time back more than a day
        // lets the prompt show again, and the negative button stops it.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL));
        assertFalse("later waits a day", AppRater.showRateDialogIfNeeded(main));
        ratePrefs().edit().putLong("android_rate_remind_interval", now - DAY - 1000).commit();
        assertTrue(AppRater.showRateDialogIfNeeded(main));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse("no thanks", AppRater.showRateDialogIfNeeded(main));

        ShadowAlertDialog.reset();
        // The drawer's rate item opens the dialog whatever the counters say. It also sets the
        // agree flag back to true and leaves no launch count stored.
        clickDrawer(main, 7);
        assertTrue("the drawer item always asks", ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(ratePrefs().getBoolean("android_rate_is_agree_show_dialog", false));
        assertFalse(ratePrefs().contains("android_rate_launch_times"));
    }

    @Test
    public void theStopNotificationsDialogShowsFromANotificationUntilTurnedOff() {
        startApp();
        assertNull(ShadowDialog.getLatestDialog());
        Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction("nofication");
        Robolectric.buildActivity(MainActivity.class, fromNotification).setup();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView items = dialog.getListView();
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        assertFalse(prefs().getBoolean("noficationDailog", true));
        dialog.dismiss();
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class, fromNotification).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noAdsOnceRemoved() {
        InterstitialAd.showCount = 0;
        MainActivity main = startApp();
        RecyclerView list = openCategory(main);
        assertEquals(0, list.getAdapter().getItemViewType(5));
        openMessage(main, list, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.LinearLayoutLayoutViewPager)).getChildCount());
        main.onBackPressed();
        idle();
        assertEquals(0, InterstitialAd.showCount);
    }

    @Test
    public void theTwoBannerSlotsTakeOneProviderEach() {
        startWithAds();
        AdProvider provider = DatabaseManager.getAdController().provider;
        for (int round = 0; round < 4; round++) { // the first slot's provider is a coin flip
            LinearLayout top = new LinearLayout(provider.context), bottom = new LinearLayout(provider.context);
            // Even rounds fill the top slot first and odd rounds the bottom, so each order is run
            // twice. Whichever slot goes first, the two slots get different banner classes, the
            // bottom's banner is the visible one and the top's is taller.
            if (round % 2 == 0) provider.showTopBanner(top); else provider.showBottomBanner(bottom);
            idle();
            if (round % 2 == 0) provider.showBottomBanner(bottom); else provider.showTopBanner(top);
            idle();
            TextView large = (TextView) top.getChildAt(0), small = (TextView) bottom.getChildAt(0); // the stand-ins' boxes
            assertNotEquals(large.getClass(), small.getClass());
            assertSame(small, provider.getVisibleBanner());
            assertTrue(large.getMinHeight() > small.getMinHeight());
            provider.destroy();
            // destroy removes the banners from both slots.
            assertEquals(0, top.getChildCount() + bottom.getChildCount());
        }
    }

    // ---- helpers ----

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static SharedPreferences ratePrefs() {
        // Mode 0 is Context.MODE_PRIVATE, and this file holds the rate prompt's counters and
        // flags.
        return RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", 0);
    }

    /** Ads are on only when the free period has ended before MainActivity starts. */
    private static MainActivity startWithAds() {
        prefs().edit().putBoolean("freepremuime", false).commit();
        MainActivity main = startApp();
        while (shadowOf(main).getNextStartedActivityForResult() != null) ; // the launcher's start
        return main;
    }

    private static MainActivity launch() {
        // Starts MainActivity with no intent, the same as an ordinary launch.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static boolean freeAfterStart(long firstRun) {
        // Forces the period on with the given first-run date, relaunches, and reports whether
        // start-up kept it on. A missing value reads as false.
        prefs().edit().putBoolean("freepremuime", true).putLong("newMsgesync", firstRun).commit();
        launch();
        return prefs().getBoolean("freepremuime", false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /** Purchases begun: RemoveAdsPurchase logs each one it asks the billing for. */
    private static long purchasesStarted() {
        return ShadowLog.getLogsForTag("AppCoins").stream().filter(l -> l.msg.endsWith(" removead")).count();
    }

    private static Intent purchase(String productId) {
        // Builds purchase data as the billing result carries it, with purchaseState 0 and the
        // given productId.
        return new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + productId + "\",\"purchaseState\":0}");
    }

    private static LinearListView drawer(MainActivity main) {
        return main.findViewById(R.id.liste_left_drawer);
    }

    private static void clickDrawer(MainActivity main, int item) {
        click(drawer(main).getChildAt(item));
    }

    private static ListPreferenceDialogControle clickLinkChoice(Activity settings) {
        // The preference list fills in on the looper, so the looper runs before the list is laid
        // out. The layout is what makes child 3 exist for the click.
        idle();
        ListView list = settings.findViewById(android.R.id.list);
        layout(list);
        list.performItemClick(list.getChildAt(3), 3, 3); // the fourth preference
        idle();
        // The preference object itself is returned so callers can check whether it opened a
        // dialog.
        return (ListPreferenceDialogControle) list.getItemAtPosition(3);
    }

    private static RecyclerView openCategory(MainActivity main) {
        RecyclerView categories = main.findViewById(R.id.SmsCat);
        layout(categories);
        click(categories.getChildAt(0));
        // The message list appears only after the delayed switch runs, hence the 400 ms of looper
        // time before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        RecyclerView list = main.findViewById(R.id.SmsMseges);
        layout(list);
        return list;
    }

    private static ViewPager openMessage(MainActivity main, RecyclerView list, int row) {
        // Rows are found by adapter position, so when ads are on the index counts ad rows as well.
        click(list.findViewHolderForAdapterPosition(row).itemView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return main.findViewById(R.id.pagerMsage);
    }

    private static void turnPages(ViewPager pager, int from, int to) {
        for (int page = from; page <= to; page++) {
            // The looper runs after each step so every page change is handled on its own, as a
            // user's swipes would be.
            pager.setCurrentItem(page);
            idle();
        }
    }

    private static void layout(View view) {
        // The fixed height of 2000 keeps enough rows laid out for position 5 and the ad row to
        // have view holders.
        view.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
    }
}
