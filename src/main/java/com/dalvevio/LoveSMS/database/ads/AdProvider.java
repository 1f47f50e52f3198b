/*
 * Holds the app's ad views and decides which network fills the top slot (a large rectangle) and
 * which fills the bottom slot (a small banner). A show method remembers its layout and starts a
 * load when no view fits the slot. It attaches a view only after a listener has set mediumLoaded
 * or bottomLoaded, and that listener then calls the show method again to finish. On API 11 and up,
 * the first load picks AdMob or Facebook at random, and the other slot goes to the other network.
 */
package com.dalvevio.LoveSMS.database.ads;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.dalvevio.LoveSMS.AnalyticsSampleApp;
import com.dalvevio.LoveSMS.R;

import java.util.Random;

public final class AdProvider
{
  public InterstitialAd interstitialAd;
  /**
   * Read only by AdController.showInterstitial and false by default, so interstitials stay off
   * until setEnabled(true) is called.
   */
  boolean enabled;
  private final Random random;
  public final Context context;
  /**
   * Last layout passed to showBottomBanner; the listeners read it to attach the view once the
   * bottom ad loads.
   */
  LinearLayout bottomLayout;
  boolean bottomLoaded;
  NativeExpressAdView mediumBanner = null;
  private AdView smallBanner = null;
  public boolean mediumLoaded = false;
  FacebookAdView largeBanner = null;
  LinearLayout topLayout;

  AdProvider(Context context)
  {
    this.context = context;
    this.random = new Random();
  }

  private void attachView(final View view, final LinearLayout layout)
  {
    // The Handler posts to the current thread's looper, so the attach runs after the current
    // callback has returned.
    new Handler().post(new AdViewAttacher(this, view, layout));
  }

