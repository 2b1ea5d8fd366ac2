/*
 * Paints the piano roll's step header. Each step of the current track gets an outlined cell, and
 * the first cell of each bar shows its 1-based bar number. The cells use the same column width and
 * zoom/start mapping as the MelodicPolyView of the PianoRollView given at construction. Zoom and
 * start reach this view through the scroll listener calls.
 */
package com.cydavio.gui.panels.pianoroll;

import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.OrTrack;
import com.cydavio.gui.widgets.OrWidget;
import com.cydavio.gui.widgets.OrXScrollListener;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * The piano roll's column header: a cell per step of the current track, aligned on the columns of
 * its MelodicPolyView, the first step of each bar numbered.
 */
public class CursorPianoRollView extends JPanel implements OrXScrollListener {

	private static final long serialVersionUID = 1L;
	private final PianoRollView pianoRollView;
	private float zoom = 1;
	private float startX;

	public CursorPianoRollView(PianoRollView pianoRollView) {
		this.pianoRollView = pianoRollView;
		setBackground(OrWidget.COLOR_BACK_RACK);
		setPreferredSize(new Dimension(0, 20));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		OrTrack track = SongManager.getInstance().getCurrentTrack();
		if (track == null) {
			return;
		}
		// the grid's column width, as its paint computes it
		float polyNote_W = (float) (pianoRollView.getMelodicPolyView().getWidth() - MelodicPolyView.PIANO_KEYS_WIDTH)
				/ track.getNbSteps();
		g.setFont(OrWidget.FONT_MIDDLE_MONO);
		for (int step = 0; step < track.getNbSteps(); step++) {
			int px = (int) ((step * polyNote_W - startX) / zoom + MelodicPolyView.PIANO_KEYS_WIDTH);
			// A cell whose left edge falls left of the keys area is skipped whole, even when part
			// of it would show.
			if (px < MelodicPolyView.PIANO_KEYS_WIDTH) {
				continue;
			}
			// The next cell's edge is computed the same way, so rounding errors don't add up and
			// the cells tile without gaps.
			int nextPx = (int) (((step + 1) * polyNote_W - startX) / zoom + MelodicPolyView.PIANO_KEYS_WIDTH);
			g.setColor(OrWidget.COLOR_BORDER_RACK);
			g.drawRect(px, 0, nextPx - px, getHeight() - 1);
			if (step % track.getNbStepsPerBar() == 0) {
				g.setColor(OrWidget.COLOR_FOREGROUND_RACK);
				// With 16 steps a bar, step 0 prints 1 and step 16 prints 2.
				g.drawString("" + (step / track.getNbStepsPerBar() + 1), px + 2, getHeight() - 5);
			}
		}
	}

	public void trackModified() {
		revalidate();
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
