/*
 * Shows messages one per page in a ViewPager, starting at the tapped index. The pages are the list
 * that the list fragment left in DatabaseManager.items, and nothing is shown if that slot is null.
 * The page index, header title and category id come from the arguments first and from saved state
 * after recreation. PageChangeHandler marks pages read, loads more pages for category 1 and counts
 * page turns toward an interstitial. The lifecycle methods pause and resume the visible banner and
 * show an interstitial when the fragment is destroyed.
 */
package com.dalvevio.LoveSMS.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dalvevio.LoveSMS.PagerAdapter.NewsPagerAdapter;
import com.dalvevio.LoveSMS.PagerAdapter.PostListNews;
import com.dalvevio.LoveSMS.R;
import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.dalvevio.LoveSMS.database.ads.AdController;
import com.dalvevio.LoveSMS.database.ads.AdProvider;
import com.dalvevio.LoveSMS.database.ads.InterstitialAdListener;

import java.util.ArrayList;

public final class MessagePagerFragment extends Fragment {

    /**
     * position is the starting page index. categoryId carries the list fragment's mode, and
     * PageChangeHandler loads more pages only when it is 1.
     */
    int position,categoryId;
    ViewPager viewPager;
    private String title;
    NewsPagerAdapter pagerAdapter;
    LinearLayout bottomBanner;
    /**
     * Page turns since the last interstitial was shown or since the fragment last started.
     */
    int clickCount=0;


    public static MessagePagerFragment newInstance(int position, String title, int catId) {

        Bundle args = new Bundle();
        MessagePagerFragment fragment = new MessagePagerFragment();
        args.putInt("ARG_position1", position);
        args.putString("CAtogrey", title);
        args.putInt("catId", catId);
        fragment.setArguments(args);
        return fragment;
    }

    public MessagePagerFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The saved page uses the key "postion", separate from the argument key, and holds the
            // page the user was on rather than the one first opened.
            position = savedInstanceState.getInt("postion");
          title =  savedInstanceState.getString("CAtogrey");
            categoryId = savedInstanceState.getInt("catId");
        } else {
            position = getArguments().getInt("ARG_position1");
            title = getArguments().getString("CAtogrey");
            categoryId = getArguments().getInt("catId");
           }


        AdController adController = DatabaseManager.getInstance().getAdController();
        if (!adController.destroyed) {
            // The interstitial is kept on the shared AdProvider, so later pager fragments reuse
            // it.
            AdProvider adProvider = adController.provider;
            // Create and load the interstitial only once
            if (adProvider.interstitialAd == null) {
                adProvider.interstitialAd = new InterstitialAd(adProvider.context);
                adProvider.interstitialAd.setAdUnitId(adProvider.context.getString(R.string.AdInterstitials));
                adProvider.loadInterstitial();
                adProvider.interstitialAd.setAdListener(new InterstitialAdListener(adProvider));
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        return inflater.inflate(R.layout.viewpager_msges, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) view.findViewById(R.id.CatText)).setText(title);

        viewPager = (ViewPager) view.findViewById(R.id.pagerMsage);
ArrayList<PostListNews> items=DatabaseManager.getInstance().items;

        // The banner container is looked up in the activity's layout, not in this fragment's view.
        bottomBanner = (LinearLayout) getActivity().findViewById(R.id.LinearLayoutLayoutViewPager);



        if (items != null) {
            pagerAdapter = new NewsPagerAdapter(getChildFragmentManager(), items,categoryId);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(position);
            // The change listener is added after this point, so the first page is marked read here
            // directly.
            pagerAdapter.markAsRead(position);
            viewPager.setPageTransformer(true,new MessagePageTransformer(this));
            viewPager.addOnPageChangeListener(new PageChangeHandler(this, items));
            // After one second, the page tagged with the starting index is brought to the front.
            new Handler().postDelayed(new HighlightTagTask(this), 1000);
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Without a view the page index is not saved, and a restore then reads 0.
        if (viewPager != null)
            outState.putInt("postion",viewPager.getCurrentItem());
        outState.putString("CAtogrey", title);
        outState.putInt("catId", categoryId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        if (!DatabaseManager.getInstance().getAdController().destroyed) {
            View adView = DatabaseManager.getInstance().getAdController().provider.getVisibleBanner();

            if (adView != null && adView instanceof AdView) {
                ((AdView) adView).pause();
            }

        }

        super.onPause();
    }

    @Override
    public void onResume() {
        if (!DatabaseManager.getInstance().getAdController().destroyed ) {
            // Places the bottom banner into the activity's container before the banner view is
            // resumed.
            DatabaseManager.getInstance().getAdController().provider.showBottomBanner(this.bottomBanner);
        }
        super.onResume();
        if (!DatabaseManager.getInstance().getAdController().destroyed) {
            View adView = DatabaseManager.getInstance().getAdController().provider.getVisibleBanner();

            if (adView != null && adView instanceof AdView) {
                ((AdView) adView).resume();
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each destruction of this fragment asks the ad controller to show an interstitial.
        DatabaseManager.getInstance().getAdController().showInterstitial();
    }

    @Override
    public void onStart() {
        super.onStart();
        clickCount=0;
        // Re-enables ads, which OpenFragmentTask disables before opening this pager, and restarts
        // the page-turn count.
        DatabaseManager.getInstance().getAdController().setEnabled(true);
    }
}
