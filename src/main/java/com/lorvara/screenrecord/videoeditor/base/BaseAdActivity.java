/*
 * Base activity that inflates a subclass's layout, sets up its toolbar and shows ads: a banner
 * placed in the layout's container_ads view, and one interstitial shared by every activity through
 * static fields. onCreate goes through the overridden setContentView, which finds the container
 * and adds the banner, then creates or reuses the interstitial. A timer built in onStart,
 * restarted in onResume, stopped in onPause and dropped in onStop adds one to the shared
 * interstitialCounter per tick. showInterstitialIfReady shows the ad only once that count passes
 * 60 and then resets it, and closing the ad starts the next load.
 */
package com.lorvara.screenrecord.videoeditor.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.util.PeriodicTimer;

public abstract class BaseAdActivity extends AppCompatActivity {

    /**
     * Static, so every activity shows and reloads the same ad object.
     */
    public static InterstitialAd interstitialAd;
    /**
     * True from a load request until the listener's onAdLoaded or onAdFailedToLoad clears it,
     * which blocks a second overlapping load.
     */
    public static boolean interstitialLoading;
    /**
     * Counts timer ticks since the last show. It starts at 60 and showing needs more than 60, so
     * the first show needs one tick; after a show it is 0 and needs 61 ticks.
     */
    public static int interstitialCounter = 60;
    /**
     * onCreate reads these before its loadBanner and loadInterstitial calls; being static, a
     * change applies to every activity created afterwards.
     */
    public static boolean showBanner = true;
    public static boolean showInterstitial = true;
    private Context activity;
    private AdView bannerAd;
    private AdRequest adRequest;

    private RelativeLayout adContainer;
    private PeriodicTimer timer;

    /**
     * Does nothing while a load runs, before the ad exists, or while one is ready, so repeated
     * calls from each activity and from onAdClosed start at most one load at a time.
     */
    private void requestNewInterstitial() {
        if (!interstitialLoading && interstitialAd != null && !interstitialAd.isLoaded()) {
            interstitialLoading = true;
            Log.e("AdsDebug", "requestNewInterstitial");

            AdRequest adRequest = (new AdRequest.Builder())
                    .build();
            interstitialAd.loadAd(adRequest);
        }
    }

    public abstract int getLayoutId();

    public abstract boolean useHomeAsUp();

    public abstract Toolbar getToolbar();

    /**
     * Returns true only when the ad was shown; for example, a loaded ad with the counter at 61 is
     * shown and the counter drops to 0.
     */
    public boolean showInterstitialIfReady() {
        if (interstitialAd != null && interstitialAd.isLoaded() && interstitialCounter > 60) {
            interstitialAd.show();
            interstitialCounter = 0;
            return true;
        }

        return false;
    }

    /**
     * Adds a banner view to adContainer, which setContentView looks up first, unless the container
     * holds this activity's banner already: setContentView and then onCreate both call this.
     */
    public void loadBanner() {
        // In a fresh activity bannerAd is null and indexOfChild returns -1, so a banner is built;
        // a missing container skips everything.
        if (adContainer != null && adContainer.indexOfChild(bannerAd) < 0) {
            bannerAd = new AdView(this);
            bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            bannerAd.setAdSize(AdSize.SMART_BANNER);
            adContainer.addView(bannerAd);

            adRequest = new AdRequest.Builder().build();
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The container is revealed only when an ad arrives; a failed load leaves its
                    // visibility as it was.
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.startAnimation(AnimationUtils.makeInChildBottomAnimation(bannerAd.getContext()));

                    onBannerShown();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }
            });
            // the previously created AdRequest instance
            bannerAd.loadAd(adRequest);
        }
    }

    /**
     * Hook with an empty default, run after the container is made visible and its animation has
     * started.
     */
    protected void onBannerShown() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the overridden setContentView, so the banner container is looked up here, before
        // binding.
        setContentView(getLayoutId());
        ButterKnife.bind(this);

        // Called after binding, so a subclass may return a bound field; null keeps whatever action
        // bar the theme provides.
        if (getToolbar() != null) {
            setSupportActionBar(getToolbar());
        }

        if (getSupportActionBar() != null) {
            // useHomeAsUp drives both the home icon and the up arrow.
            getSupportActionBar().setDisplayShowHomeEnabled(useHomeAsUp());
            getSupportActionBar().setDisplayHomeAsUpEnabled(useHomeAsUp());
        }

        this.activity = this;

        if (activity != null) {
            if (showInterstitial) {
                loadInterstitial();
            }

            if (showBanner) {
                loadBanner();
            }
        }
    }

    public void loadInterstitial() {
        // Only the first activity creates the interstitial, on the application context. Later ones
        // reuse it and request a load if none is ready. Each one sets its own listener, so a close
        // calls back the latest activity, and an earlier one is not kept by the static.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(getApplicationContext());
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("AdsDebug", "onAdLoaded");
                interstitialLoading = false;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                interstitialLoading = false;
                Log.e("AdsDebug", "onAdFailedToLoad");
            }

            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                onInterstitialClosed();
            }
        });

        // Starts the first load, or a new one if the shared ad is neither loaded nor loading.
        requestNewInterstitial();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.activity = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onPause() {
        // An IllegalStateException from the superclass is swallowed so the timer step below still
        // runs.
        try {
            super.onPause();
        } catch (IllegalStateException ignored) {
        }

        if (this.timer != null) {
            this.timer.stop();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (IllegalStateException ignored) {
        }

        // The timer comes from onStart, which always runs first; restarting it resumes counting
        // while the activity is in front.
        if (this.timer != null) {
            this.timer.restart();
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
        } catch (IllegalStateException ignored) {
        }

        // A new timer is built only after onStop has cleared the previous one.
        if (this.timer == null) {
            this.timer = new PeriodicTimer() {
                @Override
                protected void onTick() {
                    // Every resumed activity's timer adds to the same static counter.
                    interstitialCounter++;
                }

                @Override
                protected void onFinish() {
                }

            };
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (IllegalStateException ignored) {
        }

        if (this.timer != null) {
            // Nulled after reset so the next onStart builds a fresh timer.
            this.timer.reset();
            this.timer = null;
        }
    }

    /**
     * Hook with an empty default, called after the next interstitial load has been requested.
     */
    public void onInterstitialClosed() {

    }

    /** Called by editors once a video is saved: a chance to show the interstitial. */
    public void onVideoSaved() {
        showInterstitialIfReady();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // The cast needs container_ads to be a RelativeLayout; a layout without that id gives
        // null, and loadBanner then adds nothing.
        adContainer = (RelativeLayout) findViewById(R.id.container_ads);
        loadBanner();
    }
}
