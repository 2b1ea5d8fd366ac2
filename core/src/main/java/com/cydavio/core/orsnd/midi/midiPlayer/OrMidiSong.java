/*
 * Turns a midi sequence into per-track lists of note starts in frames, pairing the i-th sequence
 * track with the i-th OrTrack. It also records the song's end frame, taken from the sequence
 * length.
 */
package com.cydavio.core.orsnd.midi.midiPlayer;

import com.cydavio.core.description.OrTrack;
import com.cydavio.core.orsnd.midi.SequenceManager;
import com.cydavio.core.sample.SampleUtils;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * The song's notes in frames, track by track, read from its sequence.
 */
public class OrMidiSong {

	private final List<OrMidiTrack> orMidiTracks = new ArrayList<OrMidiTrack>();
	private final long rightLocatorFrame;

	/**
	 * @param orTracks the OrTrack of each track of the sequence
	 */
	public OrMidiSong(Sequence sequence, List<OrTrack> orTracks) {
		Track[] tracks = sequence.getTracks();
		for (int i = 0; i < tracks.length; i++) {
			// orTracks must hold one entry per sequence track, in the same order, as
			// SequenceManager.getOrTracks gives; a shorter list throws IndexOutOfBoundsException.
			OrMidiTrack orMidiTrack = new OrMidiTrack(orTracks.get(i));
			for (int j = 0; j < tracks[i].size(); j++) {
				MidiEvent event = tracks[i].get(j);
				// Only note-on events are kept, so end-of-track and other meta events are skipped;
				// data1 is the pitch and data2 the velocity.
				if (event.getMessage() instanceof ShortMessage noteOn && noteOn.getCommand() == ShortMessage.NOTE_ON) {
					orMidiTrack.getOrMidiNotes().add(new OrMidiNote(computeFrame(event), noteOn.getData1(), noteOn.getData2()));
				}
			}
			orMidiTracks.add(orMidiTrack);
		}
		rightLocatorFrame = SampleUtils.computeFrameFromOrTick((float) sequence.getTickLength() / SequenceManager.MIDI_TICKS_PER_SONG_TICK);
	}

	public static long computeFrame(MidiEvent event) {
		// Dividing in float keeps fractions: midi tick 40 becomes song tick 2.5.
		return SampleUtils.computeFrameFromOrTick((float) event.getTick() / SequenceManager.MIDI_TICKS_PER_SONG_TICK);
	}

	public List<OrMidiTrack> getOrMidiTracks() {
		return orMidiTracks;
	}

	/**
	 * @return the song's end in frames
	 */
	public long getRightLocatorFrame() {
		return rightLocatorFrame;
	}
}
