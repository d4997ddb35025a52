package com.lorsania.unobattle;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.ObjectMap;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the game headless as a player would. It records the phone's services (never signed in) and,
 * between Install and Restore, the platform around HeadlessGame: a screen (800x480 unless a test
 * sets another size) at 60 frames a second, the input processor the game sets (taps and keys take
 * the game's own input path), typed text, exit, and music and sounds that tell whether they play.
 */
public class GameDriver extends PlayGamesRecorder {
    public static InputProcessor processor;
    public static Input.TextInputListener textInput;
    public static boolean exited;
    public static int width, height;
    private static final Map<Object, Boolean> playing = new IdentityHashMap<Object, Boolean>();
    private static Graphics graphics;
    private static Input input;
    private static Application app;
    private static Audio audio;

    public static GameDriver Install() {
        HeadlessGame.Start();
        graphics = Gdx.graphics;
        input = Gdx.input;
        app = Gdx.app;
        audio = Gdx.audio;
        exited = false;
        width = 800;
        height = 480;
        Gdx.graphics = Stand(Graphics.class, graphics, false);
        Gdx.input = Stand(Input.class, input, false);
        Gdx.app = Stand(Application.class, app, false);
        Gdx.audio = Stand(Audio.class, audio, false);
        return new GameDriver();
    }

    public static void Restore() {
        Gdx.graphics = graphics;
        Gdx.input = input;
        Gdx.app = app;
        Gdx.audio = audio;
    }

    private static <T> T Stand(Class<T> type, Object real, boolean audible) {
        return type.cast(Proxy.newProxyInstance(GameDriver.class.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("equals") || name.equals("hashCode")) {
                return name.equals("equals") ? (Object) (proxy == args[0]) : (Object) System.identityHashCode(proxy);
            } else if (name.matches("get(BackBuffer)?Width|get(BackBuffer)?Height")) {
                return name.endsWith("Width") ? width : height;
            } else if (name.equals("getDeltaTime")) {
                return 1 / 60f;
            } else if (name.equals("setInputProcessor") || name.equals("getInputProcessor")) {
                processor = args == null ? processor : (InputProcessor) args[0];
                return processor;
            } else if (name.equals("getTextInput")) {
                textInput = (Input.TextInputListener) args[0];
            } else if (name.equals("exit")) {
                exited = true;
            } else if (name.equals("newMusic") || name.equals("newSound")) {
                return Stand(method.getReturnType(), null, true);
            } else if (audible) {
                if (name.equals("play") || name.equals("pause") || name.equals("stop")) {
                    playing.put(proxy, name.equals("play"));
                }
                Class<?> result = method.getReturnType();
                return result == boolean.class ? (Object) Playing(proxy) : result == float.class ? (Object) 0f : result == long.class ? (Object) 0L : null;
            } else {
                try {
                    return method.invoke(real, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
            return null;
        }));
    }

    /** Whether this music or sound plays now. */
    public static boolean Playing(Object music) {
        return Boolean.TRUE.equals(playing.get(music));
    }

    /** The next read of the preferences comes from their files, as after a restart. */
    public static void ForgetPreferences() {
        ObjectMap<?, ?> preferences = Get(app, "preferences");
        preferences.clear();
    }

    /** A finger's press and release at a point of the 800x480 world (y up), drawn full screen. */
    public static void Tap(float x, float y) {
        int screenX = (int) (x * width / 800), screenY = height - (int) (y * height / 480);
        processor.touchDown(screenX, screenY, 0, Input.Buttons.LEFT);
        processor.touchUp(screenX, screenY, 0, Input.Buttons.LEFT);
    }

    public static void Tap(Actor actor) {
        Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        Tap(centre.x, centre.y);
    }

    public static void Back() {
        processor.keyDown(Input.Keys.BACK);
        processor.keyUp(Input.Keys.BACK);
    }

    /** The first button or label on the stage, dialogs included, whose text holds the given text. */
    public static Actor Find(Group group, String text) {
        for (Actor actor : group.getChildren()) {
            if ((actor instanceof TextButton && ((TextButton) actor).getText().toString().contains(text))
                    || (actor instanceof Label && ((Label) actor).getText().toString().contains(text))) {
                return actor;
            } else if (actor instanceof Group && Find((Group) actor, text) != null) {
                return Find((Group) actor, text);
            }
        }
        return null;
    }

    public static Actor Find(Stage stage, String text) {
        return Find(stage.getRoot(), text);
    }

    @SuppressWarnings("unchecked")
    public static <T> T Get(Object object, String name) {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(object);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** Frames as the render thread runs them, with what the game posted to it. */
    public static void Render(Game game, int frames) {
        for (int i = 0; i < frames; i++) {
            game.render();
            HeadlessGame.RunPosted();
        }
    }

    /** Frames about 10 ms apart until the condition holds, or false after the time given. */
    public static boolean RenderUntil(Game game, BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Render(game, 1);
            Thread.sleep(10);
        }
        return true;
    }
}
