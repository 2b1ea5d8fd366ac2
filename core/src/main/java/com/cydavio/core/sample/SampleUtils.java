package com.cydavio.core.sample;

import com.cydavio.core.control.SongManager;

/**
 * Conversions between song ticks, bars, pattern steps and audio frames, at the song's sample rate
 * and tempo: 4 beats and 64 ticks a bar.
 */
public class SampleUtils {

	public static final int TICKS_PER_BAR = 64;
	public static final int TICKS_PER_BEAT = TICKS_PER_BAR / 4;

	public static long computeFrameFromOrTick(float orTick) {
		float framesPerBeat = SongManager.getInstance().getSampleRate() * 60f
				/ SongManager.getInstance().getSong().getTempo();
		return (long) (orTick * framesPerBeat / TICKS_PER_BEAT);
	}

	public static long computeFrameForBar(int bar) {
		return computeFrameFromOrTick((float) bar * TICKS_PER_BAR);
	}

	/**
	 * @return the duration of the frames in milliseconds
	 */
	public static float computeTimeFromNbFrames(int nbFrames) {
		return nbFrames * 1000f / SongManager.getInstance().getSampleRate();
	}

	public static int computePatternStepFromTickBar(int bar, int nbStepsPerBar, int tick) {
		return bar * nbStepsPerBar + tick * nbStepsPerBar / TICKS_PER_BAR;
	}

	/**
	 * @return the playback speed that raises a sound by the semitones
	 */
	public static float convertIPitchtoFPitch(int semitones) {
		return (float) Math.pow(2, semitones / 12.0);
	}

	/**
	 * Writes one frame, each side clipped to -1..1, as 16-bit stereo little-endian.
	 */
	public static void writeFrame(byte[] raw, int frame, float left, float right) {
		writeShort(raw, frame * 4, left);
		writeShort(raw, frame * 4 + 2, right);
	}

	private static void writeShort(byte[] raw, int offset, float value) {
		short s = (short) (Math.max(-1f, Math.min(1f, value)) * Short.MAX_VALUE);
		raw[offset] = (byte) s;
		raw[offset + 1] = (byte) (s >> 8);
	}
}
