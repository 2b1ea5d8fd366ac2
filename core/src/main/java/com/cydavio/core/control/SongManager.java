/*
 * Keeps the song being edited and the selected pattern and track, and tells every
 * SongChangeListener when setSong swaps the song. The current pattern is null until
 * setCurrentPattern is first called. setSong leaves the current pattern and current track as they
 * were.
 */
package com.cydavio.core.control;

import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.listener.SongChangeListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Singleton: the song being edited, its current pattern and current track.
 */
public class SongManager {

    private static final SongManager instance = new SongManager();
    /**
     * Fixed at 44100 frames per second; nothing here changes it.
     */
    private static final int SAMPLE_RATE = 44100;
    private OrSong song = new OrSong();
    private OrPattern currentPattern;
    private OrTrack currentTrack;
    private final Set<SongChangeListener> songChangeListeners = new CopyOnWriteArraySet<SongChangeListener>();

    public static SongManager getInstance() {
        return instance;
    }

    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    public OrSong getSong() {
        return song;
    }

    public void setSong(OrSong song) {
        this.song = song;
        for (SongChangeListener songChangeListener : songChangeListeners) {
            songChangeListener.songChanged(song);
        }
    }

    public OrPattern getCurrentPattern() {
        return currentPattern;
    }

    /**
     * When the current track is not in the new pattern, its first track becomes current.
     */
    public void setCurrentPattern(OrPattern currentPattern) {
        this.currentPattern = currentPattern;
        // Example: with current track T, a new pattern holding [A, B] but not T makes A current,
        // while a pattern with no tracks leaves T current. A null pattern throws
        // NullPointerException here.
        if (!currentPattern.getOrTracks().contains(currentTrack) && !currentPattern.getOrTracks().isEmpty()) {
            currentTrack = currentPattern.getOrTracks().get(0);
        }
    }

    public OrTrack getCurrentTrack() {
        return currentTrack;
    }

    public void setCurrentTrack(OrTrack currentTrack) {
        this.currentTrack = currentTrack;
    }

    public void addSongChangeListener(SongChangeListener listener) {
        songChangeListeners.add(listener);
    }
}
