/*
 * Tests the piano roll grid's mouse and menu editing on a fresh song's current track, each test
 * starting from a new song and view. at() moves the pointer over a cell, which the view's later
 * clicks and menu actions act on. pitchesAt reads back the track's notes at a step, and item
 * reaches a private popup menu to click its entries.
 */
package com.cydavio.gui.panels.pianoroll;

import static com.cydavio.gui.CydavioTest.soundsAtStep;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydavio.core.control.Controler;
import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrTrack;
import com.cydavio.gui.Cydavio;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The piano roll's grid, 16 px a step and 24 px a pitch row, as PianoRollView holds it.
 */
class MelodicPolyViewTest {

	private MelodicPolyView view;
	private OrTrack track;

	@BeforeEach
	void newSong() {
		Cydavio.newSong();
		Controler.getInstance().getPl2Command().computePlVar();
		view = new PianoRollView().getMelodicPolyView();
		// The key column plus 32 steps of 16 px wide, and every pitch row high.
		view.setSize(MelodicPolyView.PIANO_KEYS_WIDTH + 16 * 32, MelodicPolyView.NB_SEMITONES * MelodicPolyView.PolyNote_H);
		track = SongManager.getInstance().getCurrentTrack();
	}

	/** The pointer over the cell of the step and pitch, or over the key of the pitch at step -1. */
	private MouseEvent at(int step, int pitch) {
		// x is the middle of the step's 16 px cell, and y is 12 px into the pitch's 24 px row.
		// Pitch 0 is the row just above the vertical middle, and higher pitches go up. For
		// example, step 5 gives x = PIANO_KEYS_WIDTH + 88.
		int x = step < 0 ? 10 : MelodicPolyView.PIANO_KEYS_WIDTH + 16 * step + 8;
		int y = (MelodicPolyView.NB_SEMITONES / 2 - 1 - pitch) * MelodicPolyView.PolyNote_H + 12;
		MouseEvent event = new MouseEvent(view, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 1, false);
		// The move comes first because the menu test acts on the hovered cell without any click.
		view.mouseMoved(event);
		return event;
	}

	private List<Integer> pitchesAt(int step) {
		List<Integer> pitches = new ArrayList<Integer>();
		for (OrNote note : track.getNoteAtStep(step)) {
			pitches.add(note.getPitch());
		}
		return pitches;
	}

	/**
	 * Reads the private popup menu by reflection and finds the entry by its text. It fails with
	 * that text when no entry matches.
	 */
	private static JMenuItem item(MelodicPolyView view, String menuField, String text) throws ReflectiveOperationException {
		Field field = MelodicPolyView.class.getDeclaredField(menuField);
		field.setAccessible(true);
		for (Component component : ((JPopupMenu) field.get(view)).getComponents()) {
			if (((JMenuItem) component).getText().equals(text)) {
				return (JMenuItem) component;
			}
		}
		throw new AssertionError(text);
	}

	@Test
	void clickAddsANoteThatPlaysThenDeletesIt() {
		view.mouseClicked(at(5, 3));
		assertEquals(List.of(3), pitchesAt(5));
		assertTrue(soundsAtStep(5));

		view.mouseClicked(at(5, 3));
		assertEquals(List.of(), pitchesAt(5));
		assertFalse(soundsAtStep(5));
	}

	@Test
	void menuAddsAChordThenDeletesTheNoteUnderThePointer() throws ReflectiveOperationException {
		at(8, 2);
		item(view, "chordMenu", "Add Minor Chord").doClick();
		// A minor chord on root 2 adds 2, 2 + 3 and 2 + 7.
		assertEquals(List.of(2, 5, 9), pitchesAt(8));
		assertTrue(soundsAtStep(8));

		at(8, 2);
		item(view, "noteMenu", "Delete Note").doClick();
		// Only the note under the pointer goes, so the pointer is moved to pitch 9 before the next
		// delete.
		assertEquals(List.of(5, 9), pitchesAt(8));
		at(8, 9);
		item(view, "noteMenu", "Delete Note").doClick();
		assertEquals(List.of(5), pitchesAt(8));
	}

	@Test
	void rightClickAndClickPastTheLastStepAddNoNote() {
		MouseEvent cell = at(5, 3);
		// A button-3 click flagged as a popup trigger over a free cell.
		view.mouseClicked(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, 0, cell.getX(), cell.getY(), 1, true, MouseEvent.BUTTON3));
		// Step getNbSteps is one past the last step.
		view.mouseClicked(at(track.getNbSteps(), 3));
		assertTrue(track.getOrNotes().isEmpty());
	}

	@Test
	void pianoKeyPreviewsTheTrackSound() {
		// Step -1 puts the pointer at x 10, over the piano key of pitch 0.
		view.mouseClicked(at(-1, 0));
		// the song has no note: only the voice sounds
		Controler.getInstance().getSongRawBuffer().compute(Controler.getInstance().getSequenceManager().getSequence(), 0, 2000);
		assertTrue(soundsAtStep(0));
		assertTrue(track.getOrNotes().isEmpty());
	}
}
