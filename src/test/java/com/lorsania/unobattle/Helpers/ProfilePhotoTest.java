/*
 * Checks that avatars come from profile photos where the service has one and from the game's
 * default avatar otherwise, along the whole path. The test signs in on the Phone, starts a
 * two-opponent quick match, and draws the game screen. It then answers ImageManager's broadcast
 * requests with PNG files, waits for the icons posted to the render thread, and reads each
 * player's texture from the screen's controller.
 */
package com.lorsania.unobattle.Helpers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.ResultReceiver;

import com.google.android.gms.games.GamesService;
import com.lorsania.unobattle.AndroidLauncher;
import com.lorsania.unobattle.GameElements.Player;
import com.lorsania.unobattle.GameHelpers.AbstractGameController;
import com.lorsania.unobattle.GameHelpers.Assets;
import com.lorsania.unobattle.ShadowAndroidGraphics;
import com.lorsania.unobattle.Utilities.PlayGamesActionResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class ProfilePhotoTest {
    @Test
    public void PlayersWithAPhotoShowItAndTheOthersTheDefaultAvatar() throws Exception {
        GamesService.reset();
        AndroidLauncher launcher = Phone.Start();
        // The URI's last segment sets the photo's size when the request is answered, so a
        // texture's width tells which photo it came from: 96 for the device player, 48 for p_2.
        GamesService.setIconImageUri(GamesService.DEVICE_PLAYER_ID, Uri.parse("content://photos/96"));
        GamesService.setParticipantIconImageUri("p_2", Uri.parse("content://photos/48"));
        PlayGamesActionResolver resolver = launcher.game.assets.playGamesActionResolver;
        resolver.Login();
        shadowOf(Looper.getMainLooper()).idle();
        // Two opponents plus the device player make three players; only two of them have photos.
        resolver.StartQuickMultiPlayerGame(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The game screen draws its avatars before the photos arrive.
        Phone.DrawFrame();
        Phone.DrawFrame();

        // Play services' image loader on the phone answers ImageManager's requests with the photos.
        List<Intent> requests = shadowOf(launcher.getApplication()).getBroadcastIntents();
        // One request per photo URI; the third player has none, so nothing is requested for it.
        assertEquals(2, requests.size());
        // The phone collects garbage while the photos download.
        WeakReference<Object> collected = new WeakReference<>(new Object());
        while (collected.get() != null) {
            System.gc();
        }
        for (Intent request : requests) {
            // For example, a URI ending in 96 yields a 96x48 PNG; height is half the width, so the
            // width assertions also catch a swapped axis.
            int size = Integer.parseInt(((Uri) request.getParcelableExtra("com.google.android.gms.extras.uri")).getLastPathSegment());
            File photo = new File(launcher.getCacheDir(), size + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(size, size / 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Bundle result = new Bundle();
            // The reply puts a read-only descriptor for the file under the play-services key and
            // sends it with result code 0.
            result.putParcelable("com.google.android.gms.extra.fileDescriptor", ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY));
            ((ResultReceiver) request.getParcelableExtra("com.google.android.gms.extras.resultReceiver")).send(0, result);
        }
        // Both icons are posted to the render thread.
        for (long end = System.currentTimeMillis() + 30000; launcher.getRunnables().size < 2 && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // libGDX's Android graphics runs posted runnables during a frame, which gives the avatars
        // their photo textures.
        Phone.DrawFrame();

        // gameController is private to the screen's class, so it is read by reflection.
        Field controller = launcher.game.getScreen().getClass().getDeclaredField("gameController");
        controller.setAccessible(true);
        List<Player> players = ((AbstractGameController) controller.get(launcher.game.getScreen())).players;
        assertEquals(3, players.size());
        assertEquals(GamesService.DEVICE_PLAYER_NAME, players.get(0).name);
        assertEquals(96, players.get(0).GetAvatar().getTexture().getWidth());
        assertEquals("p_2", players.get(1).participantId);
        assertEquals(48, players.get(1).GetAvatar().getTexture().getWidth());
        // The third player has no photo, so its texture is the exact default-avatar texture from
        // the asset manager.
        assertSame(launcher.game.assets.manager.get(Assets.mainPlayerAvatar), players.get(2).GetAvatar().getTexture());
    }
}
