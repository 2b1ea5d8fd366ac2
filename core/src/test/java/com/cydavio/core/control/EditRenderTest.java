/*
 * Each test builds a fresh one-bar pattern song, edits its single track, runs computePlVar to
 * rebuild the render, then reads the left side a few frames around a step's start.
 */
package com.cydavio.core.control;

import static com.cydavio.core.TestSongs.NOTE_VALUE;
import static com.cydavio.core.TestSongs.valueAt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cydavio.core.TestSongs;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.sample.SampleUtils;
import com.cydavio.core.songgeneration.Gnr;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Notes edited through Command and Gnr, heard in the song's render after computePlVar.
 */
class EditRenderTest {

	/**
	 * Taken from the controller singleton, so every test edits whatever song patternSong has just
	 * installed.
	 */
	private static final Command COMMAND = Controler.getInstance().getCommand();

	private static float leftAtStep(int step, int offset) {
		// At 16 steps a bar and 64 ticks a bar a step is 4 ticks, so step 4 is tick 16, one beat
		// in; the offset then reads just before or after that frame.
		int frame = (int) SampleUtils.computeFrameFromOrTick(step * 4) + offset;
		return valueAt(Controler.getInstance().getSongRawBuffer().getRaw(), frame, 0);
	}

	@Test
	void addedNoteIsHeardInEachRepeatThenDeleted() {
		OrTrack track = TestSongs.patternSong(1);
		OrNote note = COMMAND.createNewNote(16, track, OrNote.TYPE_NOTE, 4, false);
		COMMAND.addNote(track, note);
		Controler.getInstance().getPl2Command().computePlVar();

		// Ten frames before the step the note has not begun; ten frames after, it plays the
		// instrument's 0.5, scaled to NOTE_VALUE.
		assertEquals(0, leftAtStep(4, -10), 1e-3);
		assertEquals(NOTE_VALUE, leftAtStep(4, 10), 1e-3);
		// the pattern plays getNbRepeatForPatternMode() times: the note's last repeat
		int lastRepeat = (Controler.getInstance().getNbRepeatForPatternMode() - 1) * 16;
		assertEquals(NOTE_VALUE, leftAtStep(4 + lastRepeat, 10), 1e-3);
		// Playback loops at the right locator, which sits at the end of the last repeat of the
		// one-bar pattern, bar getNbRepeatForPatternMode().
		assertEquals(SampleUtils.computeFrameForBar(Controler.getInstance().getNbRepeatForPatternMode()),
				Controler.getInstance().getOrMidiSong().getRightLocatorFrame());

		COMMAND.deleteNote(track, note);
		Controler.getInstance().getPl2Command().computePlVar();
		// The new render writes its frames over the old buffer rather than mixing into it, so the
		// frame the deleted note filled is 0 again.
		assertEquals(0, leftAtStep(4, 10), 1e-3);
	}

	@Test
	void oneVoiceNoteReplacesTheNotesOfItsStep() {
		OrTrack track = TestSongs.patternSong(1);
		// The major triad puts three notes on step 2; adding a note with the last argument true
		// must leave only that note there.
		Gnr.addChord(Gnr.CHORD_MAJOR, track, 0, 2);
		OrNote note = COMMAND.createNewNote(16, track, OrNote.TYPE_NOTE, 2, true);
		COMMAND.addNote(track, note);
		assertEquals(List.of(note), track.getNoteAtStep(2));
	}

	@Test
	void chordsAddTheirIntervalsAndAllSound() {
		int[][] chords = { { Gnr.CHORD_MAJOR, 0, 4, 7 }, { Gnr.CHORD_MINOR, 0, 3, 7 }, { Gnr.CHORD_SEVEN, 0, 4, 7, 10 },
				{ Gnr.CHORD_M7, 0, 4, 7, 11 }, { Gnr.CHORD_MIN7, 0, 3, 7, 10 } };
		for (int[] chord : chords) {
			OrTrack track = TestSongs.patternSong(1);
			Gnr.addChord(chord[0], track, 2, 8);
			List<Integer> pitches = new ArrayList<Integer>();
			for (OrNote note : track.getNoteAtStep(8)) {
				// Subtracting the root semitone 2 turns each pitch back into its interval,
				// compared in the order getIntervals gives them.
				pitches.add(note.getPitch() - 2);
			}
			List<Integer> expected = new ArrayList<Integer>();
			for (int i = 1; i < chord.length; i++) {
				expected.add(chord[i]);
			}
			assertEquals(expected, pitches, "chord " + chord[0]);
		}
		// Only the last song built is rendered, the minor-seven chord; its four notes each add
		// NOTE_VALUE, giving 4 * NOTE_VALUE.
		Controler.getInstance().getPl2Command().computePlVar();
		assertEquals(4 * NOTE_VALUE, leftAtStep(8, 10), 1e-3);
	}

	@Test
	void notesBeforeTheLoopPointRepeatAfterIt() {
		OrTrack track = TestSongs.patternSong(1);
		// A loop note at step 4 and a note at step 1; the assertions expect the step-1 note again
		// at steps 9 and 13.
		COMMAND.addNote(track, COMMAND.createNewNote(16, track, OrNote.TYPE_LOOP, 4, false));
		COMMAND.addNote(track, COMMAND.createNewNote(16, track, OrNote.TYPE_NOTE, 1, false));
		Controler.getInstance().getPl2Command().computePlVar();
		assertEquals(NOTE_VALUE, leftAtStep(9, 10), 1e-3);
		assertEquals(NOTE_VALUE, leftAtStep(13, 10), 1e-3);
		// the loop marker itself does not sound
		assertEquals(0, leftAtStep(4, 10), 1e-3);
	}
}
