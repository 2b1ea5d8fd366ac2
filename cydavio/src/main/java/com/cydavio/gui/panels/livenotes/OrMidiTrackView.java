/*
 * Draws one MIDI track as a row. A title column TITLE_WIDTH pixels wide comes first, then each
 * note as a box whose x position and width scale its frames to the remaining width. Notes are
 * stacked in up to five 40 px rows so that overlapping notes do not cover each other, and an 8 px
 * cursor marks the current song frame. The owning list supplies the track, lastFrame, zoom, start
 * offset and song frame; setZoom, setStartX and onNewSongFrame each repaint, while setOrMidiTrack
 * only stores. A double click resizes the row to fit the rows used by the last paint.
 */
package com.cydavio.gui.panels.livenotes;

import com.cydavio.core.control.Controler;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.Scalenote;
import com.cydavio.core.orsnd.midi.midiPlayer.OrMidiNote;
import com.cydavio.core.orsnd.midi.midiPlayer.OrMidiTrack;
import com.cydavio.gui.widgets.OrJResizablePanel;
import com.cydavio.gui.widgets.OrWidget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

public class OrMidiTrackView extends OrJResizablePanel implements MouseListener {

    public final static int TRACK_HEIGTH = 200;
    public final static int TITLE_WIDTH = 80;
    private Rectangle rect = new Rectangle();
    /**
     * 512 buckets spread over the whole component width; each holds 0 when free, otherwise one
     * more than the row of the last note placed there.
     */
    private int[] virtualCells = new int[512];
    private OrMidiTrack orMidiTrack;
    /**
     * Frame mapped to the right edge of the note area at zoom 1, set from the song's right
     * locator.
     */
    private int lastFrame;
    private float zoom = 1;
    private float startX;
    private long currentSongFrame;
    /**
     * Highest row used during the last drawNotes pass, read by mouseClicked.
     */
    private int max_ypos;
    private Dimension d = new Dimension();

    public OrMidiTrackView() {
        this.addMouseListener(this);
        Dimension dimension = new Dimension(TITLE_WIDTH, TRACK_HEIGTH);
        setPreferredSize(dimension);
        setMinimumSize(dimension);
        setBackground(OrWidget.COLOR_LIGHTGREY);
        setBorder(OrWidget.BORDER_LINE_WHITE);
        setLayout(new FlowLayout(FlowLayout.LEFT));
    }

    @Override
    protected synchronized void paintComponent(Graphics g) {
        super.paintComponent(g);
        // rect starts as the title column; drawNotes reuses it for each note, which is why the
        // title border is drawn before the notes.
        rect.setBounds(0, 0, TITLE_WIDTH, getHeight());
        g.setColor(OrWidget.COLOR_BACK_RACK);
        g.fillRect(rect.x, rect.y, rect.width, rect.height);
        g.setColor(OrWidget.COLOR_FOREGROUND_RACK);

        if (orMidiTrack == null) {
            return;
        }
        // draw title
        drawCenterText(g, orMidiTrack.getOrLogicTrack().getDisplayName(), rect, 0);
        g.drawRect(rect.x, rect.y, rect.width, rect.height);
        drawNotes(g);
        drawCursor(g);
    }

    private void drawCursor(Graphics g) {
        // Example: width 1080, lastFrame 48000, zoom 1, startX 0 and frame 24000 give 80 + 24000 ×
        // 1000 / 48000 = 580. The bar is skipped when it would touch the title column or run past
        // the right edge.
        float cursorPos = TITLE_WIDTH + (float) currentSongFrame * (getWidth() - TITLE_WIDTH) / (lastFrame * zoom) - startX;
        g.setColor(OrWidget.COLOR_CURSOR);
        if (cursorPos > TITLE_WIDTH && (cursorPos + 8 < getWidth())) {
            g.fillRect((int) cursorPos, 0, 8, getHeight());
        }
    }

    private void drawNotes(Graphics g) {
        int realdrawWidth = getWidth() - TITLE_WIDTH; // pixels available
        int noteHeight = 40; // height of the notes
        int ypos = 0;
        float drawLength = 0;
        // compute virtual space
        max_ypos = 0;
        Arrays.fill(virtualCells, 0);
        // draw notes
        for (OrMidiNote n : orMidiTrack.getOrMidiNotes()) {
            int startNote = (int) n.getStartFrame();
            // The length comes from the track, so every note of a track gets the same width, and
            // at least 4 px so short notes stay visible.
            int lgrNote = orMidiTrack.getLgrInFrames();
            // Same mapping as the cursor: with the values above, a note at frame 12000 starts at x
            // = 80 + 250 = 330.
            float xPos = (float) startNote * realdrawWidth / (lastFrame * zoom) - startX + TITLE_WIDTH;
            drawLength = (float) lgrNote * realdrawWidth / (lastFrame * zoom);
            if (drawLength < 4) {
                drawLength = 4; // smallest length for display to appear
            }
            // finally draw if we have space
            if (xPos >= TITLE_WIDTH) {
                rect.setBounds((int) xPos, 0, (int) drawLength, noteHeight);
                // TITLE_WIDTH is added a second time here, so cells are indexed from this shifted
                // position across the full component width.
                ypos = computeVirtualCells((int) xPos + TITLE_WIDTH, drawLength);
                drawNote(g, ypos, noteHeight, n.getMidiVelo(), OrNote.convertMidiPitchToOrPitch(n.getMidiPitch()));
            }
        }
    }

