package com.cydavio.core;

import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.drumkit.OrInstrument;
import com.cydavio.core.sample.NormSample;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Songs and checks the core tests share.
 */
public class TestSongs {

	/** The value of a note of velocity 100 playing the test instrument, each side, centre pan. */
	public static final float NOTE_VALUE = 0.5f * 100 / 127 * 0.5f;

	/** An instrument of 1000 frames at 0.5 on both sides. */
	public static OrInstrument instrument() {
		float[] datas = new float[1000];
		Arrays.fill(datas, 0.5f);
		return new OrInstrument("test", new NormSample(datas, datas));
	}

	/** A new song in pattern mode; its pattern is current, with one track of 16 steps a bar. */
	public static OrTrack patternSong(int nbBars) {
		OrPattern orPattern = new OrPattern(nbBars);
		OrTrack track = new OrTrack("track", 16, nbBars * 16);
		track.setOrInstrument(instrument());
		orPattern.getOrTracks().add(track);
		SongManager.getInstance().setSong(new OrSong());
		SongManager.getInstance().setCurrentPattern(orPattern);
		return track;
	}

	/** The left (side 0) or right (side 1) value of a frame of 16-bit stereo little-endian. */
	public static float valueAt(byte[] raw, int frame, int side) {
		int offset = frame * 4 + side * 2;
		return (short) ((raw[offset] & 0xFF) | (raw[offset + 1] << 8)) / (float) Short.MAX_VALUE;
	}

	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timeout");
			}
			Thread.sleep(5);
		}
	}
}
