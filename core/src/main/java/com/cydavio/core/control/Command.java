package com.cydavio.core.control;

import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.listener.TrackModifiedListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The edits of a track's notes; each one tells the TrackModifiedListeners.
 */
public class Command {

    private final Set<TrackModifiedListener> trackModifiedListeners = new CopyOnWriteArraySet<TrackModifiedListener>();

    /**
     * @return a new note of the type at the step, not yet in the track. With oneVoice, the notes
     *         already at that step are taken out of the track.
     */
    public OrNote createNewNote(int nbStepsPerBar, OrTrack track, int type, int step, boolean oneVoice) {
        if (oneVoice) {
            track.getOrNotes().removeIf(note -> note.getPatternStep() == step);
        }
        return new OrNote(type, step);
    }

    public void addNote(OrTrack track, OrNote note) {
        track.getOrNotes().add(note);
        notifyTrackModified(track);
    }

    public void deleteNote(OrTrack track, OrNote note) {
        track.getOrNotes().remove(note);
        notifyTrackModified(track);
    }

    public void addTrackModifiedListener(TrackModifiedListener listener) {
        trackModifiedListeners.add(listener);
    }

    private void notifyTrackModified(OrTrack track) {
        for (TrackModifiedListener trackModifiedListener : trackModifiedListeners) {
            trackModifiedListener.trackModified(track, false);
        }
    }
}
