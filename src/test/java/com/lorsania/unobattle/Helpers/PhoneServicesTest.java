/*
 * Drives the launcher's score-sharing and store-rating calls under Robolectric, on the phone that
 * Phone.Start sets up, and checks what reaches the activity: permission requests, toasts, started
 * intents, and the PNG written to external storage. The first test takes write-storage access from
 * refused to granted to already held. The second opens the store page, then makes Robolectric
 * report that nothing handles it.
 */
package com.lorsania.unobattle.Helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.lorsania.unobattle.AndroidLauncher;
import com.lorsania.unobattle.ShadowAndroidGraphics;
import com.lorsania.unobattle.Utilities.FilesAndUtilsListener;
import com.lorsania.unobattle.Utilities.PlayGamesActionResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class PhoneServicesTest {
    @Test
    public void SharesTheCapturedFrameOnceStorageIsAllowed() {
        // Phone.Start sizes the surface to 800x480 and supplies the frame reads, so the captured
        // image's size and colours are known in advance.
        AndroidLauncher launcher = Phone.Start();
        FilesAndUtilsListener files = launcher.game.assets.playGamesActionResolver.GetFilesAndUtilsListener();
        ShadowActivity activity = shadowOf(launcher);
        // The share writes here: the file must be absent after a refusal and present after each
        // granted share.
        File image = new File(Gdx.files.getExternalStoragePath() + "shareIMG.png");

        // Permission is not held yet, so sharing only asks for it, and the request names
        // write-storage alone.
        files.ShareWinImageWithScore();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, activity.getLastRequestedPermission().requestedPermissions);
        Answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("Unable to share score", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getNextStartedActivity());
        assertFalse(image.exists());

        files.ShareWinImageWithScore();
        // The grant is recorded in the shadow as well as answered, so later permission checks
        // report it held; the third share depends on that.
        activity.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Answer(activity, PackageManager.PERMISSION_GRANTED);
        Intent chooser = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));
        Pixmap png = new Pixmap(new FileHandle(image));
        assertEquals(Phone.WIDTH, png.getWidth());
        assertEquals(Phone.HEIGHT, png.getHeight());
        // Phone fills the GL buffer's first row (bytes below width*4) with red and all other rows
        // with blue, each with full alpha. The image's top-left is therefore opaque blue
        // (0x0000FFFF in RGBA), and its bottom-right is red (0xFF0000FF), which shows the capture
        // flips GL's bottom-up rows.
        assertEquals(0x0000FFFF, png.getPixel(0, 0));
        assertEquals(0xFF0000FF, png.getPixel(Phone.WIDTH - 1, Phone.HEIGHT - 1));

        // Once allowed, sharing asks no more.
        image.delete();
        // With the permission already held, no dialog is started: the next started activity is the
        // chooser itself, and the file is written again.
        files.ShareWinImageWithScore();
        assertEquals(Intent.ACTION_CHOOSER, activity.getNextStartedActivity().getAction());
        assertTrue(image.exists());
    }

    /** The system's permission dialog answers; the activity hands the result to onRequestPermissionsResult. */
    private static void Answer(ShadowActivity activity, int result) {
        // The permission request itself arrives as a started activity. The reply carries the
        // platform's names and results extras, one entry for the single permission asked.
        Intent dialog = activity.getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, dialog.getAction());
        activity.receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void RateOnStoreOpensTheStorePageOrSaysThereIsNoStore() {
        AndroidLauncher launcher = Phone.Start();
        PlayGamesActionResolver resolver = launcher.game.assets.playGamesActionResolver;

        // By default Robolectric lets the view intent start whether or not anything resolves it.
        resolver.RateOnStore();
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market URI is built from the game's package id.
        assertEquals(Uri.parse("market://details?id=com.lorsania.unobattle"), store.getData());

        // A phone without a store app: nothing handles the page.
        shadowOf(launcher.getApplication()).checkActivities(true);
        // checkActivities(true) makes unresolved intents fail to start, so this call takes its
        // error path: no activity, and a toast instead.
        resolver.RateOnStore();
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }
}
