package com.cydavio.gui.controler;

import com.cydavio.core.control.Command;
import com.cydavio.core.control.Controler;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrTrack;

/**
 * A click on a cell of the notes views.
 */
public class MacroCommandNoteViewClick {

	private static final MacroCommandNoteViewClick instance = new MacroCommandNoteViewClick();

	public static MacroCommandNoteViewClick getInstance() {
		return instance;
	}

	/**
	 * Without a note, adds one of the pitch at the step; a note is deleted.
	 */
	public void doAction(OrPattern orPattern, OrTrack track, OrNote note, int step, int pitch, boolean isNote) {
		Command command = Controler.getInstance().getCommand();
		if (note == null) {
			OrNote newNote = command.createNewNote(track.getNbStepsPerBar(), track, OrNote.TYPE_NOTE, step, false);
			newNote.setPitch(pitch);
			command.addNote(track, newNote);
		} else {
			command.deleteNote(track, note);
		}
	}
}
