package com.lorsania.unobattle.Helpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.lorsania.unobattle.AndroidLauncher;
import com.lorsania.unobattle.HeadlessGame;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the phone's part under Robolectric, which has no GL surface and no media decoder:
 * a GL that answers what the game asks and whose frame reads give a blue frame with a red bottom
 * row, media files that open, and the surface the GL view reports (800x480), on which libGDX
 * creates the game. Frames are drawn when a test asks.
 */
final class Phone {
    static final int WIDTH = 800, HEIGHT = 480;
    private static GL10 gl10;

    static AndroidLauncher Start() {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Gdx.gl = Gdx.gl20 = (GL20) Gl(GL20.class);
        gl10 = (GL10) Gl(GL10.class);
        ((AndroidGraphics) Gdx.graphics).onSurfaceChanged(gl10, WIDTH, HEIGHT);
        return launcher;
    }

    static void DrawFrame() {
        ((AndroidGraphics) Gdx.graphics).onDrawFrame(gl10);
    }

    private static Object Gl(Class<?> type) {
        return Proxy.newProxyInstance(Phone.class.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("glReadPixels")) {
                ByteBuffer pixels = (ByteBuffer) args[6];
                for (int i = 0; i < pixels.limit(); i++) {
                    int channel = i % 4;
                    boolean bottomRow = i < (Integer) args[2] * 4;
                    pixels.put(i, (byte) (channel == 3 || channel == (bottomRow ? 0 : 2) ? 0xFF : 0));
                }
            }
            return HeadlessGame.Answer(proxy, method, args);
        });
    }
}
