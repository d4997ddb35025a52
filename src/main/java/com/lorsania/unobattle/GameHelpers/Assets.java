/*
 * Central holder of the game's shared services and resource paths. Constructing it creates one
 * AssetManager plus the sound, settings, achievement and font helpers, and the sound and settings
 * helpers are handed this object. The static descriptors name every texture, skin, sound and music
 * file, and load() queues each of them on the manager. Loading runs in the background, so the
 * manager must finish before any get call, such as the ones Player makes for its avatar and UNO
 * button. Public descriptors can be read from any package; the package-private ones can be read
 * only from code in GameHelpers. dispose() releases the loaded resources and the font generators
 * together.
 */
package com.lorsania.unobattle.GameHelpers;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.lorsania.unobattle.Utilities.PlayGamesActionResolver;

import java.util.Arrays;
import java.util.List;

public class Assets {
    /**
     * Owns every loaded texture, skin, sound and music, and its dispose releases them all at once.
     */
    public AssetManager manager;
    public SoundManager soundManager;
    public SettingsManager settingsManager;
    public AchievementsManager achievementsManager;
    public PlayGamesActionResolver playGamesActionResolver;
    public FontManager fontManager;

    /**
     * Skin read from a JSON file; the manager's skin loader also brings in the resources that file
     * depends on.
     */
    public static final AssetDescriptor<Skin> orangeSkin = new AssetDescriptor<Skin>("skin/orange/uiskin.json", Skin.class);
    /**
     * Each descriptor pairs a path with an asset type, and manager.get takes the same descriptor
     * back to return the loaded object.
     */
    public static final AssetDescriptor<Texture> backgroundImageTexture = new AssetDescriptor<Texture>("images/background.jpg", Texture.class);
    public static final AssetDescriptor<Texture> gameBrandName = new AssetDescriptor<Texture>("images/brand_name.png", Texture.class);

    /**
     * Thirteen avatar descriptors, p0 to p12, at indexes 0 to 12 in list order; Arrays.asList
     * gives a fixed-size list, so entries can be replaced but not added or removed.
     */
    public static final List<AssetDescriptor<Texture>> compPlayerAvatars = Arrays.asList(new AssetDescriptor<Texture>("images/avatars/p0.png", Texture.class),
                                                                                          new AssetDescriptor<Texture>("images/avatars/p1.png", Texture.class),
                                                                                          new AssetDescriptor<Texture>("images/avatars/p2.png", Texture.class),
                                                                                          new AssetDescriptor<Texture>("images/avatars/p3.png", Texture.class),
                                                                                          new AssetDescriptor<Texture>("images/avatars/p4.png", Texture.class),
                                                                                          new AssetDescriptor<Texture>("images/avatars/p5.png", Texture.class),
                                                                                          new AssetDescriptor<Texture>("images/avatars/p6.png", Texture.class),
                                                                                          new AssetDescriptor<Texture>("images/avatars/p7.png", Texture.class),
                                                                                          new AssetDescriptor<Texture>("images/avatars/p8.png", Texture.class),
                                                                                          new AssetDescriptor<Texture>("images/avatars/p9.png", Texture.class),
                                                                                          new AssetDescriptor<Texture>("images/avatars/p10.png", Texture.class),
                                                                                          new AssetDescriptor<Texture>("images/avatars/p11.png", Texture.class),
                                                                                         new AssetDescriptor<Texture>("images/avatars/p12.png", Texture.class));

    /**
     * Used by Player.GetAvatar when no user icon has been set.
     */
    public static final AssetDescriptor<Texture> mainPlayerAvatar = new AssetDescriptor<Texture>("images/dragon_icon.png", Texture.class);
    public static final AssetDescriptor<Texture> claimUnoBtn = new AssetDescriptor<Texture>("images/claim_uno.png", Texture.class);
    /**
     * Backs the sprite that Player.GetUnoButton builds once and caches.
     */
    public static final AssetDescriptor<Texture> sayUnoBtn = new AssetDescriptor<Texture>("images/say_uno.png", Texture.class);
    public static final AssetDescriptor<Texture> cardFrontImageSet = new AssetDescriptor<Texture>("images/UNO_cards_deck.png", Texture.class);
    public static final AssetDescriptor<Texture> cardBackImage = new AssetDescriptor<Texture>("images/UNO-Back_1.png", Texture.class);
    /**
     * One neutral selector image plus one for each of the four colors.
     */
    public static final AssetDescriptor<Texture> normalColorSelector = new AssetDescriptor<Texture>("images/ColorSelector/Normal.png", Texture.class);
    public static final AssetDescriptor<Texture> yellowColorSelector = new AssetDescriptor<Texture>("images/ColorSelector/Yellow.png", Texture.class);
    public static final AssetDescriptor<Texture> greenColorSelector = new AssetDescriptor<Texture>("images/ColorSelector/Green.png", Texture.class);
    public static final AssetDescriptor<Texture> blueColorSelector = new AssetDescriptor<Texture>("images/ColorSelector/Blue.png", Texture.class);
    public static final AssetDescriptor<Texture> redColorSelector = new AssetDescriptor<Texture>("images/ColorSelector/Red.png", Texture.class);

