/*
 * Sets up the Android activity: one RelativeLayout holds the libGDX view and the banners, and one
 * GameHelper drives Play Games sign-in. onCreate builds the ad helper and the file helper, then
 * the resolver helper that takes both along with the GameHelper, and only then creates MainGame
 * around that resolver. Start, stop and activity results go to the GameHelper first and then to
 * the resolver helper, while permission results go to the file helper alone.
 */
package com.lorsania.unobattle;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.example.games.basegameutils.GameHelper;
import com.lorsania.unobattle.Helpers.AdsHelper;
import com.lorsania.unobattle.Helpers.FilesAndUtilsHelper;
import com.lorsania.unobattle.Helpers.PlayGamesActionsResolverHelper;

/**
 * The Android activity: it holds the game view and the banners in one layout, and forwards to the
 * helpers what only an activity receives.
 */
public class AndroidLauncher extends AndroidApplication {
    /**
     * Public because it is built in onCreate and read from outside, as the launcher's test reads
     * it.
     */
    public MainGame game;
    private GameHelper gameHelper;
    private FilesAndUtilsHelper filesAndUtilsHelper;
    private PlayGamesActionsResolverHelper playGamesActionsResolverHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout layout = new RelativeLayout(this);
        AdsHelper adsHelper = new AdsHelper(layout, this);
        filesAndUtilsHelper = new FilesAndUtilsHelper(this);
        gameHelper = new GameHelper(this);
        // Assigned before setup, so the sign-in callbacks below, which read this field when they
        // fire, find it set.
        playGamesActionsResolverHelper = new PlayGamesActionsResolverHelper(this, gameHelper, adsHelper, filesAndUtilsHelper);
        gameHelper.setup(new GameHelper.GameHelperListener() {
            @Override
            public void onSignInFailed() {
                playGamesActionsResolverHelper.OnSignInFailed();
            }

            @Override
            public void onSignInSucceeded() {
                playGamesActionsResolverHelper.OnSignInSucceeded();
            }
        });

        game = new MainGame(playGamesActionsResolverHelper);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // The game's view is added before Initialize, so it is the layout's first child and the
        // banners that Initialize adds are drawn above it.
        layout.addView(initializeForView(game, config));
        adsHelper.Initialize();
        setContentView(layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        gameHelper.onStart(this);
        playGamesActionsResolverHelper.OnStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        gameHelper.onStop();
        playGamesActionsResolverHelper.OnStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        gameHelper.onActivityResult(requestCode, resultCode, data);
        playGamesActionsResolverHelper.OnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        filesAndUtilsHelper.OnRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
