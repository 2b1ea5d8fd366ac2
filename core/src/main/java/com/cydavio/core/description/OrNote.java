package com.cydavio.core.description;

/**
 * A note of a track at a step. Its pitch is in semitones from midi pitch 60; a note of type
 * TYPE_LOOP is the track's loop marker.
 */
public class OrNote {

	public static final int TYPE_NOTE = 0;
	public static final int TYPE_LOOP = 10;
	private static final int MIDI_PITCH_0 = 60;

	private final int type;
	private final int patternStep;
	private int pitch;
	private int velo = 100;

	public OrNote(int type, int patternStep) {
		this.type = type;
		this.patternStep = patternStep;
	}

	public static int convertMidiPitchToOrPitch(int midiPitch) {
		return midiPitch - MIDI_PITCH_0;
	}

	public static int convertOrPitchToMidiPitch(int orPitch) {
		return orPitch + MIDI_PITCH_0;
	}

	public String getDisplayName() {
		return Scalenote.pitchToNote(convertOrPitchToMidiPitch(pitch));
	}

	public int getType() {
		return type;
	}

	public int getPatternStep() {
		return patternStep;
	}

	public int getPitch() {
		return pitch;
	}

	public void setPitch(int pitch) {
		this.pitch = pitch;
	}

	/**
	 * @return 0..127
	 */
	public int getVelo() {
		return velo;
	}

	public void setVelo(int velo) {
		this.velo = velo;
	}
}
