package com.cydavio.gui.widgets;

/**
 * Told the zoom and the horizontal start, in pixels, that an OrXScrollPanel sets.
 */
public interface OrXScrollListener {

    void onNewZoom(float zoom);

    void onNewStartX(float startX);
}
