/*
 * Adds one note at step 2 to a new song and checks that the live notes panel shows two visible
 * track views. A double click on the first view then shrinks its preferred height to a fifth of
 * TRACK_HEIGTH.
 */
package com.cydavio.gui.panels.livenotes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cydavio.core.control.Controler;
import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrTrack;
import com.cydavio.gui.Cydavio;
import com.cydavio.gui.panels.PanelsPaintTest;

import java.awt.event.MouseEvent;
import java.util.List;

import org.junit.jupiter.api.Test;

class LiveNotesPanelTest {

	@Test
	void showsATrackViewPerMidiTrackThatADoubleClickResizes() {
		LiveNotesPanel panel = new LiveNotesPanel("Live notes");
		Cydavio.newSong();
		OrTrack track = SongManager.getInstance().getCurrentTrack();
		Controler.getInstance().getCommand().addNote(track, new OrNote(OrNote.TYPE_NOTE, 2));
		Controler.getInstance().getPl2Command().computePlVar();

		List<OrMidiTrackView> views = PanelsPaintTest.find(panel, OrMidiTrackView.class);
		// find also returns hidden views, and only the visible ones are counted.
		views.removeIf(view -> !view.isVisible());
		assertEquals(2, views.size());

		OrMidiTrackView view = views.get(0);
		// The click count of 2 makes this a double click, sent straight to the listener method.
		view.mouseClicked(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, 0, 100, 10, 2, false));
		assertEquals(OrMidiTrackView.TRACK_HEIGTH / 5, view.getPreferredSize().height);
	}
}
