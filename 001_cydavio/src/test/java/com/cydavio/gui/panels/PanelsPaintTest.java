package com.cydavio.gui.panels;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydavio.core.control.Controler;
import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrTrack;
import com.cydavio.gui.Cydavio;
import com.cydavio.gui.panels.livenotes.LiveNotesPanel;
import com.cydavio.gui.panels.livenotes.LiveWavePanel;
import com.cydavio.gui.panels.pianoroll.PianoRollView;
import com.cydavio.gui.widgets.OrWidget;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

/**
 * The start's three panels, laid out and painted into an image.
 */
public class PanelsPaintTest {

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

	private static void layout(Component component) {
		component.doLayout();
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				layout(child);
			}
		}
	}

	private static BufferedImage paint(JComponent panel) {
		panel.setSize(900, 600);
		layout(panel);
		BufferedImage image = new BufferedImage(900, 600, BufferedImage.TYPE_INT_RGB);
		panel.paint(image.getGraphics());
		return image;
	}

	private static boolean hasColor(BufferedImage image, int rgb) {
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				if ((image.getRGB(x, y) & 0xFFFFFF) == (rgb & 0xFFFFFF)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	void panelsPaintTheSong() throws InterruptedException {
		PianoRollView pianoRollView = new PianoRollView();
		LiveNotesPanel liveNotesPanel = new LiveNotesPanel("Live notes");
		LiveWavePanel liveWavePanel = new LiveWavePanel("Live wave");
		Cydavio.newSong();
		OrTrack track = SongManager.getInstance().getCurrentTrack();
		Controler.getInstance().getCommand().addNote(track, new OrNote(OrNote.TYPE_NOTE, 2));
		Controler.getInstance().getPl2Command().computePlVar();
		// the cursors move with the marks
		Controler.getInstance().getMarksManager().notifyCursorPosition(0, 40 * 64);
		Thread.sleep(100);

		paint(pianoRollView);
		paint(liveNotesPanel);
		assertTrue(hasColor(paint(liveWavePanel), OrWidget.COLOR_LIGHTBLUE.getRGB()));
	}
}
