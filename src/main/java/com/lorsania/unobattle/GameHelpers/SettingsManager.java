/*
 * Keeps the player name and the music and sound switches in the libGDX preferences store
 * "Settings_preferences". The values are loaded with defaults once at construction, and each
 * change is written straight back. The audio switches are copied into assets.soundManager both on
 * load and on every change, so that manager must exist before this one is built.
 */
package com.lorsania.unobattle.GameHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class SettingsManager {

    private final String c_NameTag = "PlayerName";
    private final String c_MusicEnabledTag = "IsMusicEnabled";
    private final String c_SoundEnabledTag = "IsSoundEnabled";
    private Preferences prefs;
    private Assets assets;

    private String playerName;
    private boolean isMusicEnabled;
    private boolean isSoundEnabled;

    SettingsManager (Assets assets) {
        prefs = Gdx.app.getPreferences("Settings_preferences");
        this.assets = assets;

        // Defaults apply only when a key has never been stored: the name "Awesome Player" and both
        // audio switches on.
        playerName = prefs.getString(c_NameTag, "Awesome Player");
        isMusicEnabled = prefs.getBoolean(c_MusicEnabledTag, true);
        isSoundEnabled = prefs.getBoolean(c_SoundEnabledTag, true);
        assets.soundManager.SetPlayMusic(isMusicEnabled);
        assets.soundManager.SetPlaySounds(isSoundEnabled);
    }

    public void SetPlayerName(String name) {
        playerName = name;
        prefs.putString(c_NameTag,name);
        // flush writes the change to storage at once instead of waiting for a later flush.
        prefs.flush();
    }

    public String GetPlayerName() {
        return playerName;
    }

    public void SetMusicEnabled (boolean enabled) {
        isMusicEnabled = enabled;
        assets.soundManager.SetPlayMusic(enabled);
        prefs.putBoolean(c_MusicEnabledTag,enabled);
        prefs.flush();
    }

    public boolean GetMusicEnabled () {
        return isMusicEnabled;
    }

    public void SetSoundEnabled (boolean enabled) {
        isSoundEnabled = enabled;
        assets.soundManager.SetPlaySounds(enabled);
        prefs.putBoolean(c_SoundEnabledTag,enabled);
        prefs.flush();
    }

    public boolean GetSoundsEnabled() {
        return isSoundEnabled;
    }
}
