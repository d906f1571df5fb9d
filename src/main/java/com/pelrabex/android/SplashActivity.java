/*
 * Shows a splash screen that fades in the app icon, title and description one after another, then
 * tries to show an ad before moving on to the home screen. onCreate builds the views and starts
 * the fades, and unless a restriction check says otherwise, loadAd either preloads an interstitial
 * or starts a native-ad chain: Facebook first, then AdMob, then a random local promotion. About a
 * second after the fades end, openAd shows the interstitial if it can; otherwise it hides the
 * splash layer and falls back to a local promotion when no native ad has loaded. Ad callbacks set
 * isNativeAdLoaded and isUserClickAd, which openAd, onBackPressed and onResume read to decide when
 * openMain leaves for the home screen.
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
import com.melteza.duvideorecorder2018.main.HomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Show a logo with action skip ads, support
 * <ol>
 * <li>INTERSTITIAL ADS</li>
 * <li>NATIVE ADS</li>
 * </ol>
 */
public class SplashActivity extends Activity {
    /**
     * Set only in loadAd, so it stays null when the restriction check skips ad loading; only the
     * ad-loading paths read it.
     */
    private AppConfig appConfig;
    private View rootView, splashView;

    private LinearLayout mLayoutAd;
    /**
     * Non-null only on the INTERSTITIAL path; openAd and onResume treat null as "no interstitial
     * to show or wait for".
     */
    private InterstitialManager interstitialAdManager;
    private LinearLayout mAdChoiceView;
    private ImageView mBannerView;
    private ImageView mNativeIcon;
    private TextView mNativeTitle;
    private TextView mNativeBody;
    private Button mNativeCta;

    /**
     * Set by any network native-ad load callback; openAd reads it to skip the local promotion, and
     * onBackPressed reads it to allow leaving.
     */
    private boolean isNativeAdLoaded = false;
    /**
     * Set when the user clicks a native ad or leaves the app through one, so the next onResume
     * goes straight to the home screen.
     */
    private boolean isUserClickAd = false;
    /**
     * Holds the delayed openAd call posted after the fades; openMain clears it.
     */
    private Handler handler = new Handler();
    /**
     * Kept as a field so openMain can cancel the fades if the user skips early.
     */
    private AnimatorSet animatorSet;

