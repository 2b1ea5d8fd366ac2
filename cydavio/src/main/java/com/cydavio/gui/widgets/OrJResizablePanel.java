package com.cydavio.gui.widgets;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * A panel laid out again each time its preferred size is set.
 */
public class OrJResizablePanel extends JPanel {

    @Override
    public void setPreferredSize(Dimension preferredSize) {
        super.setPreferredSize(preferredSize);
        revalidate();
    }
}
