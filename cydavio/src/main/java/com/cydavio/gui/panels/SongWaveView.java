/*
 * Draws the song's rendered buffer as a peak waveform, one vertical line per pixel column, mapping
 * the columns onto frames from 0 to the right locator. The buffer is read as interleaved stereo
 * 16-bit samples, low byte first. The zoom and start that an OrXScrollPanel pushes through the
 * listener methods stretch and shift that mapping, and each change triggers a repaint.
 */
package com.cydavio.gui.panels;

import com.cydavio.core.control.Controler;
import com.cydavio.core.orsnd.midi.midiPlayer.OrMidiSong;
import com.cydavio.gui.widgets.OrWidget;
import com.cydavio.gui.widgets.OrXScrollListener;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * The song's rendered waveform, from frame 0 to the right locator, over the panel's width.
 */
public class SongWaveView extends JPanel implements OrXScrollListener {

    private static final long serialVersionUID = 1L;
    private float zoom = 1;
    private float startX;

    public SongWaveView() {
        setBackground(OrWidget.COLOR_BACK_RACK);
    }

    /**
     * Each pixel column shows the peaks of the frames under it, left side above, right below.
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        OrMidiSong orMidiSong = Controler.getInstance().getOrMidiSong();
        if (orMidiSong == null || getWidth() == 0) {
            return;
        }
        byte[] raw = Controler.getInstance().getSongRawBuffer().getRaw();
        // Each frame takes four bytes, so raw.length / 4 caps the locator at the frames the buffer
        // actually holds.
        long lastFrame = Math.min(orMidiSong.getRightLocatorFrame(), raw.length / 4);
        int half = getHeight() / 2;
        g.setColor(OrWidget.COLOR_LIGHTBLUE);
        for (int x = 0; x < getWidth(); x++) {
            // With width 1000, lastFrame 44100, zoom 1 and startX 0, column 0 covers frames 0 to
            // 44 and column 1 covers frames 44 to 88; zoom 0.5 halves each span, which magnifies
            // the view.
            long firstFrame = (long) ((x + startX) * zoom * lastFrame / getWidth());
            long endFrame = Math.min(lastFrame, (long) ((x + 1 + startX) * zoom * lastFrame / getWidth()));
            int left = 0;
            int right = 0;
            for (long f = firstFrame; f < endFrame; f++) {
                left = Math.max(left, Math.abs(sampleAt(raw, f, 0)));
                right = Math.max(right, Math.abs(sampleAt(raw, f, 1)));
            }
            // Both peaks scale from Short.MAX_VALUE to half the height, left drawn above the
            // centre and right below it, so a column with no frames is only a point on the centre
            // line.
            g.drawLine(x, half - left * half / Short.MAX_VALUE, x, half + right * half / Short.MAX_VALUE);
        }
    }

    private static int sampleAt(byte[] raw, long frame, int side) {
        // The left sample sits at bytes 0 and 1 of the frame and the right at bytes 2 and 3; the
        // cast to short restores the sign.
        int offset = (int) frame * 4 + side * 2;
        return (short) ((raw[offset] & 0xFF) | (raw[offset + 1] << 8));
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