    /**
     * Local promotions filled by loadData on the native path; openAd picks one at random when no
     * network ad has loaded.
     */
    List<AppModel> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // When restricted, interstitialAdManager stays null and data stays empty, so openAd only
        // hides the splash layer: nextInt(0) throws IllegalArgumentException, and the catch there
        // swallows it.
        if (!AppalyticProperties.with(this).isRestricted()) {
            loadAd();
        }
    }

    private void initView() {
        // The layout and every view below are found by name string through ViewHelper, so these
        // strings have to match the resource names.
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
            @Override
            public void onClick(View view) {
                openMain();
            }
        });

        animatorSet = new AnimatorSet();
        // Each fade lasts 1000 ms, so the three run for about 3 s, and openAd follows about 1 s
        // later, roughly 4 s after onCreate.
        animatorSet.playSequentially(alphaView(splashIcon), alphaView(splashTitle), alphaView(splashDescription));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openAd();
                    }
                }, 1000);
            }
        });
        animatorSet.start();
    }

    /**
     * Overloads the int-based lookup with a name-based one; the cast is unchecked, so asking for
     * the wrong view type fails with ClassCastException where the result is assigned.
     */
    private <T extends View> T findViewById(String name) {
        return (T) findViewById(ViewHelper.getId(this, name));
    }

    private void loadAd() {
        appConfig = AppConfig.getInstance(this);
        // Any splash type other than these two falls through without loading an ad, leaving openAd
        // with nothing to show.
        switch (AppConfig.SplashType.getType(appConfig.getTypeShow())) {
            case INTERSTITIAL:
                initInterstitialAd();
                break;
            case TEXT:
                loadNativeAd();
                break;
        }
    }

    private void initInterstitialAd() {
        interstitialAdManager = new InterstitialManager(this);
        // Preloading starts now so the interstitial has the fade time, about 4 s, to become ready
        // before openAd calls show.
        interstitialAdManager.preload();
    }

    private void loadNativeAd() {
        // The local promotions are filled before the network request so openAd has a fallback
        // however that request ends.
        loadData();
        loadNativeFacebook(appConfig.getFANUnitId("nt_splash_text"), appConfig.isLiveFAN("nt_splash_text_live"));
    }

    private ObjectAnimator alphaView(final View view) {
        final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        alphaAnim.setDuration(1000);
        alphaAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Visibility is switched on when each fade starts, so each view appears only when
                // its own turn comes in the sequence.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        return alphaAnim;
    }

    private void loadNativeFacebook(String appId, boolean isEnable) {
        // When Facebook is disabled by config, the request goes straight to AdMob under the same
        // config key names.
        if (!isEnable) {
            loadNativeAdmob(appConfig.getAdMobUnitId("nt_splash_text", "YOUR_ADMOB_NATIVE_UNIT_ID"), appConfig.isLiveAdMob("nt_splash_text_live", true));
        } else {
            final NativeAd fbNative = new NativeAd(this, appId);
            fbNative.setAdListener(new AbstractAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    super.onAdLoaded(ad);
                    // Set before the views are filled, so even if filling throws below, openAd
                    // skips the local promotion and the back button works.
                    isNativeAdLoaded = true;
                    try {
                        mNativeCta.setText(fbNative.getAdCallToAction());
                        mNativeTitle.setText(fbNative.getAdTitle());
                        mNativeTitle.setSelected(true);
                        mNativeBody.setText(fbNative.getAdBody());
                        // The guard keeps a second AdChoicesView from being added if this callback
                        // runs again.
                        if (mAdChoiceView.getChildCount() == 0)
                            mAdChoiceView.addView(new AdChoicesView(SplashActivity.this, fbNative, true));
                        NativeAd.downloadAndDisplayImage(fbNative.getAdIcon(), mNativeIcon);
                        NativeAd.downloadAndDisplayImage(fbNative.getAdCoverImage(), mBannerView);
                        // Only the call-to-action button is registered for clicks; a click sets
                        // isUserClickAd through onAdClicked.
                        fbNative.registerViewForInteraction(mNativeCta);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    super.onAdClicked(ad);
                    isUserClickAd = true;
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A Facebook failure falls back to AdMob, whose live flag defaults to true
                    // when the config has no value.
                    loadNativeAdmob(appConfig.getAdMobUnitId("nt_splash_text", "YOUR_ADMOB_NATIVE_UNIT_ID"), appConfig.isLiveAdMob("nt_splash_text_live", true));
                }
            });
            fbNative.loadAd();
        }
    }

    /**
     * When disabled, nothing is requested and isNativeAdLoaded stays false, so openAd shows a
     * local promotion instead.
     */
    private void loadNativeAdmob(String appId, boolean isEnable) {
        if (isEnable) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            AdLoader.Builder builder = new AdLoader.Builder(this, appId);
            // Alternate between app install ads and content ads on each load
            if (prefs.getBoolean("is_show_app", true)) {
                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        isNativeAdLoaded = true;
                        // The inflated view is wrapped in mLayoutAd, which is cleared first so
                        // only one network ad is ever shown there.
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(ViewHelper.getLayout(SplashActivity.this, "splash_am_ad_app"), null);
                        adView.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        populateAppInstallAdView(nativeAppInstallAd, adView);
                        mLayoutAd.removeAllViews();
                        mLayoutAd.setVisibility(View.VISIBLE);
                        mLayoutAd.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                });
                // The preference is flipped when the request is built, not when it loads, so even
                // a failed load alternates: a first launch asks for an app-install ad and stores
                // false, and the next launch asks for a content ad.
                prefs.edit().putBoolean("is_show_app", false).apply();
            } else {
                builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        isNativeAdLoaded = true;
                        NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                                .inflate(ViewHelper.getLayout(SplashActivity.this, "splash_am_ad"), null);
                        adView.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        populateContentAdView(ad, adView);
                        mLayoutAd.removeAllViews();
                        mLayoutAd.setVisibility(View.VISIBLE);
                        mLayoutAd.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                });
                prefs.edit().putBoolean("is_show_app", true).apply();
            }
            // Load failures are ignored; isNativeAdLoaded stays false, so an openAd that runs
            // afterwards falls back to a local promotion.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdLeftApplication() {
                    // Leaving the app through the ad counts as a click, so returning to this
                    // activity goes on to the home screen.
                    isUserClickAd = true;
                }
            }).build();
            adLoader.loadAd(ViewHelper.getAdmobRequest());
        }
    }

    /**
     * Fills the content-ad layout and registers the call-to-action view before setting its text;
     * setNativeAd comes last, after every asset view is filled.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        adView.setCallToActionView(adView.findViewById(ViewHelper.getId(this, "contentad_call_to_action")));
        TextView contentad_headline = (TextView) adView.findViewById(ViewHelper.getId(this, "contentad_headline"));
        contentad_headline.setText(nativeContentAd.getHeadline());
        contentad_headline.setSelected(true);
        ((TextView) adView.findViewById(ViewHelper.getId(this, "contentad_body")))
                .setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ImageView iconApp = (ImageView) adView.findViewById(ViewHelper.getId(this, "native_ad_icon"));

        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();

        // The main image is set only when the list is non-empty; otherwise the layout's image view
        // keeps its default content.
        if (images.size() > 0) {
            ((ImageView) adView.findViewById(ViewHelper.getId(this, "contentad_image")))
                    .setImageDrawable(images.get(0).getDrawable());
        }

        com.google.android.gms.ads.formats.NativeAd.Image logoImage = nativeContentAd.getLogo();

        // With no logo, the icon view is hidden so no empty space is left for it.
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

        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Fills the app-install layout, showing the video through the MediaView when the ad has video
     * and the first static image otherwise.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();
        TextView appinstall_headline = (TextView) adView.findViewById(ViewHelper.getId(this, "appinstall_headline"));
        adView.setCallToActionView(adView.findViewById(ViewHelper.getId(this, "appinstall_call_to_action")));
        appinstall_headline.setText(nativeAppInstallAd.getHeadline());
        appinstall_headline.setSelected(true);
        ((TextView) adView.findViewById(ViewHelper.getId(this, "appinstall_body")))
                .setText(nativeAppInstallAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.findViewById(ViewHelper.getId(this, "appinstall_app_icon")))
                .setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        MediaView mediaView = (MediaView) adView.findViewById(ViewHelper.getId(this, "appinstall_media"));
        ImageView mainImageView = (ImageView) adView.findViewById(ViewHelper.getId(this, "appinstall_image"));
        // Exactly one of the two media views stays visible: the video view for video ads, the
        // image view for the rest.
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
        // Short-circuit: a null manager (native or restricted path) never calls show, and show
        // returning false means no interstitial appeared, so the native or local content is used
        // instead.
        if (interstitialAdManager == null || !interstitialAdManager.show()) {
            splashView.setVisibility(View.GONE);
            // A network native ad that loaded earlier is already in place, so the local promotion
            // is only a fallback.
            if (!isNativeAdLoaded) {
                try {
                    // The index ranges over 0 to size-1, so with three entries it is 0, 1 or 2;
                    // with an empty list, nextInt(0) throws, and the catch leaves the ad area
                    // unfilled.
                    initLocalAd(data.get(new Random().nextInt(data.size())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // The whole root is hidden behind the interstitial; onResume sends the user home once
            // the interstitial reports it was shown.
            rootView.setVisibility(View.GONE);
        }
    }

    private void openMain() {
        // Launching home and then finishing removes the splash from the back stack.
        HomeActivity.launch(this, 0);
        finish();
        // Leaving before openAd has run (skip during the fades) drops the fades and the delayed
        // openAd; cancelling the fades ends them, so the openAd that posts goes too.
        animatorSet.cancel();
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first so later resumes don't trigger another launch after the ad
        // click has been handled.
        if (isUserClickAd) {
            isUserClickAd = false;
            openMain();
        }
        // Returning from a shown interstitial goes to the home screen.
        if (interstitialAdManager != null && interstitialAdManager.isAdShowed()) {
            openMain();
        }
    }

    /**
     * super is not called, so back does nothing until a network native ad has loaded; after that
     * it leaves for the home screen.
     */
    @Override
    public void onBackPressed() {
        if (isNativeAdLoaded) {
            openMain();
        }
    }

    public static void launch(Context context, int typeAd) {
        // FLAG_ACTIVITY_NEW_TASK lets callers start this from a Context that is not an Activity.
        context.startActivity(new Intent(context, SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void loadData() {
        // Clearing first keeps repeated calls from adding the same entries twice.
        data.clear();
        data.add(new AppModel("Zombie Survival", "Zombie survival with shooting & fighting. Kill zombies game free",
                "https://lh3.googleusercontent.com/iCyyTCHiGuv3PTRqTnZhsSBMRkRmudQ81zXn8bo5pwdN-g6lTm0YkkB9ySjr_emzITwB=w300-rw",
                "https://lh3.googleusercontent.com/8v3exACbqzr5u7rGyJ_GnqjgdYm2TP5Jaa8l3REjqDcvnutOLOrzu7UMv0COHqSh5B4=h900-rw",
                "https://play.google.com/store/apps/details?id=com.example.gameapp&referrer=utm_source&utm_medium=native&utm_term=SplashScreen&utm_campaign=ScreenRecorder&anid=OPERA",
                "Install Now"));
        data.add(new AppModel("Find Friend", "Phone tracker by number, find family & friend locator and kids tracking app free",
                "https://lh3.googleusercontent.com/8swc2sR0OI0Fz-ZbWq--7kb-e08dLwmRjDxHcdtetXZrU9j2nXsbSJb3KHwmM89TOa4Q=w300-rw",
                "https://i.imgur.com/aCOvSB1.jpg",
                "https://play.google.com/store/apps/details?id=com.example.trackerapp&referrer=utm_source&utm_medium=native&utm_term=SplashScreen&utm_campaign=ScreenRecorder&anid=OPERA",
                "Install Now"));
        data.add(new AppModel("Volume Booster Sound Equalizer", "Volume increaser for phone and professional music equalizer",
                "https://lh3.googleusercontent.com/YQn0g_W7BiNxOx-aMN2-hnc1aAQF-RUqRCaC7j96-F89AsW_godXEli71fPL_BUJswI=w300-rw",
                "https://i.imgur.com/JZehdYa.jpg",
                "https://play.google.com/store/apps/details?id=com.example.soundapp&referrer=utm_source&utm_medium=native&utm_term=SplashScreen&utm_campaign=ScreenRecorder&anid=OPERA",
                "Install Now"));
    }

    /**
     * Fills the same views the Facebook path uses with a local promotion; the two images are
     * fetched by separate downloaders, and the call-to-action opens the store link.
     */
    private void initLocalAd(final AppModel appModel) {
        mNativeCta.setText(appModel.getCta());
        mNativeTitle.setText(appModel.getTitle());
        mNativeTitle.setSelected(true);
        mNativeBody.setText(appModel.getBody());
        new ImageDownloader(mNativeIcon).execute(appModel.getIcon());
        new ImageDownloader(mBannerView).execute(appModel.getCover());
        // The click listener is set directly on the button, not registered with an ad network, so
        // clicking it does not set isUserClickAd.
        mNativeCta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.openStore(SplashActivity.this, appModel.getLink());
            }
        });
    }
}
