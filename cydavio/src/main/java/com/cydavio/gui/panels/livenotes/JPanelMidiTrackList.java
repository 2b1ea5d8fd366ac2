/*
 * Shows one note row per MIDI track of a song, stacked top to bottom, using a pool of 64
 * OrMidiTrackView rows that is built once and then reused. setSequence hides and clears every row,
 * then binds and reveals one row per track in order. Zoom, scroll offset and song position updates
 * from the scroll bar and the song clock are passed on only to the rows currently shown.
 */
package com.cydavio.gui.panels.livenotes;

import com.cydavio.core.orsnd.midi.midiPlayer.OrMidiSong;
import com.cydavio.core.orsnd.midi.midiPlayer.OrMidiTrack;
import com.cydavio.gui.widgets.OrWidget;
import com.cydavio.gui.widgets.OrXScrollListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class JPanelMidiTrackList extends JPanel implements OrXScrollListener {

    /**
     * Size of the row pool; tracks after the 64th get no row.
     */
    private static final int MAX_VISIBLE_TRACKS = 64;

    public JPanelMidiTrackList() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBackground(OrWidget.COLOR_BACK_RACK);
        // Every later getComponent(i) cast relies on these 64 rows being the only children, in
        // this order.
        for (int i = 0; i < MAX_VISIBLE_TRACKS; i++) {
            OrMidiTrackView orMidiTrackView = new OrMidiTrackView();
            add(orMidiTrackView);
            orMidiTrackView.setVisible(false);
        }
    }

    /**
     * orMidiSong must not be null, because its track list is read directly. The right locator
     * frame, truncated to int, becomes each row's lastFrame: the frame drawn at the right edge at
     * zoom 1.
     */
    public void setSequence(OrMidiSong orMidiSong) {
        for (int i = 0; i < MAX_VISIBLE_TRACKS; i++) {
            // Clearing first keeps rows left over from a longer previous song from staying
            // visible.
            OrMidiTrackView orMidiTrackView = (OrMidiTrackView) getComponent(i);
            orMidiTrackView.setVisible(false);
            orMidiTrackView.setOrMidiTrack(null, 0);
        }
        int i = 0;
        for (OrMidiTrack orMidiTrack : orMidiSong.getOrMidiTracks()) {
            OrMidiTrackView orMidiTrackView = (OrMidiTrackView) getComponent(i);
            orMidiTrackView.setVisible(true);
            // Rows are filled from index 0 upward, so the shown rows always form one block at the
            // top of the pool.
            orMidiTrackView.setOrMidiTrack(orMidiTrack,(int) orMidiSong.getRightLocatorFrame());
            i++;
            if (i >= MAX_VISIBLE_TRACKS) {
                break;
            }
        }
    }

    //<editor-fold defaultstate="collapsed" desc="Listeners">
    @Override
    public void onNewZoom(float zoom) {
        for (int i = 0; i < MAX_VISIBLE_TRACKS; i++) {
            OrMidiTrackView orMidiTrackView = (OrMidiTrackView) getComponent(i);
            if (orMidiTrackView.isVisible()) {
                orMidiTrackView.setZoom(zoom);
            }
        }
    }

    @Override
    public void onNewStartX(float startX) {
        for (int i = 0; i < MAX_VISIBLE_TRACKS; i++) {
            OrMidiTrackView orMidiTrackView = (OrMidiTrackView) getComponent(i);
            if (orMidiTrackView.isVisible()) {
                orMidiTrackView.setStartX(startX);
            }
        }
    }
    //</editor-fold>

    public void onNewSongFrame(long f) {
        for (int i = 0; i < MAX_VISIBLE_TRACKS; i++) {
            OrMidiTrackView orMidiTrackView = (OrMidiTrackView) getComponent(i);
            if (orMidiTrackView.isVisible()) {
                orMidiTrackView.onNewSongFrame(f);
            }
        }
    }
}
