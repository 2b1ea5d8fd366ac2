/*
 * Fixed note as played: its start frame, midi pitch and velocity, which OrMidiSong takes from a
 * note-on event's tick, data1 and data2.
 */
package com.cydavio.core.orsnd.midi.midiPlayer;

public class OrMidiNote {

	private final long startFrame;
	private final int midiPitch;
	private final int midiVelo;

	public OrMidiNote(long startFrame, int midiPitch, int midiVelo) {
		this.startFrame = startFrame;
		this.midiPitch = midiPitch;
		this.midiVelo = midiVelo;
	}

	public long getStartFrame() {
		return startFrame;
	}

	public int getMidiPitch() {
		return midiPitch;
	}

	public int getMidiVelo() {
		return midiVelo;
	}
}
