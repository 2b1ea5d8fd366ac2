package com.cydavio.core.description;

public class Scalenote {

	private static final String[] NAMES = { "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B" };

	/**
	 * @return the note's name and octave, midi pitch 60 being "C4"
	 */
	public static String pitchToNote(int midiPitch) {
		return NAMES[midiPitch % 12] + (midiPitch / 12 - 1);
	}
}
