package com.lorsania.unobattle;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.lorsania.unobattle.GameHelpers.Assets;
import com.lorsania.unobattle.Utilities.PlayGamesActionResolver;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;

/**
 * Starts libGDX's headless backend once, with a GL that only answers what SpriteBatch, Stage and
 * the font generator ask, so the game's own classes run with the real assets. The render loop is
 * not started: tests call render and the posted runnables themselves.
 */
public class HeadlessGame {
    private static HeadlessApplication application;

    public static synchronized void Start() {
        if (application != null) {
            return;
        }
        try {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            config.updatesPerSecond = -1;
            config.preferencesDirectory = Files.createTempDirectory("prefs").toString() + "/";
            application = new HeadlessApplication(new ApplicationAdapter() {}, config);
            Thread.sleep(200);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Gdx.gl = Gdx.gl20 = (GL20) Gl(GL20.class);
    }

    /**
     * A GL that answers what libGDX asks of a GPU: 1 for every count, status and handle, and empty
     * names.
     */
    public static Object Gl(Class<?> type) {
        return Proxy.newProxyInstance(HeadlessGame.class.getClassLoader(), new Class[]{type}, HeadlessGame::Answer);
    }

    public static Object Answer(Object proxy, Method method, Object[] args) {
        if (args != null && args[args.length - 1] instanceof IntBuffer) {
            IntBuffer buffer = (IntBuffer) args[args.length - 1];
            buffer.put(buffer.position(), method.getName().equals("glGetIntegerv") ? 4096 : 1);
        }
        Class<?> type = method.getReturnType();
        if (type == String.class) {
            return "";
        } else if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 1;
        } else if (type == float.class || type == long.class) {
            return type == float.class ? (Object) 0f : (Object) 0L;
        }
        return null;
    }

    /**
     * The game's assets, loaded, for tests that drive its classes without MainGame.
     */
    public static Assets LoadAssets(PlayGamesActionResolver resolver) {
        Start();
        Assets assets = new Assets(resolver);
        assets.load();
        assets.manager.finishLoading();
        return assets;
    }

    /**
     * Runs what the game posted to its render thread.
     */
    public static void RunPosted() {
        application.executeRunnables();
    }
}
