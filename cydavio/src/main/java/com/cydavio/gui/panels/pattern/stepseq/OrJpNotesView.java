package com.cydavio.gui.panels.pattern.stepseq;

import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrTrack;
import com.cydavio.gui.widgets.OrWidget;

import java.awt.Color;

/**
 * The colours of the notes.
 */
public class OrJpNotesView {

    /**
     * @return the note colour, from dark at velocity 0 to NOTE_COLOR_0 at 127
     */
    public static Color computeVeloColor(OrTrack track, OrNote note) {
        float level = 0.3f + 0.7f * note.getVelo() / 127;
        Color color = OrWidget.NOTE_COLOR_0;
        return new Color((int) (color.getRed() * level), (int) (color.getGreen() * level), (int) (color.getBlue() * level));
    }
}
