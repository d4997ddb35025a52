/*
 * Stores the total win and loss counts as integers in the libGDX Preferences file
 * "Settings_preferences". Each setter flushes at once so the value persists, and each getter
 * returns 0 when nothing has been stored yet.
 */
package com.lorsania.unobattle.GameHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class AchievementsManager {
    private Preferences prefs;
    private final String c_totalWinTag = "TotalWins";
    private final String c_totalLoseTag = "TotalLosses";


    AchievementsManager() {
        prefs = Gdx.app.getPreferences("Settings_preferences");
    }

    public void SetTotalWins(int val) {
        prefs.putInteger(c_totalWinTag, val);
        prefs.flush();
    }

    public int GetTotalWins() {
        return prefs.getInteger(c_totalWinTag, 0);
    }

    public void SetTotalLosses(int val) {
        prefs.putInteger(c_totalLoseTag, val);
        prefs.flush();
    }

    public int GetTotalLosses() {
        return prefs.getInteger(c_totalLoseTag, 0);
    }
}
