/*
 * Lists the current pattern's track names in a combo box and makes the chosen track current. The
 * combo and the tracks list are filled together, so a combo index is also an index into the list.
 * A song change or a new current pattern rebuilds both on the Swing event thread. The filling flag
 * keeps the combo's own events during that rebuild from changing the current track.
 */
package com.cydavio.gui.panels.pattern;

import com.cydavio.core.control.Controler;
import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.listener.CurrentPatternChangeListener;
import com.cydavio.core.listener.SongChangeListener;
import com.cydavio.gui.widgets.OrWidget;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The choice of the current track among the current pattern's tracks.
 */
public class TrackControlsView extends JPanel implements SongChangeListener, CurrentPatternChangeListener {

    private static final long serialVersionUID = 1L;
    private final JComboBox<String> trackChoice = new JComboBox<String>();
    private final List<OrTrack> tracks = new ArrayList<OrTrack>();
    /**
     * Stays true while fillTracks rebuilds the combo, because addItem and setSelectedIndex can
     * fire the action listener that calls chooseTrack.
     */
    private boolean filling;

    public TrackControlsView() {
        setLayout(new FlowLayout(FlowLayout.LEFT));
        setBackground(OrWidget.COLOR_BACK_RACK);
        JLabel label = new JLabel("Track");
        label.setForeground(OrWidget.COLOR_FOREGROUND_RACK);
        add(label);
        add(trackChoice);
        fillTracks();
        trackChoice.addActionListener(e -> chooseTrack());
        SongManager.getInstance().addSongChangeListener(this);
        Controler.getInstance().getMarksManager().addCurrentPatternChangeListener(this);
    }

    private void fillTracks() {
        filling = true;
        tracks.clear();
        trackChoice.removeAllItems();
        OrPattern orPattern = SongManager.getInstance().getCurrentPattern();
        if (orPattern != null) {
            for (OrTrack track : orPattern.getOrTracks()) {
                tracks.add(track);
                trackChoice.addItem(track.getDisplayName());
            }
            // indexOf gives -1 when the current track is not in this pattern, and that index
            // clears the selection.
            trackChoice.setSelectedIndex(tracks.indexOf(SongManager.getInstance().getCurrentTrack()));
        }
        filling = false;
    }

    /**
     * The chosen track becomes current, and the pattern views show it.
     */
    private void chooseTrack() {
        // Ignores events raised by the rebuild and an empty selection, such as the -1 above or an
        // empty pattern.
        if (filling || trackChoice.getSelectedIndex() < 0) {
            return;
        }
        SongManager.getInstance().setCurrentTrack(tracks.get(trackChoice.getSelectedIndex()));
        Controler.getInstance().notifyPatternModified();
    }

    @Override
    public void songChanged(OrSong song) {
        // The rebuild is queued on the Swing event thread rather than run in the caller's thread.
        SwingUtilities.invokeLater(this::fillTracks);
    }

    @Override
    public void onNewCurrentPattern(OrPattern orPattern) {
        SwingUtilities.invokeLater(this::fillTracks);
    }
}
