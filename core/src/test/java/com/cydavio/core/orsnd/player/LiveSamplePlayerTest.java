/*
 * Tests the preview voices by rendering a fresh one-bar pattern song through
 * SongRawBuffer.compute, which mixes the live voices into the rendered frames after the sequence's
 * notes.
 */
package com.cydavio.core.orsnd.player;

import static com.cydavio.core.TestSongs.valueAt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cydavio.core.TestSongs;
import com.cydavio.core.control.Controler;
import com.cydavio.core.drumkit.OrInstrument;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The preview voices, heard through the song's render.
 */
class LiveSamplePlayerTest {

	/**
	 * Each call takes frames from the voices' current positions, so consecutive renders continue
	 * the same voices.
	 */
	private static byte[] render(int frames) {
		TestSongs.patternSong(1);
		Controler.getInstance().getSequenceManager().compute();
		Controler.getInstance().getSongRawBuffer().compute(Controler.getInstance().getSequenceManager().getSequence(), 0, frames);
		return Controler.getInstance().getSongRawBuffer().getRaw();
	}

	@BeforeEach
	void silenceTheVoices() {
		// Rendering 10000 frames first plays out voices left by earlier tests; the test instrument
		// lasts 1000 frames, 2000 an octave down.
		render(10000);
	}

	@Test
	void voiceIsPitchedScaledAndPanned() {
		// Pitch 0.5 is half speed, so the 1000 frames last 2000; volume 0.8 and pan 0.25 give the
		// left side 0.5 * 0.8 * 0.25 = 0.1.
		LiveSamplePlayer.addSample(TestSongs.instrument(), 0.5f, 0.8f, 0.25f);
		byte[] raw = render(3000);
		// the pan weights the left side
		assertEquals(0.5f * 0.8f * 0.25f, valueAt(raw, 10, 0), 1e-3);
		assertEquals(0.5f * 0.8f * 0.75f, valueAt(raw, 10, 1), 1e-3);
		// an octave down lasts twice the instrument's 1000 frames
		assertEquals(0.1f, valueAt(raw, 1990, 0), 1e-3);
		assertEquals(0, valueAt(raw, 2010, 0), 1e-3);
	}

	@Test
	void anEditLeavesTheVoiceToTheSegments() {
		LiveSamplePlayer.addSample(TestSongs.instrument(), 1, 1, 0.5f);
		// computePlVar renders without the live voices, so the voice stays at its start for the
		// next render, 0.5 * 1 * 0.5 = 0.25 a side.
		Controler.getInstance().getPl2Command().computePlVar();
		assertEquals(0, valueAt(Controler.getInstance().getSongRawBuffer().getRaw(), 10, 0), 1e-3);
		// the next segment plays the voice from its start
		assertEquals(0.25f, valueAt(render(100), 10, 0), 1e-3);
	}

	@Test
	void sixVoicesAtMost() {
		OrInstrument instrument = TestSongs.instrument();
		for (int i = 0; i < 7; i++) {
			// Seven voices are added but the mix expects six, each 0.5 * 0.1 * 0.5 = 0.025, 0.15
			// in all.
			LiveSamplePlayer.addSample(instrument, 1, 0.1f, 0.5f);
		}
		assertEquals(6 * 0.5f * 0.1f * 0.5f, valueAt(render(100), 10, 0), 1e-3);
	}
}
