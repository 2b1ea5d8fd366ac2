/*
 * Paints a bar for each note of the current track in a strip under the piano roll, with each bar
 * as high as the note's velocity. The strip repaints when the pattern is modified, or when the
 * OrXScrollPanel given to init changes zoom or start. Bar positions come from the MelodicPolyView
 * of the enclosing PianoRollView, so the panel must sit inside one before it paints. The inner
 * view keeps its own zoom and startX, which only the scroll listener calls set.
 */
package com.cydavio.gui.panels.pattern.stepseq;

import com.cydavio.core.control.Controler;
import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.listener.PatternModifiedListener;
import com.cydavio.gui.panels.pianoroll.MelodicPolyView;
import com.cydavio.gui.panels.pianoroll.PianoRollView;
import com.cydavio.gui.widgets.OrWidget;
import com.cydavio.gui.widgets.OrXScrollListener;
import com.cydavio.gui.widgets.OrXScrollPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The velocities of the current track's notes, each under its column of the piano roll.
 */
public class OrVeloControlPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private final OrBottomControlWiew orBottomControlWiew = new OrBottomControlWiew();

    public OrVeloControlPanel() {
        setLayout(new BorderLayout());
        setOpaque(false);
        add(orBottomControlWiew, BorderLayout.CENTER);
        // The inner view is the listener itself, so any pattern edit repaints the bars.
        Controler.getInstance().addPatternModifiedListener(orBottomControlWiew);
    }

    /**
     * The velocities follow the zoom and start of the scroll panel.
     */
    public void init(OrXScrollPanel orXScrollPanel) {
        // Until this is called the bars keep zoom 1 and start 0 and do not follow the scrolling.
        orXScrollPanel.addOrXScrollListener(orBottomControlWiew);
    }

    public OrBottomControlWiew getOrBottomControlWiew() {
        return orBottomControlWiew;
    }

    public static class OrBottomControlWiew extends JPanel implements OrXScrollListener, PatternModifiedListener {

        private static final long serialVersionUID = 1L;
        private float zoom = 1;
        private float startX;

        OrBottomControlWiew() {
            setBackground(OrWidget.COLOR_BACK_RACK);
        }

        /**
         * Setting the preferred, minimum and maximum sizes to one value makes layouts keep the
         * strip at exactly that size.
         */
        public void forceSize(Dimension dimension) {
            setPreferredSize(dimension);
            setMinimumSize(dimension);
            setMaximumSize(dimension);
        }

        /**
         * A bar per note, as high as its velocity, at the piano roll's step-to-pixel rule.
         */
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            OrTrack track = SongManager.getInstance().getCurrentTrack();
            if (track == null) {
                return;
            }
            // the grid's columns, as its paint computes them, in this view's coordinates
            MelodicPolyView grid = ((PianoRollView) SwingUtilities.getAncestorOfClass(PianoRollView.class, this)).getMelodicPolyView();
            // With a grid 1040 wide, a keys width of 40 and 32 steps, this gives (1040 - 40) / 32
            // = 31.25 pixels per step.
            float columnWidth = (float) (grid.getWidth() - MelodicPolyView.PIANO_KEYS_WIDTH) / track.getNbSteps();
            // This is the grid's origin in this view's coordinates, so the bars line up with the
            // columns even when the two views start at different x.
            int gridX = SwingUtilities.convertPoint(grid, 0, 0, this).x;
            for (OrNote note : track.getOrNotes()) {
                // Loop markers get no bar.
                if (note.getType() == OrNote.TYPE_LOOP) {
                    continue;
                }
                // Step 4 with a 31.25 column, startX 0 and zoom 0.5 lands at 125 / 0.5 = 250
                // pixels past the keys, plus the grid offset.
                int px = (int) ((note.getPatternStep() * columnWidth - startX) / zoom + MelodicPolyView.PIANO_KEYS_WIDTH) + gridX;
                // Velocity 0..127 maps to a bar 0 pixels to full height, growing up from the
                // bottom; a velocity of 127 fills the whole height.
                int height = note.getVelo() * getHeight() / 127;
                g.setColor(OrJpNotesView.computeVeloColor(track, note));
                // The bar is two pixels narrower than the zoomed column, which leaves a gap, but
                // it is never narrower than 2 pixels.
                g.fillRect(px, getHeight() - height, Math.max(2, (int) (columnWidth / zoom) - 2), height);
            }
        }

        @Override
        public void patternModified() {
            repaint();
        }

        @Override
        public void onNewZoom(float zoom) {
            this.zoom = zoom;
            repaint();
        }

        @Override
        public void onNewStartX(float startX) {
            this.startX = startX;
            repaint();
        }
    }
}
