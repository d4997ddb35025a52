/*
 * Builds the whole activity under Robolectric and checks the layout that onCreate leaves: the
 * game's view first, then two banners that start hidden. It then drives the AdsHelper the launcher
 * made, showing that banner changes take effect only once the main looper runs what was posted to
 * it.
 */
package com.lorsania.unobattle;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.lorsania.unobattle.Helpers.AdsHelper;
import com.lorsania.unobattle.Utilities.AdsListener;
import com.lorsania.unobattle.Utilities.PlayGamesActionResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AndroidLauncherTest {
    @Test
    public void StartsWithTheGameViewAndTwoHiddenBanners() throws Exception {
        // setup runs create, start and resume, as a launch does.
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();

        // The first child of the content view is the RelativeLayout given to setContentView.
        ViewGroup layout = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, layout.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof android.opengl.GLSurfaceView);
        for (int i = 1; i < 3; i++) {
            assertTrue(layout.getChildAt(i) instanceof AdView);
            assertEquals(View.GONE, layout.getChildAt(i).getVisibility());
        }
        assertNotNull(launcher.game);
        java.lang.reflect.Field resolver = MainGame.class.getDeclaredField("playGamesActionResolver");
        resolver.setAccessible(true);
        // The resolver is private in MainGame, so it is read by reflection; its ads listener is
        // the AdsHelper built in onCreate.
        AdsHelper adsHelper = (AdsHelper) ((PlayGamesActionResolver) resolver.get(launcher.game)).GetAdsListener();
        View top = layout.getChildAt(1), bottom = layout.getChildAt(2);
        // The screens ask from the render thread; the banners change on the UI thread.
        Thread render = new Thread(() -> adsHelper.ShowBannerAd(AdsListener.BannerAdId.GamePlayTop));
        render.start();
        render.join();
        // Still hidden after the other thread ends, because the change is queued on the main
        // looper and only idle runs it.
        assertEquals(View.GONE, top.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        // Two changes are queued before one idle, and each banner ends in the state last asked for
        // it.
        adsHelper.ShowBannerAd(AdsListener.BannerAdId.GamePlayBottom);
        adsHelper.HideBannerAd(AdsListener.BannerAdId.GamePlayTop);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        adsHelper.ShowBannerAd(AdsListener.BannerAdId.GamePlayTop);
        // Hiding all after showing one, in the same batch, leaves both hidden, so queued changes
        // run in call order.
        adsHelper.HideAllAds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());

        // Before Initialize, showing and hiding do nothing.
        RelativeLayout fresh = new RelativeLayout(launcher);
        AdsHelper notInitialized = new AdsHelper(fresh, launcher);
        notInitialized.ShowBannerAd(AdsListener.BannerAdId.GamePlayTop);
        notInitialized.HideBannerAd(AdsListener.BannerAdId.GamePlayBottom);
        notInitialized.HideAllAds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, fresh.getChildCount());
    }
}
