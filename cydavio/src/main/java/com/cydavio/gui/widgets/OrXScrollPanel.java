/*
 * Puts a horizontal scroll bar for the start offset and a zoom slider side by side. Every change
 * to either is pushed to each registered listener. The slider's integer 1..100 is divided by 100,
 * so zoom runs from 0.01 to 1 and starts at 1.
 */
package com.cydavio.gui.widgets;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;

/**
 * A horizontal scroll of the start, in pixels, and a zoom control; each change is sent to the
 * listeners. A zoom below 1 magnifies.
 */
public class OrXScrollPanel extends JPanel {

    private static final int MAX_START_X = 2000;
    private static final int ZOOM_STEPS = 100;
    /**
     * The bar has value 0, extent 0 and range 0..2000, so startX is a pixel offset from 0 up to
     * 2000.
     */
    private final JScrollBar startXBar = new JScrollBar(JScrollBar.HORIZONTAL, 0, 0, 0, MAX_START_X);
    private final JSlider zoomSlider = new JSlider(1, ZOOM_STEPS, ZOOM_STEPS);
    /**
     * A listener can be added during a notification without breaking the loop, and one added twice
     * is still told only once.
     */
    private final Set<OrXScrollListener> orXScrollListeners = new CopyOnWriteArraySet<OrXScrollListener>();

    public OrXScrollPanel() {
        setOpaque(false);
        setLayout(new BorderLayout());
        zoomSlider.setPreferredSize(new Dimension(100, 20));
        zoomSlider.setOpaque(false);
        add(startXBar, BorderLayout.CENTER);
        add(zoomSlider, BorderLayout.EAST);
        startXBar.addAdjustmentListener(e -> notifyStartX());
        zoomSlider.addChangeListener(e -> notifyZoom());
    }

    public void addOrXScrollListener(OrXScrollListener listener) {
        orXScrollListeners.add(listener);
    }

    public void setZoom(float zoom) {
        // Zoom is rounded to hundredths, so 0.333 becomes 33 and is reported back as 0.33. The
        // slider's model clamps the value to 1..100, and a changed value fires notifyZoom.
        zoomSlider.setValue(Math.round(zoom * ZOOM_STEPS));
    }

    private void notifyZoom() {
        for (OrXScrollListener listener : orXScrollListeners) {
            listener.onNewZoom((float) zoomSlider.getValue() / ZOOM_STEPS);
        }
    }

    private void notifyStartX() {
        for (OrXScrollListener listener : orXScrollListeners) {
            listener.onNewStartX(startXBar.getValue());
        }
    }
}
