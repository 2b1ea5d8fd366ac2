/*
 * Builds the start-up song without opening a window and renders it. It checks that the render is
 * silent at step 4. It then adds a note at step 4 to each track in turn and checks that the render
 * sounds there. Each note is removed before the next track is tried, so each track is tested
 * alone.
 */
package com.cydavio.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydavio.core.control.Controler;
import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.sample.SampleUtils;

import org.junit.jupiter.api.Test;

public class CydavioTest {

	/**
	 * @return whether the song's render is not silent over the 2000 frames from the step
	 */
	public static boolean soundsAtStep(int step) {
		byte[] raw = Controler.getInstance().getSongRawBuffer().getRaw();
		// Each step counts as 4 ticks, and each frame as 4 bytes; the 8000 bytes scanned below are
		// 2000 stereo 16-bit frames.
		int start = (int) SampleUtils.computeFrameFromOrTick(step * 4) * 4;
		for (int i = start; i < start + 8000; i++) {
			if (raw[i] != 0) {
				return true;
			}
		}
		return false;
	}

	@Test
	void newSongPlaysItsGeneratedSoundsOnceANoteIsAdded() {
		Cydavio.newSong();
		Controler.getInstance().getPl2Command().computePlVar();
		assertFalse(soundsAtStep(4));
		// each track plays its own sound
		for (OrTrack track : SongManager.getInstance().getCurrentPattern().getOrTracks()) {
			OrNote note = new OrNote(OrNote.TYPE_NOTE, 4);
			Controler.getInstance().getCommand().addNote(track, note);
			// The render must be recomputed after the edit, or the buffer still holds the silent
			// version.
			Controler.getInstance().getPl2Command().computePlVar();
			assertTrue(soundsAtStep(4), track.getDisplayName());
			Controler.getInstance().getCommand().deleteNote(track, note);
		}
	}
}