  private void loadFacebookBanner(com.facebook.ads.AdSize size, String adUnitId) {
      // Below API 11, a Google AdView at SMART_BANNER goes into smallBanner instead and the size
      // argument is ignored; the null check keeps this to one load.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
          if (smallBanner == null) {
              smallBanner = new AdView(context);
              smallBanner.setPadding(-10, 0, -10, 0);
              smallBanner.setAdUnitId(adUnitId);
              smallBanner.setAdListener(new AdMobBannerListener(this, AnalyticsSampleApp.getTracker()));
              smallBanner.setAdSize(AdSize.SMART_BANNER);
              smallBanner.loadAd(new AdRequest.Builder().build());
          }
          return;
      }
      if (largeBanner == null)
      {
          largeBanner = new FacebookAdView(context, adUnitId, size);
          largeBanner.loadAd();
          largeBanner.setAdListener(new FacebookAdListener(this, size, AnalyticsSampleApp.getTracker()));
      }
  }

  /**
   * Creates and loads the AdMob view only while mediumBanner is null; a second call while a view
   * exists does nothing, whatever size is asked for.
   */
  final void loadAdMobBanner(AdSize size, String adUnitId)
  {
      if (this.mediumBanner == null)
      {
          this.mediumBanner = new NativeExpressAdView(this.context);
          // Negative side padding widens the view, by 50 px on each side for the rectangle and by
          // 10 px for the banner.
          if (size.equals(AdSize.MEDIUM_RECTANGLE))
              this.mediumBanner.setPadding(-50, 0, -50, 0);
          else
              this.mediumBanner.setPadding(-10, 0, -10, 0);
          this.mediumBanner.setAdUnitId(adUnitId);
          this.mediumBanner.setAdListener(new AdMobSizeListener(this, size, AnalyticsSampleApp.getTracker()));
          this.mediumBanner.setAdSize(size);
          this.mediumBanner.loadAd(new AdRequest.Builder().build());
      }
  }
  /**
   * Both loaded flags are cleared first, so a later show call loads again before it attaches. Each
   * view is detached from its parent, destroyed and set to null, so the load methods can create a
   * new one.
   */
  public final void destroy() {
      mediumLoaded = false;
      bottomLoaded = false;
      if (this.mediumBanner != null) {
          ViewGroup parent = (ViewGroup) this.mediumBanner.getParent();
          if (parent != null) parent.removeView(this.mediumBanner);
          this.mediumBanner.destroy();
          this.mediumBanner = null;
      }
      if (this.largeBanner != null) {
          ViewGroup parent = (ViewGroup) this.largeBanner.getParent();
          if (parent != null) {
              parent.removeView(this.largeBanner);
          }
          this.largeBanner.destroy();
          this.largeBanner = null;
      }
      if (this.smallBanner != null) {
          ViewGroup parent = (ViewGroup) this.smallBanner.getParent();
          if (parent != null) {
              parent.removeView(this.smallBanner);
          }
          this.smallBanner.destroy();
          this.smallBanner = null;
      }
  }
  public final View getVisibleBanner() {

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          // The bottom slot is whichever view was loaded at small size: AdMob at 100 dp or less,
          // or Facebook at BANNER_HEIGHT_50.
          if ((this.mediumBanner != null) && (this.mediumBanner.getAdSize().getHeight() <= 100)) {
              return this.mediumBanner;
          }
          if ((this.largeBanner != null) && (this.largeBanner.getAdsize().equals(com.facebook.ads.AdSize.BANNER_HEIGHT_50))) {
              return this.largeBanner;
          }
          return null;
      }
      return this.smallBanner;

  }

  /**
   * Chooses a load for the top slot. If nothing is loaded yet, a coin flip decides the network. If
   * the AdMob view holds the bottom banner (a height of 100 or less), Facebook gets
   * RECTANGLE_HEIGHT_250 for the top, and if Facebook holds the bottom, AdMob gets the top. In any
   * other state nothing loads.
   */
  public final void loadNextBanner() {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          if ((mediumBanner == null) && (largeBanner == null)) {
              if (random.nextBoolean())
                  loadAdMobBanner(AdSize.MEDIUM_RECTANGLE,  this.context.getString(R.string.adview0id));
              else
                  loadFacebookBanner(com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250,  this.context.getString(R.string.faceAdlarge));
          }
          else if ((this.mediumBanner != null) && (this.mediumBanner.getAdSize().getHeight() <= 100))
              loadFacebookBanner(com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250, this.context.getString(R.string.faceAdlarge));
          else if ((this.largeBanner != null) && (this.largeBanner.getAdsize().equals(com.facebook.ads.AdSize.BANNER_HEIGHT_50)))
              loadAdMobBanner(AdSize.MEDIUM_RECTANGLE, this.context.getString(R.string.adview0id));
      }
      else
          loadAdMobBanner(AdSize.MEDIUM_RECTANGLE, this.context.getString(R.string.adview0id));
  }

  final View getLargeBanner()
  {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          // A view counts as the top slot when it is AdMob at 150 dp or taller, or Facebook at
          // RECTANGLE_HEIGHT_250. Below API 11 any mediumBanner counts.
          if ((this.mediumBanner != null) && (this.mediumBanner.getAdSize().getHeight() >= 150)) {
              return this.mediumBanner;
          }
          if ((this.largeBanner != null) && (this.largeBanner.getAdsize().equals(com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250))) {
              return this.largeBanner;
          }
          return null;
      }

      if (this.mediumBanner != null) {
          return this.mediumBanner;
      }
      return null;
  }
  /**
   * Requests a fresh interstitial; InterstitialAdListener calls this each time one is closed.
   */
  public final void loadInterstitial()
  {
    this.interstitialAd.loadAd(new AdRequest.Builder().build());
  }

  /**
   * Saves the layout, starts a top-slot load when no view fits, and attaches only after
   * mediumLoaded is set; until then, the load's listener calls back here.
   */
  public final void showTopBanner(LinearLayout layout) {


      this.topLayout = layout;
      if (this.getLargeBanner() == null) this.loadNextBanner();
      if (this.mediumLoaded) {
          this.attachView(this.getLargeBanner(), this.topLayout);
      }
  }

  public final void showBottomBanner(LinearLayout layout) {
      this.bottomLayout = layout;
      // Mirrors loadNextBanner for the bottom slot. An AdMob view of 150 or more holding the top
      // sends the bottom to Facebook, and a Facebook rectangle on top sends it to AdMob at
      // SMART_BANNER.
      if (this.getVisibleBanner() == null)
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                  if ((mediumBanner == null) && (largeBanner == null)) {
                      if (random.nextBoolean())
                          loadAdMobBanner(AdSize.SMART_BANNER, this.context.getString(R.string.adview2id));
                      else
                          loadFacebookBanner(com.facebook.ads.AdSize.BANNER_HEIGHT_50, this.context.getString(R.string.faceAdsmall));
                  }
                  else if ((mediumBanner != null) && (mediumBanner.getAdSize().getHeight() >= 150))
                      loadFacebookBanner(com.facebook.ads.AdSize.BANNER_HEIGHT_50, this.context.getString(R.string.faceAdsmall));
                  else if ((largeBanner != null) && (largeBanner.getAdsize().equals(com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250)))
                      loadAdMobBanner(AdSize.SMART_BANNER, context.getString(R.string.adview2id));
              }
              else
              {
                  // Below API 11 this call reaches the early branch of loadFacebookBanner, which
                  // builds an AdMob SMART_BANNER with this unit id.
                  loadFacebookBanner(com.facebook.ads.AdSize.BANNER_HEIGHT_50, this.context.getString(R.string.adview2id));
              }

      if (this.bottomLoaded)
          this.attachView(this.getVisibleBanner(), this.bottomLayout);
  }
}
