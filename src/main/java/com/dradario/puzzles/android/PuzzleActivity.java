/*
 * Android host of the libGDX game: it builds the game view with an ad banner pinned to the bottom,
 * passes lifecycle events to the ad rotator, and carries out the platform requests the game makes
 * through the bridge. Work on Android views runs through runOnUiThread, and every result for the
 * game is posted to the libGDX thread with Gdx.app.postRunnable. Cloud saves, achievements and
 * leaderboards do nothing until Play Games sign-in succeeds, which begins only in
 * gameLoadedCallback. The ad-free purchase flag in GameSettings suppresses both banner and
 * fullscreen ads.
 */
package com.dradario.puzzles.android;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.dradario.addons.AddonCatalog;
import com.dradario.addons.AddonPack;
import com.dradario.ads.AdParams;
import com.dradario.ads.AdRotator;
import com.dradario.ads.SizeListener;
import com.dradario.ads.admob.AdMobBanner;
import com.dradario.ads.admob.AdMobInterstitial;
import com.dradario.ads2.PresageInterstitial;
import com.dradario.download.DownloadManager2;
import com.dradario.game.ErrorType;
import com.dradario.game.PuzzleGame;
import com.dradario.mosaic.GameSettings;
import com.dradario.mosaic.ThemeManager;
import com.dradario.puzzles.android.utils.DialogHelper;
import com.dradario.puzzles.android.utils.PuzzleHostBridge;
import com.dradario.puzzles.android.utils.PuzzleType;
import com.dradario.puzzles.android.utils.StatType;
import com.dradario.puzzles.android.utils.StorageUtils;
import com.dradario.puzzles.save.SnapshotSync;
import com.dradario.puzzles.save.services.ErrorDialogHelper;
import com.dradario.stubs.billing.BillingClient;
import com.gimart.puzzles.R;

import java.io.IOException;

import io.presage.utils.IADHandler;

/**
 * The app's start: the libGDX game view with the banner over it, and everything the bridge asks
 * of the platform (dialogs, photos, ads, Play Games, purchases).
 */
public class PuzzleActivity extends AndroidApplication {
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera shot.
     */
    static final int REQUEST_GALLERY = 1;
    static final int REQUEST_CAMERA = 2;

    final Typeface typeface = Typeface.DEFAULT;
    PuzzleHostBridge bridge;
    PuzzleGame game;
    AdRotator adRotator;
    AdMobBanner banner;
    final ErrorDialogHelper helper = new ErrorDialogHelper();
    SnapshotSync snapshotSync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bridge = new PuzzleHostBridge(this);
        game = new PuzzleGame(bridge);
        FrameLayout layout = new FrameLayout(this);
        // The game view goes in first, so the banner added next draws on top of it.
        layout.addView(initializeForView(game, new AndroidApplicationConfiguration()));

