/*
 * Gives a main-window panel a gray line border titled with the given text, drawn in the rack
 * foreground colour and the large bold font.
 */
package com.cydavio.gui.panels;

import com.cydavio.gui.widgets.OrWidget;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A panel of the main window, under its title.
 */
public class Rack extends JPanel {

    private static final long serialVersionUID = 1L;

    public Rack(String title) {
        TitledBorder border = BorderFactory.createTitledBorder(OrWidget.BORDER_LINE_GRAY, title);
        border.setTitleColor(OrWidget.COLOR_FOREGROUND_RACK);
        border.setTitleFont(OrWidget.FONT_LARGE);
        setBorder(border);
    }
}
