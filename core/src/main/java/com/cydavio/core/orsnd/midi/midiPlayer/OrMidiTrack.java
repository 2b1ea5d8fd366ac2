package com.cydavio.core.orsnd.midi.midiPlayer;

import com.cydavio.core.description.OrTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes one OrTrack plays in the song.
 */
public class OrMidiTrack {

	private final OrTrack orLogicTrack;
	private final List<OrMidiNote> orMidiNotes = new ArrayList<OrMidiNote>();

	public OrMidiTrack(OrTrack orLogicTrack) {
		this.orLogicTrack = orLogicTrack;
	}

	public List<OrMidiNote> getOrMidiNotes() {
		return orMidiNotes;
	}

	public OrTrack getOrLogicTrack() {
		return orLogicTrack;
	}

	/**
	 * @return the length of the track's instrument, 0 without one
	 */
	public int getLgrInFrames() {
		if (orLogicTrack.getOrInstrument() == null) {
			return 0;
		}
		return orLogicTrack.getOrInstrument().getNormSample().getLeftDatas().length;
	}
}
