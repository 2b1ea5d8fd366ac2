/*
 * Builds chords on a track through the controller's command, one separate note per interval of the
 * chord type, all at the same step and pitched from the given semitone.
 */
package com.cydavio.core.songgeneration;

import com.cydavio.core.control.Controler;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrTrack;

/**
 * Generates notes.
 */
public class Gnr {

	/**
	 * Chord types for addChord; any other value falls to the default branch of getIntervals and
	 * gives a major triad, 0, 4 and 7.
	 */
	public static final int CHORD_MAJOR = 10;
	public static final int CHORD_MINOR = 20;
	public static final int CHORD_SEVEN = 30;
	public static final int CHORD_M7 = 40;
	public static final int CHORD_MIN7 = 50;

	/**
	 * Adds the chord of the type, from the semitone, at the step.
	 */
	public static void addChord(int type, OrTrack track, int semitone, int step) {
		for (int interval : getIntervals(type)) {
			// Each interval gets its own note, so a seven-chord type adds four notes to the step
			// and a triad adds three.
			OrNote note = Controler.getInstance().getCommand()
					.createNewNote(track.getNbStepsPerBar(), track, OrNote.TYPE_NOTE, step, false);
			note.setPitch(semitone + interval);
			Controler.getInstance().getCommand().addNote(track, note);
		}
	}

	private static int[] getIntervals(int type) {
		switch (type) {
		case CHORD_MINOR:
			return new int[] { 0, 3, 7 };
		case CHORD_SEVEN:
			return new int[] { 0, 4, 7, 10 };
		case CHORD_M7:
			return new int[] { 0, 4, 7, 11 };
		case CHORD_MIN7:
			return new int[] { 0, 3, 7, 10 };
		default:
			return new int[] { 0, 4, 7 };
		}
	}
}
