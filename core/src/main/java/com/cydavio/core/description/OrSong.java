package com.cydavio.core.description;

import java.util.ArrayList;
import java.util.List;

/**
 * The song: in pattern mode the current pattern loops, in song mode its pattern sequencers play.
 */
public class OrSong {

	private boolean songMode = false;
	private int tempo = 120;
	private final List<Patternsequencer> patternSequencers = new ArrayList<Patternsequencer>();

	public boolean isSongMode() {
		return songMode;
	}

	public void setSongMode(boolean songMode) {
		this.songMode = songMode;
	}

	/**
	 * @return beats per minute
	 */
	public int getTempo() {
		return tempo;
	}

	public List<Patternsequencer> getPatternSequencers() {
		return patternSequencers;
	}
}