        banner = new AdMobBanner(this);
        banner.setUnitId(getString(R.string.ad_unit_banner));
        banner.hide();
        layout.addView(banner.getAd(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        AdMobInterstitial interstitial = new AdMobInterstitial(this);
        interstitial.setUnitId(getString(R.string.ad_unit_interstitial));
        adRotator = new AdRotator();
        adRotator.setBannerAds(banner);
        adRotator.setFullscreenAds(interstitial, new PresageInterstitial(this, new IADHandler() {
        }));
        // Sizes are reported on the Android side; the height is posted to the render thread so the
        // game changes its scroll there.
        SizeListener barHeight = (w, h) -> Gdx.app.postRunnable(() -> game.setScroll(h));
        adRotator.setSizeListener(barHeight);
        banner.setSizeListener(barHeight);
        setContentView(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adRotator.resume();
    }

    @Override
    protected void onPause() {
        // Ads pause before the superclass pauses the game view, the reverse of the order in
        // onResume.
        adRotator.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adRotator.destroy();
        bridge.dispose();
        super.onDestroy();
    }

    /**
     * The splash is over: ads load and Play Games signs in, then the cloud save syncs.
     */
    public void gameLoadedCallback() {
        runOnUiThread(() -> {
            if (!new GameSettings().getInApp()) adRotator.load(new AdParams());
            // The cover and snapshot sync are created only after sign-in completes; a missing logo
            // leaves the cover null, and sync still starts.
            helper.getApiClient().signIn(() -> {
                Bitmap cover = null;
                try {
                    cover = BitmapFactory.decodeStream(getAssets().open("gfx/logo.png"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                snapshotSync = new SnapshotSync(this, cover, helper);
                snapshotSync.fetchAll(game.getAddonStore(), game);
            });
        });
    }

    public void saveSnapshot(StatType type) {
        // snapshotSync stays null until sign-in finishes, so earlier calls do nothing; both the
        // standard and the addon stats are saved.
        if (snapshotSync != null && helper.isSignedIn()) {
            snapshotSync.saveSnapshot(type, PuzzleType.STANDARD, game.getAddonStore());
            snapshotSync.saveSnapshot(type, PuzzleType.ADDONS, game.getAddonStore());
        }
    }

    public void unlockAchievement(int code) {
        if (helper.isSignedIn()) helper.getApiClient().unlock(DialogHelper.getAchievementName(this, code));
    }

    public void sendScore(int pieces, int score) {
        if (helper.isSignedIn()) helper.getApiClient().submitScore(DialogHelper.getLeaderboardName(this, pieces), score);
    }

    public void showLeaderboards() {
        if (helper.isSignedIn()) startActivity(helper.getApiClient().getLeaderboardsIntent());
    }

    public void showAchievements() {
        if (helper.isSignedIn()) startActivity(helper.getApiClient().getAchievementsIntent());
    }

    public void trackerEvent(String category, String action) {
        Log.d("Tracker", category + ": " + action);
    }

    public void showBanner(final boolean show) {
        runOnUiThread(() -> {
            // After the ad-free purchase, both show and hide requests do nothing.
            if (new GameSettings().getInApp()) return;
            if (show) adRotator.start();
            else adRotator.stop();
        });
    }

    public void showBigBanner() {
        runOnUiThread(() -> {
            if (!new GameSettings().getInApp()) adRotator.showFullscreen();
        });
    }

    public void changeBannerColor() {
        final String hex = ThemeManager.getInstance().getColor400Hex();
        // Any # is stripped and exactly one added, so the hex value works with or without it.
        runOnUiThread(() -> banner.getAd().setBackgroundColor(Color.parseColor("#" + hex.replace("#", ""))));
    }

    /**
     * Pack SKU: owned pack, then the download starts (onPurchased()). "remove_ads": no more ads. Unpaid:
     * the download card is released (finish()).
     */
    public void startInApp(final String sku, final DownloadManager2 cb) {
        runOnUiThread(() -> {
            // A failed purchase releases a waiting download. A purchase with a callback marks the
            // pack owned by its addon index and continues its download. A purchase without a
            // callback is the ad-free purchase: ads stop and the addons refresh.
            if (!BillingClient.purchase(this, sku)) {
                if (cb != null) Gdx.app.postRunnable(cb::finish);
            } else if (cb != null) {
                new GameSettings().setAddon(AddonCatalog.getInstance().findPackByInAppName(sku).index, true);
                Gdx.app.postRunnable(cb::onPurchased);
            } else {
                new GameSettings().setInApp(true);
                adRotator.stop();
                Gdx.app.postRunnable(game::refreshAddons);
            }
        });
    }

    public void openGallery() {
        runOnUiThread(() -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY));
    }

    public void dispatchTakePictureIntent() {
        runOnUiThread(() -> startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, PhotoProvider.URI)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA));
    }

    /**
     * The gallery's picture is copied into the temp file, the camera wrote there itself; then the
     * crop screen opens it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and unrelated request codes are ignored.
        if (resultCode != RESULT_OK || (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA)) return;
        try {
            if (requestCode == REQUEST_GALLERY) {
                // A gallery pick overwrites the temp file (append is false); a camera shot is
                // already there, written through PhotoProvider.
                StorageUtils.getTempFile().write(getContentResolver().openInputStream(data.getData()), false);
            }
            final String path = StorageUtils.getTempFile().file().getAbsolutePath();
            // The path is read on the UI thread; the crop screen starts on the render thread.
            Gdx.app.postRunnable(() -> game.startFromString(path));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening or copying shows the reading error.
            showTypeErrorDialog(ErrorType.READING_ERROR);
        }
    }

    public void showCloseAppDialog() {
        DialogHelper.showCloseAppDialog(this, typeface, (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) finish();
        }, R.string.dialog_close_app);
    }

    public void showHomeDialog() {
        DialogHelper.showMessageDialog(this, typeface, (dialog, which) -> {
            // The screen change runs on the render thread.
            if (which == DialogInterface.BUTTON_POSITIVE) Gdx.app.postRunnable(() -> game.scheduleTransition(1));
        }, 0, R.string.dialog_home);
    }

    public void showPictureDeleteDialog() {
        DialogHelper.showMessageDialog(this, typeface, (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) Gdx.app.postRunnable(game::updateView);
        }, 0, R.string.dialog_delete_picture);
    }

    public void showPackDeleteDialog(final AddonPack pack) {
        DialogHelper.showMessageDialog(this, typeface, (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) Gdx.app.postRunnable(() -> game.removeAddon(pack));
            else Gdx.app.postRunnable(game::reloadAddons); // No: the shop's buttons come back
        }, 0, R.string.dialog_delete_pack);
    }

    public void showRateDialog() {
        DialogHelper.showMessageDialog(this, typeface, (dialog, which) -> {
            if (which != DialogInterface.BUTTON_POSITIVE) return;
            // Marked as rated only on the positive button, before the store page opens.
            new GameSettings().setRated(true);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        }, 0, R.string.dialog_rate);
    }

    public void showTypeErrorDialog(ErrorType type) {
        // Indexed by ordinal, so these five messages must follow ErrorType's declaration order.
        DialogHelper.showOkDialog(this, typeface, new int[]{R.string.error_reading, R.string.error_empty_path,
                R.string.error_empty_path_save, R.string.error_scale, R.string.error_save}[type.ordinal()]);
    }

    /**
     * Explains the missing permission; OK asks for it.
     */
    public void showPermissionErrorDialog(final boolean camera) {
        // The listener does not check which button was pressed, so any press requests the
        // permission, with request code 0; the camera flag picks the permission and the message.
        DialogHelper.showButtonsDialog(this, typeface, (dialog, which) -> requestPermissions(new String[]{camera
                        ? Manifest.permission.CAMERA : Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0), 0,
                camera ? R.string.permission_camera : R.string.permission_storage, R.string.ok, 0);
    }

    public void showMemoryDialog() {
        DialogHelper.showOkDialog(this, typeface, R.string.dialog_memory);
    }

    public void showNetworkErrorDialog() {
        DialogHelper.showOkDialog(this, typeface, R.string.dialog_network);
    }

    public void showSavedToast() {
        // Posted to the UI thread, where the Toast is made.
        runOnUiThread(() -> Toast.makeText(this, R.string.picture_saved, Toast.LENGTH_SHORT).show());
    }
}