    /**
     * Rotate icons come in pairs per color, one for each turn direction, ten in all; these and the
     * other package-private descriptors below can be read only from code in GameHelpers.
     */
    static final AssetDescriptor<Texture> refreshIconRedClock = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_red.png", Texture.class);
    static final AssetDescriptor<Texture> refreshIconRedAntiClock = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_red_anticlock.png", Texture.class);

    static final AssetDescriptor<Texture> refreshIconYellowClock = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_yellow.png", Texture.class);
    static final AssetDescriptor<Texture> refreshIconYellowAntiClock = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_yellow_anticlock.png", Texture.class);

    static final AssetDescriptor<Texture> refreshIconGreenClock = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_green.png", Texture.class);
    static final AssetDescriptor<Texture> refreshIconGreenAntiClock = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_green_anticlock.png", Texture.class);

    static final AssetDescriptor<Texture> refreshIconBlueClock = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_blue.png", Texture.class);
    static final AssetDescriptor<Texture> refreshIconBlueAntiClock = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_blue_anticlock.png", Texture.class);

    static final AssetDescriptor<Texture> refreshIconWildClock = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_wild.png", Texture.class);
    static final AssetDescriptor<Texture> refreshIconWildAntiClock = new AssetDescriptor<Texture>("images/RotateIcon/refresh_icon_wild_anticlock.png", Texture.class);

    /**
     * Four deck backgrounds: glow and dark, each in a plain and a corner form.
     */
    static final AssetDescriptor<Texture> deckBackgroundGlow = new AssetDescriptor<Texture>("images/GameBoard/deck_background_glow.png", Texture.class);
    static final AssetDescriptor<Texture> deckBackgroundDark = new AssetDescriptor<Texture>("images/GameBoard/deck_background_dark.png", Texture.class);
    static final AssetDescriptor<Texture> deckBackgroundGlowCorner = new AssetDescriptor<Texture>("images/GameBoard/deck_background_glow_corner.png", Texture.class);
    static final AssetDescriptor<Texture> deckBackgroundDarkCorner = new AssetDescriptor<Texture>("images/GameBoard/deck_background_dark_corner.png", Texture.class);

    /**
     * Menu buttons come in up and down pairs, for the idle and pressed states.
     */
    public static final AssetDescriptor<Texture> buttonUp = new AssetDescriptor<Texture>("images/MainMenu/button_up.png", Texture.class);
    public static final AssetDescriptor<Texture> buttonDown = new AssetDescriptor<Texture>("images/MainMenu/button_down.png", Texture.class);
    public static final AssetDescriptor<Texture> settingsButtonUp = new AssetDescriptor<Texture>("images/MainMenu/settings_btn.png", Texture.class);
    public static final AssetDescriptor<Texture> settingsButtonDown = new AssetDescriptor<Texture>("images/MainMenu/settings_btn_dark.png", Texture.class);
    public static final AssetDescriptor<Texture> achievementsButtonUp = new AssetDescriptor<Texture>("images/MainMenu/achievements_btn.png", Texture.class);
    public static final AssetDescriptor<Texture> achievementsButtonDown = new AssetDescriptor<Texture>("images/MainMenu/achievements_btn_dark.png", Texture.class);
    public static final AssetDescriptor<Texture> exitBtnUp = new AssetDescriptor<Texture>("images/MainMenu/exit_btn.png", Texture.class);
    public static final AssetDescriptor<Texture> exitBtnDown = new AssetDescriptor<Texture>("images/MainMenu/exit_btn_dark.png", Texture.class);
    public static final AssetDescriptor<Texture> transparentOverlay = new AssetDescriptor<Texture>("images/MainMenu/gradation.png", Texture.class);
    /**
     * The loading image is queued in the same batch as everything else, so it becomes available no
     * sooner than the other assets.
     */
    public static final AssetDescriptor<Texture> loaderImage = new AssetDescriptor<Texture>("images/loading.png", Texture.class);



