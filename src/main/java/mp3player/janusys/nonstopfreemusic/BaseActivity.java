/*
 * Shows banner and interstitial ads through a fallback chain of SDKs. A banner tries Facebook,
 * then AdMob on error, whose failure hides its view and adds a StartApp banner, all inside
 * bannerContainerView. An interstitial tries Facebook, then AdMob, then StartApp, each shown as
 * soon as it loads. Subclasses must call setBannerContainer before any banner method, and need
 * onCreate to have built startAppAd. The Facebook interstitial can be throttled against
 * lastInterstitialDate, and showIntertestialAuto queues one throttled request on handlerAds, which
 * onDestroy clears.
 */
package mp3player.janusys.nonstopfreemusic;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.Date;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public class BaseActivity extends AppCompatActivity {

    private AdView admobBannerAdView;
    private InterstitialAd admobInterstitialAd;
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;
    private com.facebook.ads.AdView facebookBannerAdView;
    private Banner startAppBanner;
    private StartAppAd startAppAd;

    /**
     * Parent for every banner view; each banner method adds a new child here and throws a
     * NullPointerException if setBannerContainer was never called.
     */
    RelativeLayout bannerContainerView;
    private String testDeviceId = "YOUR_TEST_DEVICE_ID";
    /**
     * Time of the last Facebook interstitial request, not its display; it stays null until the
     * first request, so the first throttled call is never skipped.
     */
    private Date lastInterstitialDate;
    /**
     * Built while the activity is constructed on the main thread, so its delayed runnables run on
     * the UI thread and can all be dropped in onDestroy.
     */
    private Handler handlerAds = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // StartApp is set up and its splash turned off before startAppAd is built, so
        // showStartappInterstitialAd only works after this has run.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(this);
    }

    /** Drops a pending showIntertestialAuto, so it neither holds nor shows on this activity. */
    @Override
    protected void onDestroy() {
        handlerAds.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void setBannerContainer(RelativeLayout bannerContainerView) {
        this.bannerContainerView = bannerContainerView;
    }

    /**
     * First banner step: adds a 50-high Facebook banner to the container, and on a load error
     * moves on to showAdmobBannerAd, leaving the Facebook view in place.
     */
    public void showFacebookBannerAd() {
        AdSettings.addTestDevice(testDeviceId);
        facebookBannerAdView = new com.facebook.ads.AdView(getApplicationContext(), "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        bannerContainerView.addView(facebookBannerAdView);

        facebookBannerAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                showAdmobBannerAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        facebookBannerAdView.loadAd();
    }

    public void showAdmobBannerAd() {
        admobBannerAdView = new AdView(getApplicationContext());
        admobBannerAdView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        admobBannerAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        bannerContainerView.addView(admobBannerAdView);

        AdRequest request = new AdRequest.Builder().addTestDevice(testDeviceId).build();
        admobBannerAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // The failed AdMob view is set to GONE so it takes no space beside the StartApp
                // banner added to the same container.
                if (admobBannerAdView != null)
                    admobBannerAdView.setVisibility(View.GONE);
                // Try Startapp
                showStartappBannerAd();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        admobBannerAdView.loadAd(request);
    }

    /**
     * With checkTimer true, the call returns if the whole seconds since lastInterstitialDate are
     * at most 45 plus a fresh random 1 to 30, a threshold of 46 to 75. For example, 60 elapsed
     * seconds proceeds against a drawn 50 but returns against a drawn 70; an error falls back to
     * showAdmobInterstitial.
     */
    public void showFacebookInterstitial(boolean checkTimer) {
        // Skip if the last interstitial was requested too recently
        if (checkTimer && lastInterstitialDate != null
                && ((new Date().getTime() - lastInterstitialDate.getTime()) / 1000 <= 45 + randomInt(1, 30))) {
            return;
        }

        AdSettings.addTestDevice(testDeviceId);

        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(getApplicationContext(), "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                showAdmobInterstitial();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (facebookInterstitialAd == null)
                    showAdmobInterstitial();
                else {
                    facebookInterstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        facebookInterstitialAd.loadAd();
        // Stamped when loading starts, so a request that later fails still restarts the throttle
        // window.
        lastInterstitialDate = new Date();
    }

    /**
     * Second interstitial step: the AdMob object and its listener are built once and reused, and
     * each call sends a fresh request. A load shows the ad at once, and a failure passes to
     * showStartappInterstitialAd.
     */
    public void showAdmobInterstitial() {
        if (admobInterstitialAd == null) {
            admobInterstitialAd = new InterstitialAd(getApplicationContext());
            admobInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
            admobInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Try Startapp
                    showStartappInterstitialAd();

                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (admobInterstitialAd == null)
                        showStartappInterstitialAd();
                    else
                        admobInterstitialAd.show();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        }
        AdRequest request = new AdRequest.Builder().addTestDevice("YOUR_ADMOB_TEST_DEVICE_ID").addTestDevice(testDeviceId).build();
        admobInterstitialAd.loadAd(request);
    }

    /**
     * Last interstitial step: shows the StartApp ad as soon as it is received; a failure ends the
     * chain with nothing shown.
     */
    public void showStartappInterstitialAd() {
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                startAppAd.showAd();
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {

            }
        });
    }

    /**
     * Last banner step: adds a new StartApp banner to the container, with a listener that reacts
     * to no event.
     */
    public void showStartappBannerAd() {
        startAppBanner = new Banner(this);
        bannerContainerView.addView(startAppBanner);
        startAppBanner.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
            }

            @Override
            public void onFailedToReceiveAd(View view) {
            }

            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Returns a number from min to max, both included, so (1, 30) gives 1 through 30. If max is
     * below min, the random calls throw IllegalArgumentException.
     */
    public static Integer randomInt(Integer min, Integer max) {

        Integer result;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            result = ThreadLocalRandom.current().nextInt(min, max + 1);
        } else {
            // Random.nextInt(n) yields 0 to n-1, so adding min shifts it into range: for (1, 30),
            // 0..29 becomes 1..30.
            result = new Random().nextInt((max - min) + 1) + min;
        }
        return result;
    }

    /**
     * Queues one Facebook interstitial 46 to 70 seconds ahead (45 plus random 1 to 25, then times
     * 1000 for milliseconds). Because it passes checkTimer true, a request made shortly before it
     * fires makes it return without loading.
     */
    public void showIntertestialAuto() {
        try {
            int second = 45 + randomInt(1, 25);
            handlerAds.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFacebookInterstitial(true);
                }
            }, second * 1000);
        } catch(Exception  ex) {
            ex.printStackTrace();
        }
    }
}
