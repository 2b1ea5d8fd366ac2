/*
 * A pattern's length in bars and its tracks; getOrTracks returns the live list, which callers edit
 * in place.
 */
package com.cydavio.core.description;

import java.util.ArrayList;
import java.util.List;

public class OrPattern {

	private final int nbBars;
	private final List<OrTrack> orTracks = new ArrayList<OrTrack>();

	public OrPattern(int nbBars) {
		this.nbBars = nbBars;
	}

	public int getNbBars() {
		return nbBars;
	}

	public List<OrTrack> getOrTracks() {
		return orTracks;
	}
}
