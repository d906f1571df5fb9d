/*
 * Shows a splash screen that fades in the app icon, title and description one after another, then
 * about a second later tries to show an ad before handing off to WelcomeActivity. Unless
 * AppalyticProperties reports the install as restricted, onCreate picks an ad path from AppConfig:
 * an interstitial preloaded through InterstitialManager, or a native ad that tries Facebook first
 * and falls back to AdMob. openAd runs after the fades and shows the interstitial if it can.
 * Otherwise it reveals the native slot and, when no network native ad has loaded, fills that slot
 * from a local list of promoted apps. The flags isNativeAdLoaded and isUserClickAd are set by ad
 * callbacks and decide when back presses or resuming move on through openMain.
 */
package com.pelrabex.android;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appalytic.android.AppalyticProperties;
import com.appalytic.android.util.IntentUtil;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.melteza.duvideorecorder2018.WelcomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SplashActivity2 extends Activity {

  private ImageView mNativeIcon;
  private TextView mNativeTitle;
  private TextView mNativeBody;
  private Button mNativeCta;
  private LinearLayout mAdChoiceView;
  private ImageView mBannerView;

  private InterstitialManager interstitialAdManager;
  private View rootView;
  private View splashView;
  private LinearLayout mLayoutAd;

  private AppConfig appConfig;

  /**
   * Set by every network native load callback, Facebook or AdMob. It stops openAd from overwriting
   * a loaded ad with a local promotion, and it enables the back button.
   */
  private boolean isNativeAdLoaded = false;
  /**
   * Set when the user clicks a native ad or leaves the app through one. onResume consumes it once
   * and moves on to the main screen.
   */
  private boolean isUserClickAd = false;

  /**
   * Created during construction on the main thread, so the delayed openAd runs on the UI thread.
   * openMain clears every pending message from it.
   */
  private Handler handler = new Handler();
  private AnimatorSet animatorSet;

  /**
   * Filled only by loadData, which runs only on the native (TEXT) path. On the interstitial or
   * restricted paths it stays empty.
   */
  List<AppModel> data = new ArrayList<>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initView();
    // When restricted, no ad is requested. openAd then has no interstitial and an empty local
    // list, so the splash view is hidden and only the skip button leads on.
    if (!AppalyticProperties.with(this).isRestricted()) {
      loadAd();
    }
  }

  private void initView() {
    // The layout and every view below are looked up by resource name through ViewHelper, so these
    // strings must match the resource names exactly.
    setContentView(ViewHelper.getLayout(this, "activity_splash_t"));
    rootView = findViewById("view_root");
    splashView = findViewById("splash_view");
    mLayoutAd = findViewById("layout_ad");
    ImageView splashIcon = findViewById("icon_app");
    TextView splashTitle = findViewById("title_app");
    TextView splashDescription = findViewById("des_app");

    mBannerView = findViewById("native_banner_view");
    mAdChoiceView = findViewById("native_adchoice_view");
    mNativeIcon = findViewById("native_ad_icon");
    mNativeTitle = findViewById("native_ad_title");
    mNativeBody = findViewById("native_ad_body");
    mNativeCta = findViewById("native_cta");

    findViewById("action_skip").setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        openMain();
      }
    });
    animatorSet = new AnimatorSet();
    // Three sequential fades of 1000 ms each take 3 s. The 1000 ms delay posted at their end puts
    // openAd at about 4 s after start.
    animatorSet.playSequentially(alphaView(splashIcon), alphaView(splashTitle),
        alphaView(splashDescription));
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        // The delay is posted to the shared handler rather than a fresh one so that openMain can
        // remove it.
        handler.postDelayed(new Runnable() {
          @Override public void run() {
            openAd();
          }
        }, 1000);
      }
    });
    animatorSet.start();
  }

  /**
   * The cast is unchecked, so a view whose real type differs from the caller's target type fails
   * with ClassCastException at the assignment, not here.
   */
  private <T extends View> T findViewById(String name) {
    return (T) findViewById(ViewHelper.getId(this, name));
  }

  private void loadAd() {
    appConfig = AppConfig.getInstance(this);
    // Only TEXT and INTERSTITIAL start a load. Any other type loads nothing and leaves
    // interstitialAdManager null, which openAd treats as no interstitial.
    switch (AppConfig.SplashType.getType(appConfig.getTypeShow())) {
      case TEXT:
        loadNativeAd();
        break;
      case INTERSTITIAL:
        initInterstitialAd();
        break;
    }
  }

  private void initInterstitialAd() {
    interstitialAdManager = new InterstitialManager(this);
    // Preloading here gives the interstitial the whole animation, roughly 4 s, to become ready
    // before openAd calls show.
    interstitialAdManager.preload();
  }

  private void loadNativeAd() {
    // The local list is built before any network request, so the fallback in openAd has entries
    // even if both networks fail.
    loadData();
    loadNativeFacebook(appConfig.getFANUnitId("nt_splash_text", "YOUR_FAN_PLACEMENT_ID"),
        appConfig.isLiveFAN("nt_splash_text_live", true));
  }

  private ObjectAnimator alphaView(final View view) {
    // The animation runs alpha from 0 to 1. The start listener makes the view visible only when
    // its own fade begins, so a view that starts hidden appears in turn.
    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1f);
    alphaAnim.setDuration(1000);
    alphaAnim.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animator) {
        view.setVisibility(View.VISIBLE);
      }

      @Override public void onAnimationEnd(Animator animator) {

      }

      @Override public void onAnimationCancel(Animator animator) {

      }

      @Override public void onAnimationRepeat(Animator animator) {

      }
    });
    return alphaAnim;
  }

  private void loadNativeFacebook(String appId, boolean isEnable) {
    // When Facebook is disabled in config, the flow goes straight to AdMob, using the same key
    // names as the error fallback below.
    if (!isEnable) {
      loadNativeAdmob(
          appConfig.getAdMobUnitId("nt_splash_text", "ca-app-pub-0000000000000000/0000000000"),
          appConfig.isLiveAdMob("nt_splash_text_live", true));
      return;
    }
    final NativeAd fbNative = new NativeAd(this, appId);
    fbNative.setAdListener(new AbstractAdListener() {
      @Override public void onAdLoaded(Ad ad) {
        super.onAdLoaded(ad);
        // The flag is raised before the views are filled. A failure inside the try block still
        // counts the ad as loaded, so openAd will not replace it with a local promotion.
        isNativeAdLoaded = true;
        try {
          mNativeCta.setText(fbNative.getAdCallToAction());
          mNativeTitle.setText(fbNative.getAdTitle());
          mNativeTitle.setSelected(true);
          mNativeBody.setText(fbNative.getAdBody());
          // The AdChoices view is added only when the container is empty, which avoids a second
          // copy if this callback runs again.
          if (mAdChoiceView.getChildCount() == 0) {
            mAdChoiceView.addView(new AdChoicesView(SplashActivity2.this, fbNative, true));
          }
          NativeAd.downloadAndDisplayImage(fbNative.getAdIcon(), mNativeIcon);
          NativeAd.downloadAndDisplayImage(fbNative.getAdCoverImage(), mBannerView);
          // Only the call-to-action button is registered, so only taps on it count as ad clicks
          // and set isUserClickAd.
          fbNative.registerViewForInteraction(mNativeCta);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override public void onAdClicked(Ad ad) {
        super.onAdClicked(ad);
        isUserClickAd = true;
      }

      // Any Facebook error moves to AdMob. If AdMob is disabled too, nothing loads and openAd
      // later uses the local list.
      @Override public void onError(Ad ad, AdError adError) {
        loadNativeAdmob(
            appConfig.getAdMobUnitId("nt_splash_text",
                "ca-app-pub-0000000000000000/0000000000"), appConfig.isLiveAdMob("nt_splash_text_live",
                true));
      }
    });
    fbNative.loadAd();
  }

  private void loadNativeAdmob(String appId, boolean isEnable) {
    if (!isEnable) {
      return;
    }
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    AdLoader.Builder builder = new AdLoader.Builder(this, appId);
    // Alternates between app-install and content ads on each load
    boolean showAppInstallAd = prefs.getBoolean("is_show_app", true);
    if (showAppInstallAd) {
      builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
        @Override public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
          isNativeAdLoaded = true;
          NativeAppInstallAdView adView =
              (NativeAppInstallAdView) getLayoutInflater().inflate(
                  ViewHelper.getLayout(SplashActivity2.this, "splash_am_ad_app"), null);
          adView.setLayoutParams(
              new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                  ViewGroup.LayoutParams.MATCH_PARENT));
          populateAppInstallAdView(nativeAppInstallAd, adView);
          mLayoutAd.removeAllViews();
          mLayoutAd.setVisibility(View.VISIBLE);
          mLayoutAd.addView(adView, new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
      });
      // The preference flips when the request is built, not when an ad arrives, so a failed load
      // still alternates. For example, a first run with the default true builds an app-install
      // request and stores false, and the next run builds a content request and stores true.
      prefs.edit().putBoolean("is_show_app", false).apply();
    } else {
      builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
        @Override public void onContentAdLoaded(NativeContentAd ad) {
          isNativeAdLoaded = true;
          NativeContentAdView adView =
              (NativeContentAdView) getLayoutInflater().inflate(
                  ViewHelper.getLayout(SplashActivity2.this, "splash_am_ad"), null);
          adView.setLayoutParams(
              new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                  ViewGroup.LayoutParams.MATCH_PARENT));
          populateContentAdView(ad, adView);
          mLayoutAd.removeAllViews();
          mLayoutAd.setVisibility(View.VISIBLE);
          mLayoutAd.addView(adView, new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
      });
      prefs.edit().putBoolean("is_show_app", true).apply();
    }
    AdLoader adLoader =
        builder.withAdListener(new AdListener() {
              // A failure leaves isNativeAdLoaded false. If openAd has not yet run, it will show a
              // local promotion instead.
              @Override public void onAdFailedToLoad(int error) {

              }

              // Leaving the app through the ad counts as a click, so returning to this activity
              // moves on to the main screen.
              @Override public void onAdLeftApplication() {
                isUserClickAd = true;
              }
            })
            .build();
    adLoader.loadAd(ViewHelper.getAdmobRequest());
  }

  private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
    adView.setCallToActionView(adView.findViewById(ViewHelper.getId(this, "contentad_call_to_action")));
    TextView contentad_headline = adView.findViewById(ViewHelper.getId(this, "contentad_headline"));
    contentad_headline.setText(nativeContentAd.getHeadline());
    contentad_headline.setSelected(true);
    ((TextView) adView.findViewById(ViewHelper.getId(this, "contentad_body"))).setText(
        nativeContentAd.getBody());
    ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
    ImageView iconApp = adView.findViewById(ViewHelper.getId(this, "native_ad_icon"));
    List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();

    // The content image is set only when the ad supplies at least one image. Otherwise the
    // layout's image view keeps whatever it had.
    if (images.size() > 0) {
      ((ImageView) adView.findViewById(ViewHelper.getId(this, "contentad_image"))).setImageDrawable(
          images.get(0).getDrawable());
    }

    com.google.android.gms.ads.formats.NativeAd.Image logoImage = nativeContentAd.getLogo();

    // A logo is optional for content ads. When it is absent, the icon view is removed from the
    // layout instead of being left empty.
    if (logoImage == null) {
      iconApp.setVisibility(View.GONE);
    } else {
      try {
        iconApp.setImageDrawable(logoImage.getDrawable());
        iconApp.setVisibility(View.VISIBLE);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // setNativeAd comes after the asset views are set up, so the registered views are already
    // filled when the ad is attached.
    adView.setNativeAd(nativeContentAd);
  }

  private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
      NativeAppInstallAdView adView) {
    VideoController vc = nativeAppInstallAd.getVideoController();
    TextView appinstall_headline =
        (TextView) adView.findViewById(ViewHelper.getId(this, "appinstall_headline"));
    adView.setCallToActionView(adView.findViewById(ViewHelper.getId(this, "appinstall_call_to_action")));
    appinstall_headline.setText(nativeAppInstallAd.getHeadline());
    appinstall_headline.setSelected(true);
    ((TextView) adView.findViewById(ViewHelper.getId(this, "appinstall_body"))).setText(
        nativeAppInstallAd.getBody());
    ((TextView) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
    ((ImageView) adView.findViewById(ViewHelper.getId(this, "appinstall_app_icon"))).setImageDrawable(
        nativeAppInstallAd.getIcon().getDrawable());

    MediaView mediaView = (MediaView) adView.findViewById(ViewHelper.getId(this, "appinstall_media"));
    ImageView mainImageView = (ImageView) adView.findViewById(ViewHelper.getId(this, "appinstall_image"));

    // Video ads are routed to the MediaView and the static image is hidden. Otherwise the
    // MediaView is hidden and the first image is shown.
    if (vc.hasVideoContent()) {
      adView.setMediaView(mediaView);
      mainImageView.setVisibility(View.GONE);
    } else {
      mediaView.setVisibility(View.GONE);
      mainImageView.setImageDrawable(nativeAppInstallAd.getImages().get(0).getDrawable());
    }
    adView.setNativeAd(nativeAppInstallAd);
  }

  private void openAd() {
    // show returns false when no interstitial is ready, so a missing or unready interstitial both
    // fall through to the native slot. When it is shown, the whole root is hidden, and onResume
    // later sees isAdShowed and moves on.
    if (interstitialAdManager == null || !interstitialAdManager.show()) {
      splashView.setVisibility(View.GONE);
      if (!isNativeAdLoaded) {
        try {
          // With the three local entries, nextInt(3) picks index 0, 1 or 2. With an empty list,
          // nextInt(0) throws IllegalArgumentException, which the catch absorbs, so nothing is
          // filled.
          initLocalAd(data.get(new Random().nextInt(data.size())));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else {
      rootView.setVisibility(View.GONE);
    }
  }

  private void openMain() {
    startActivity(new Intent(this, WelcomeActivity.class));
    finish();
    // Leaving before openAd has run (skip during the fades) drops the fades and the delayed
    // openAd; cancelling the fades ends them, so the openAd that posts goes too.
    animatorSet.cancel();
    // Passing null removes every pending callback and message on this handler, including a delayed
    // openAd.
    handler.removeCallbacksAndMessages(null);
  }

  @Override protected void onResume() {
    super.onResume();
    if (isUserClickAd) {
      // The flag is cleared before openMain, so one click causes only one hand-off.
      isUserClickAd = false;
      openMain();
    }

    // After an interstitial has been shown and closed, coming back to this activity goes straight
    // on to the main screen.
    if (interstitialAdManager != null && interstitialAdManager.isAdShowed()) {
      openMain();
    }
  }

  @Override public void onBackPressed() {
    // Back presses are ignored until a network native ad has loaded. After that, they move on to
    // the main screen instead of closing the app.
    if (isNativeAdLoaded) {
      openMain();
    }
  }

  public static void startSplash(Context context, int typeAd) {
    // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as a service or
    // application context.
    context.startActivity(
        new Intent(context, SplashActivity2.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  private void loadData() {
    // The list is cleared first, so a repeated call replaces the entries instead of duplicating
    // them.
    data.clear();
    data.add(new AppModel("Zombie Survival",
        "Zombie survival with shooting & fighting. Kill zombies game free",
        "https://lh3.googleusercontent.com/iCyyTCHiGuv3PTRqTnZhsSBMRkRmudQ81zXn8bo5pwdN-g6lTm0YkkB9ySjr_emzITwB=w300-rw",
        "https://lh3.googleusercontent.com/8v3exACbqzr5u7rGyJ_GnqjgdYm2TP5Jaa8l3REjqDcvnutOLOrzu7UMv0COHqSh5B4=h900-rw",
            "https://play.google.com/store/apps/details?id=com.onepixel.zombiesurvival&referrer=utm_source&" +
                "utm_medium=native&utm_term=SplashScreen&utm_campaign=ScreenRecorder&anid=OPERA",
        "Install Now"));

    data.add(new AppModel("Find Friend",
            "Phone tracker by number, find family & friend locator and kids tracking app free",
            "https://lh3.googleusercontent.com/8swc2sR0OI0Fz-ZbWq--7kb-e08dLwmRjDxHcdtetXZrU9j2nXsbSJb3KHwmM89TOa4Q=w300-rw",
            "https://i.imgur.com/aCOvSB1.jpg",
            "https://play.google.com/store/apps/details?id=com.gpsmap.findlocation.phonetracker&referrer=utm_source&" +
                    "utm_medium=native&utm_term=SplashScreen&utm_campaign=ScreenRecorder&anid=OPERA",
            "Install Now"));

    data.add(new AppModel("Volume Booster Sound Equalizer",
              "Volume increaser for phone and professional music equalizer",
              "https://lh3.googleusercontent.com/YQn0g_W7BiNxOx-aMN2-hnc1aAQF-RUqRCaC7j96-F89AsW_godXEli71fPL_BUJswI=w300-rw",
              "https://i.imgur.com/JZehdYa.jpg",
              "https://play.google.com/store/apps/details?id=com.loudsound.visualizer.volumebooster&referrer=utm_source&" +
                      "utm_medium=native&utm_term=SplashScreen&utm_campaign=ScreenRecorder&anid=OPERA",
              "Install Now"));
  }

  /**
   * Fills the same title, body, icon, banner and CTA views that the Facebook path uses.
   * ImageDownloader fetches both images asynchronously, and the CTA opens the entry's store link
   * through IntentUtil.
   */
  private void initLocalAd(final AppModel appModel) {
    mNativeCta.setText(appModel.getCta());
    mNativeTitle.setText(appModel.getTitle());
    mNativeTitle.setSelected(true);
    mNativeBody.setText(appModel.getBody());
    new ImageDownloader(mNativeIcon).execute(appModel.getIcon());
    new ImageDownloader(mBannerView).execute(appModel.getCover());
    mNativeCta.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        IntentUtil.openStore(SplashActivity2.this, appModel.getLink());
      }
    });
  }
}
