/*
 * Places two banner ads in a shared RelativeLayout, one pinned to the top and one to the bottom,
 * both centered horizontally, and lets game code show or hide either one by its BannerAdId.
 * Initialize must run first to build and attach both views. Until it sets isInitialized, every
 * show or hide request is silently dropped. Each visibility change is posted to the launcher's UI
 * thread, because Android views may only be changed there. Each banner begins loading its ad as
 * soon as it is built but stays GONE until shown.
 */
package com.lorsania.unobattle.Helpers;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lorsania.unobattle.AndroidLauncher;
import com.lorsania.unobattle.R;
import com.lorsania.unobattle.Utilities.AdsListener;

public class AdsHelper implements AdsListener {
    private AdView gamePlayTopAd, gamePlayBottomAd;
    private AndroidLauncher application;
    /**
     * Guards every view access: both AdView fields stay null until Initialize has finished.
     */
    private boolean isInitialized;
    private RelativeLayout layout;

    public AdsHelper(RelativeLayout layout, AndroidLauncher application) {
        isInitialized = false;
        this.application = application;
        this.layout = layout;
    }

    /**
     * Adds views to the layout, so it must be called on the UI thread.
     */
    public void Initialize() {
        gamePlayTopAd = GetBannerAdViewById(application.getString(R.string.admob_banner_gameplay_top));
        gamePlayBottomAd = GetBannerAdViewById(application.getString(R.string.admob_banner_gameplay_bottom));

        // WRAP_CONTENT lets the banner keep its own ad size, and the two rules pin it to the top
        // edge, centered.
        RelativeLayout.LayoutParams topAdParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        topAdParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topAdParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(gamePlayTopAd, topAdParam);

        RelativeLayout.LayoutParams bottomAdParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomAdParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomAdParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(gamePlayBottomAd, bottomAdParam);

        // Set only after both views are attached, so the show and hide methods never reach a null
        // view.
        isInitialized = true;
    }

    @Override
    public void ShowBannerAd(final BannerAdId bannerAdId) {
        if (isInitialized) {
            application.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SetVisibilityToBannerAd(bannerAdId, View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void HideBannerAd(final BannerAdId bannerAdId) {
        if (isInitialized) {
            application.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SetVisibilityToBannerAd(bannerAdId, View.GONE);
                }
            });
        }
    }

    @Override
    public void HideAllAds() {
        if (isInitialized) {
            application.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hides both banners whatever their current state.
                    gamePlayTopAd.setVisibility(View.GONE);
                    gamePlayBottomAd.setVisibility(View.GONE);
                }
            });
        }
    }

    private void SetVisibilityToBannerAd(BannerAdId bannerAdId, int visibilityConstant) {
        // Any other BannerAdId value leaves both banners unchanged.
        switch (bannerAdId) {
            case GamePlayTop:
                gamePlayTopAd.setVisibility(visibilityConstant);
                break;
            case GamePlayBottom:
                gamePlayBottomAd.setVisibility(visibilityConstant);
                break;
        }
    }

    /**
     * Builds a banner-sized view for the given ad unit id and sends the ad request at once, so the
     * ad can load while the view is hidden. Returning it GONE keeps it invisible until
     * ShowBannerAd.
     */
    private AdView GetBannerAdViewById(String id) {
        AdView adView = new AdView(application);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(id);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        adView.loadAd(adRequest);
        adView.setVisibility(View.GONE);
        return adView;
    }
}
