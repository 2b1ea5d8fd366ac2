/*
 * Builds a new song with one note at step 24, pitch 20, paints the piano roll, live notes and live
 * wave panels offscreen, and checks pixels where that note should appear. Each panel is sized to
 * 900 by 600, laid out down its whole component tree and painted into an RGB image of that size.
 * find reaches the inner views, and hasColorAt maps a point in such a view into the panel's image.
 */
package com.cydavio.gui.panels;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydavio.core.control.Controler;
import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.sample.SampleUtils;
import com.cydavio.gui.Cydavio;
import com.cydavio.gui.panels.livenotes.LiveNotesPanel;
import com.cydavio.gui.panels.livenotes.LiveWavePanel;
import com.cydavio.gui.panels.pattern.stepseq.OrJpNotesView;
import com.cydavio.gui.panels.pattern.stepseq.OrVeloControlPanel.OrBottomControlWiew;
import com.cydavio.gui.panels.pianoroll.CursorPianoRollView;
import com.cydavio.gui.panels.pianoroll.MelodicPolyView;
import com.cydavio.gui.panels.pianoroll.PianoRollView;
import com.cydavio.gui.widgets.OrWidget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The start's three panels, laid out and painted into an image.
 */
public class PanelsPaintTest {

	/**
	 * Depth-first: the component itself comes first if it matches, then matches in child order.
	 * The list is empty when nothing matches, so a get(0) on it throws.
	 */
	public static <T> List<T> find(Component component, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(component)) {
			found.add(type.cast(component));
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	/**
	 * The parent is laid out before its children, since its doLayout sets the child sizes that
	 * their own doLayout then uses.
	 */
	private static void layout(Component component) {
		component.doLayout();
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				layout(child);
			}
		}
	}

	private static BufferedImage paint(JComponent panel) {
		// The size matches the image, so points converted into panel coordinates stay inside the
		// image.
		panel.setSize(900, 600);
		layout(panel);
		BufferedImage image = new BufferedImage(900, 600, BufferedImage.TYPE_INT_RGB);
		panel.paint(image.getGraphics());
		return image;
	}

	private static boolean hasColor(BufferedImage image, int rgb) {
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				// Only the low 24 bits are compared, so the alpha byte that getRGB returns plays
				// no part.
				if ((image.getRGB(x, y) & 0xFFFFFF) == (rgb & 0xFFFFFF)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether the panel's image has the colour at the point of the component inside it. */
	private static boolean hasColorAt(BufferedImage image, Color color, JComponent panel, Component component, int x, int y) {
		// The panel was painted at the image's origin, so panel coordinates are image coordinates.
		Point point = SwingUtilities.convertPoint(component, x, y, panel);
		return (image.getRGB(point.x, point.y) & 0xFFFFFF) == (color.getRGB() & 0xFFFFFF);
	}

	@Test
	void panelsPaintTheSong() {
		PianoRollView pianoRollView = new PianoRollView();
		LiveNotesPanel liveNotesPanel = new LiveNotesPanel("Live notes");
		LiveWavePanel liveWavePanel = new LiveWavePanel("Live wave");
		Cydavio.newSong();
		OrTrack track = SongManager.getInstance().getCurrentTrack();
		OrNote note = new OrNote(OrNote.TYPE_NOTE, 24);
		note.setPitch(20);
		Controler.getInstance().getCommand().addNote(track, note);
		Controler.getInstance().getPl2Command().computePlVar();

		// the note's cell, the header's cell over it and its velocity under it
		BufferedImage pianoRoll = paint(pianoRollView);
		MelodicPolyView grid = pianoRollView.getMelodicPolyView();
		// Left edge of step 24's column: 24 cell widths past the piano key column. The checks add
		// 2 px to land inside the cell.
		int cellX = (int) (24 * grid.getPolyNote_W() + MelodicPolyView.PIANO_KEYS_WIDTH);
		Color noteColor = OrJpNotesView.computeVeloColor(track, note);
		// Row 3 from the top is where pitch 20 is expected, 2 px in from the cell's corner.
		assertTrue(hasColorAt(pianoRoll, noteColor, pianoRollView, grid, cellX + 2, 3 * MelodicPolyView.PolyNote_H + 2));
		CursorPianoRollView header = find(pianoRollView, CursorPianoRollView.class).get(0);
		assertTrue(hasColorAt(pianoRoll, OrWidget.COLOR_BORDER_RACK, pianoRollView, header, cellX, 10));
		OrBottomControlWiew velocities = find(pianoRollView, OrBottomControlWiew.class).get(0);
		// Only the x is used: it is the same column in the velocity view's coordinates.
		Point velocity = SwingUtilities.convertPoint(grid, cellX + 2, 0, velocities);
		assertTrue(hasColorAt(pianoRoll, noteColor, pianoRollView, velocities, velocity.x, velocities.getHeight() - 2));

		assertTrue(hasColor(paint(liveNotesPanel), OrWidget.NOTE_COLOR_0.getRGB()));

		// the wave leaves its midline where the note sounds
		BufferedImage wave = paint(liveWavePanel);
		SongWaveView waveView = find(liveWavePanel, SongWaveView.class).get(0);
		// Step 24 is tick 24 * 4, and its frame is scaled by the view width over the right locator
		// frame. A frame a quarter of the way to the locator on a view 800 px wide gives x 200.
		int waveX = (int) (SampleUtils.computeFrameFromOrTick(24 * 4) * waveView.getWidth()
				/ Controler.getInstance().getOrMidiSong().getRightLocatorFrame());
		int aboveMidline = waveView.getHeight() / 2 - 2;
		// Just before the note the wave colour is absent two pixels above the midline, and just
		// after it is there.
		assertFalse(hasColorAt(wave, OrWidget.COLOR_LIGHTBLUE, liveWavePanel, waveView, waveX - 2, aboveMidline));
		assertTrue(hasColorAt(wave, OrWidget.COLOR_LIGHTBLUE, liveWavePanel, waveView, waveX + 1, aboveMidline));
	}
}