    private int computeVirtualCells(int xPos, float drawLength) {
        int ypos = 0;
        boolean isFound = false;
        int realZoomWidth = getWidth();
        // Example: width 1024, xPos 660 and drawLength 100 give cells 660 × 512 / 1024 = 330
        // through 760 × 512 / 1024 = 380.
        int virtualBegin = xPos * virtualCells.length / realZoomWidth;
        int virtualEnd = ((int) ((xPos + drawLength) * virtualCells.length)) / realZoomWidth;
        // search the highest used row over the covered cells
        for (int i = virtualBegin; i <= virtualEnd; i++) {
            if (i < virtualCells.length) {
                // Cells are never negative, so any covered cell inside the array sets isFound, and
                // ypos becomes the largest value among them.
                if (virtualCells[i] >= ypos) {
                    ypos = virtualCells[i];
                    isFound = true;
                }
            }
        }
        // Wraps at five rows, the number of 40 px notes that fit in TRACK_HEIGTH; a sixth stacked
        // note lands back on row 0.
        ypos = ypos % 5;
        if (ypos > max_ypos) {
            max_ypos = ypos;
        }
        // set ypos virtual cells
        if (isFound == true) {
            for (int i = virtualBegin; i <= virtualEnd; i++) {
                if (i < virtualCells.length) {
                    virtualCells[i] = ypos + 1;
                }
            }
        }
        return ypos;
    }

    private void drawNote(Graphics g, int ypos, int noteHeight, float velo, int pitch) {
        int realZoomWidth = getWidth() - TITLE_WIDTH;

        // draw note background
        g.setColor(OrWidget.COLOR_HIBACK_RACK);
        g.fillRect(rect.x, rect.y + ypos * noteHeight, rect.width, rect.height);
        // draw velo
        int vheight = (int) (noteHeight * velo / 127);
        g.setColor(OrWidget.NOTE_COLOR_0);
        g.fillRect(rect.x, noteHeight - vheight + rect.y + ypos * noteHeight, rect.width, vheight);
        // draw text
        g.setFont(OrWidget.FONT_LARGE);
        g.setColor(Color.WHITE);
        // Pitch arrives in the Or scale and is converted back to MIDI to look up its name.
        drawCenterText(g, Scalenote.pitchToNote(OrNote.convertOrPitchToMidiPitch(pitch)), rect, ypos * noteHeight);
        // finally border
        g.setColor(Color.white);
        g.drawRect(rect.x, rect.y + ypos * noteHeight, rect.width, rect.height);
    }

    protected void drawCenterText(Graphics g, String s, Rectangle rect, int yOffset) {
        FontMetrics fm = getFontMetrics(g.getFont());
        Rectangle2D rec = fm.getStringBounds(s, g);
        int xPos = rect.x + (int) ((rect.width - rec.getWidth()) / 2);
        int yPos = yOffset + rect.y + (int) ((rect.height - rec.getHeight()) / 2 + fm.getAscent());
        // Text wider than the box is left out rather than clipped. The baseline centres the
        // string's height in the box and then adds the ascent.
        if (rec.getBounds().getWidth() < rect.width) {
            g.drawString(s, xPos, yPos);
        }
    }

    //<editor-fold defaultstate="collapsed" desc="getters - setters">
    public void setOrMidiTrack(OrMidiTrack orSequenceTrack, int lastFrame) {
        this.orMidiTrack = orSequenceTrack;
        this.lastFrame = lastFrame;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
        repaint();
    }

    public void setStartX(float startX) {
        this.startX = startX;
        repaint();
    }

    public void onNewSongFrame(long f) {
        this.currentSongFrame = f;
        repaint();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Listeners">
    @Override
    public void mousePressed(MouseEvent me) {
    }

    @Override
    public void mouseReleased(MouseEvent me) {
    }

    @Override
    public void mouseEntered(MouseEvent me) {
    }

    @Override
    public void mouseExited(MouseEvent me) {
    }

    @Override
    public void mouseClicked(MouseEvent me) {
        // Example: max_ypos 2 gives (2 + 1) × 200 / 5 = 120 px, room for exactly three 40 px rows.
        // The current song is then announced again through Controler.
        if (me.getClickCount() > 1) {
            int newTrackHeigth = ((max_ypos + 1) * TRACK_HEIGTH / 5);
            d.setSize(getWidth(), newTrackHeigth);
            this.setPreferredSize(d);
            this.setMinimumSize(d);
            Controler.getInstance().notifySequenceChanged(Controler.getInstance().getOrMidiSong());
        }
    }
    //</editor-fold>
}
