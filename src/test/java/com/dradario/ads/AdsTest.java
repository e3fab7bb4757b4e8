/*
 * Robolectric tests for ad placement. The first plays a whole puzzle and checks that the banner
 * shows only on the puzzle screen, that the layout reserves a 50-unit bar for it, and that leaving
 * the result screen shows exactly one interstitial with no dialog. The second checks that
 * AdRotator hides a banner whose load failed and shows the next one.
 */
package com.dradario.ads;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dradario.Player;
import com.dradario.ads.admob.AdMobBanner;
import com.dradario.c.a.editor.PuzzleScreen;
import com.dradario.host.Launch;
import com.dradario.mosaic.GameSettings;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void bannerInPlayOnlyAndInterstitialOnScreenChange() throws Exception {
        Launch app = Launch.start();
        View banner = Launch.<AdMobBanner>get(app.activity, "banner").getAd();
        assertEquals(View.GONE, banner.getVisibility());
        banner.getRootView().requestLayout(); // the window lays out on the menu, the loaded banner still hidden
        ShadowLooper.idleMainLooper();
        // With the game marked rated, no rate dialog can appear, so the closing assertNull
        // concerns only what the ad path shows.
        new GameSettings().setRated(true);
        Player.openNewGame(app, 0);
        PuzzleScreen s = Player.accept(app);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // barHeight and the progress bar background are both 50 while the banner is visible;
        // InGameMenuTest sees barHeight 0 once ads are removed.
        assertEquals(50f, (float) Launch.get(s, "barHeight"), 0);
        assertEquals(50f, Launch.<Actor>get(s, "progressBackground").getHeight(), 0);

        Player.solve(app);
        assertEquals(View.GONE, banner.getVisibility());
        // shows is a static counter on the ad double; reading it just before done makes the check
        // independent of earlier tests.
        int shows = InterstitialAd.shows;
        Player.done(app);
        assertEquals(shows + 1, InterstitialAd.shows);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aBannerThatFailsToLoadGivesWayToTheNext() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AdMobBanner first = new AdMobBanner(activity), second = new AdMobBanner(activity);
        AdRotator rotator = new AdRotator();
        rotator.setBannerAds(first, second);
        rotator.start();
        // One failure makes the first banner's load fail, so the rotator must move on and show the
        // second.
        AdView.failures = 1;
        rotator.load(new AdParams());
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, first.getAd().getVisibility());
        assertEquals(View.VISIBLE, second.getAd().getVisibility());
    }
}
