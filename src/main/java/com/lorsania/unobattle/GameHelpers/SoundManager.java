/*
 * Plays sounds and music loaded by assets.manager and records each one it starts, so it can later
 * be stopped, paused or resumed. The two enable flags decide only whether play is called; every
 * requested sound and music is still recorded. Turning music on resumes every recorded music,
 * while turning it off pauses music and stops and forgets all sounds.
 */
package com.lorsania.unobattle.GameHelpers;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.ArrayList;

public class SoundManager {

    private boolean playSounds = true;
    private boolean playMusic = true;
    private Assets assets;

    private ArrayList<Music> musicList;
    private ArrayList<Sound> soundList;

    SoundManager(Assets assets) {
        // keep the shared assets and start with empty playing lists
        this.assets = assets;
        musicList = new ArrayList<Music>();
        soundList = new ArrayList<Sound>();
    }

    public Sound PlaySound (AssetDescriptor<Sound> soundDescriptor) {
        return PlaySound(soundDescriptor,false);
    }

    public Sound PlaySound (AssetDescriptor<Sound> soundDescriptor, boolean willLoop) {
        // Fetches the loaded sound. The looping flag is set on the instance id returned by play,
        // so only this playback loops.
        Sound sound = assets.manager.get(soundDescriptor);

        if (playSounds) {
            long id = sound.play(1.0f);
            sound.setLooping(id, willLoop);
        }

        // The sound is recorded even when sounds are disabled, and the same Sound can appear more
        // than once if it is played repeatedly.
        soundList.add(sound);
        return sound;
    }

    public Music PlayMusic (AssetDescriptor<Music> musicDescriptor) {
        return PlayMusic(musicDescriptor,false);
    }

    public Music PlayMusic (AssetDescriptor<Music> musicDescriptor, boolean willLoop) {
        Music music = assets.manager.get(musicDescriptor);
        // Looping and recording happen before the enabled check, so music requested while muted
        // starts later through SetPlayMusic(true).
        music.setLooping(willLoop);
        musicList.add(music);
        if (playMusic) {
            music.play();
        }
        return music;
    }

    private void StopPlayingAllSounds() {
        try {
            for (Sound sound:soundList) {
                if (sound != null) {
                    sound.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        soundList.clear();
    }

    void StopPlayingSound(Sound sound) {
        // Does nothing for a sound that is not recorded, for example after the list was cleared;
        // remove drops only the first recorded entry.
        if (soundList.indexOf(sound) != -1) {
            sound.stop();
            soundList.remove(sound);
        }
    }

    public void StopPlayingMusic(Music music) {
        if (musicList.indexOf(music) != -1) {
            music.stop();
            musicList.remove(music);
        }
    }

    public void StopPlayingAllMusic() {
        for (Music music:musicList) {
            if (music != null){
                music.stop();
            }
        }

        musicList.clear();
        // Stopping all music also stops and clears every recorded sound.
        StopPlayingAllSounds();
    }

    private void PauseAllMusic() {
        for (Music music:musicList) {
            music.pause();
        }

        for (int i=0; i<soundList.size(); i++) {
            soundList.get(i).stop();
        }
        soundList.clear();
    }

    private void PlayAllMusic() {
        for (Music music:musicList) {
            music.play();
        }
    }

    void SetPlaySounds(boolean playSounds) {
        // Affects only later PlaySound calls; sounds already playing keep playing.
        this.playSounds = playSounds;
    }

    void SetPlayMusic(boolean playMusic) {
        this.playMusic = playMusic;

        if (playMusic) {
            PlayAllMusic();
        } else {
            PauseAllMusic();
        }
    }
}