    /**
     * Sound assets are decoded fully into memory for short clips, while Music is streamed from its
     * file.
     */
    public static final AssetDescriptor<Sound> cardPlaySound = new AssetDescriptor<Sound>("audio/click.wav", Sound.class);
    public static final AssetDescriptor<Music> mainGameMusic = new AssetDescriptor<Music>("audio/8BitSymphony.mp3", Music.class);
    /**
     * The fanfare is a Sound while the firecrackers and losing clip are Music, so they go through
     * different playback APIs.
     */
    public static final AssetDescriptor<Sound> winningSound = new AssetDescriptor<Sound>("audio/Ta-da-orchestra-fanfare.mp3", Sound.class);
    public static final AssetDescriptor<Music> winningMusic = new AssetDescriptor<Music>("audio/Firecrackers.mp3", Music.class);
    public static final AssetDescriptor<Music> losingMusic = new AssetDescriptor<Music>("audio/You-lose-sound-effect.mp3", Music.class);
    /**
     * Package-private, like the rotate icons.
     */
    static final AssetDescriptor<Sound> mainPlayerTimeUp = new AssetDescriptor<Sound>("audio/main_player_time_up.mp3", Sound.class);


    /**
     * Must run after the libGDX application has started, because the achievement and font helpers
     * read Gdx.app preferences and Gdx.files while being built.
     */
    public Assets(PlayGamesActionResolver playGamesActionResolver) {
        this.playGamesActionResolver = playGamesActionResolver;
        manager = new AssetManager();
        // Helpers built here receive this object while later fields are still null: during its
        // constructor SoundManager sees no settings, achievement or font manager, and
        // SettingsManager sees neither of the last two.
        soundManager = new SoundManager(this);
        settingsManager = new SettingsManager(this);
        achievementsManager = new AchievementsManager();
        // Opens both font files at once, before any asset has been queued.
        fontManager = new FontManager();
    }

    /**
     * Only queues descriptors; nothing can be fetched until the manager has finished through
     * update or finishLoading, and get on an asset that is not loaded throws.
     */
    public void load() {
        manager.load(orangeSkin);
        manager.load(backgroundImageTexture);
        // Queues all thirteen avatars in list order.
        for (AssetDescriptor<Texture> avatar : compPlayerAvatars) {
            manager.load(avatar);
        }
        manager.load(mainPlayerAvatar);
        manager.load(claimUnoBtn);
        manager.load(sayUnoBtn);
        manager.load(cardFrontImageSet);
        manager.load(cardBackImage);
        manager.load(normalColorSelector);
        manager.load(yellowColorSelector);
        manager.load(blueColorSelector);
        manager.load(greenColorSelector);
        manager.load(redColorSelector);
        manager.load(refreshIconRedClock);
        manager.load(refreshIconRedAntiClock);
        manager.load(refreshIconBlueClock);
        manager.load(refreshIconBlueAntiClock);
        manager.load(refreshIconGreenClock);
        manager.load(refreshIconGreenAntiClock);
        manager.load(refreshIconYellowClock);
        manager.load(refreshIconYellowAntiClock);
        manager.load(refreshIconWildClock);
        manager.load(refreshIconWildAntiClock);
        manager.load(deckBackgroundGlow);
        manager.load(deckBackgroundDark);
        manager.load(deckBackgroundGlowCorner);
        manager.load(deckBackgroundDarkCorner);
        manager.load(gameBrandName);

        manager.load(buttonUp);
        manager.load(buttonDown);
        manager.load(settingsButtonUp);
        manager.load(settingsButtonDown);
        manager.load(achievementsButtonUp);
        manager.load(achievementsButtonDown);
        manager.load(exitBtnUp);
        manager.load(exitBtnDown);
        manager.load(transparentOverlay);
        manager.load(loaderImage);

        // Audio is queued after all the textures.
        manager.load(cardPlaySound);
        manager.load(mainGameMusic);
        manager.load(winningSound);
        manager.load(winningMusic);
        manager.load(losingMusic);
        manager.load(mainPlayerTimeUp);
    }

    /**
     * Afterwards every texture taken from the manager is released, including those behind the
     * sprites Player caches, so no drawing may follow; fonts already generated are separate
     * objects and are not freed here.
     */
    public void dispose() {
        manager.dispose();
        fontManager.dispose();
    }
}
