/*
 * Holds the colours, fonts and borders that the panels share, as static constants. Each border and
 * font is one instance shared by every panel that uses it. The colours are opaque except the
 * cursor and the note selection.
 */
package com.cydavio.gui.widgets;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * The colours, fonts and borders of the panels.
 */
public class OrWidget {

    public static final Color COLOR_BACK_RACK = new Color(0x2B2B30);
    public static final Color COLOR_HIBACK_RACK = new Color(0x3C3C44);
    public static final Color COLOR_FOREGROUND_RACK = new Color(0xD8D8E0);
    public static final Color COLOR_BORDER_RACK = new Color(0x55555F);
    public static final Color COLOR_LIGHTGREY = new Color(0xA0A0A8);
    public static final Color COLOR_LIGHTBLUE = new Color(0x6FA8DC);
    /**
     * An alpha of 96 out of 255 lets the notes and grid under the cursor show through; the
     * selection colour uses 64.
     */
    public static final Color COLOR_CURSOR = new Color(255, 200, 0, 96);
    public static final Color COLOR_NOTE_SELECTION = new Color(255, 255, 255, 64);
    public static final Color NOTE_COLOR_0 = new Color(0xE06666);

    public static final Font FONT_LARGE = new Font(Font.SANS_SERIF, Font.BOLD, 14);
    public static final Font FONT_MIDDLE_MONO = new Font(Font.MONOSPACED, Font.PLAIN, 11);

    public static final Border BORDER_EMPTY = BorderFactory.createEmptyBorder(4, 4, 4, 4);
    public static final Border BORDER_LINE_WHITE = BorderFactory.createLineBorder(Color.WHITE);
    public static final Border BORDER_LINE_BLACK = BorderFactory.createLineBorder(Color.BLACK);
    public static final Border BORDER_LINE_GRAY = BorderFactory.createLineBorder(Color.GRAY);
}
