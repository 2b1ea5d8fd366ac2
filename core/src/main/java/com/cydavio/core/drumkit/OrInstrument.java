/*
 * Pairs an instrument's display name with the sample it plays; DrumkitManager uses that same name
 * as its map key.
 */
package com.cydavio.core.drumkit;

import com.cydavio.core.sample.interfaces.INormSample;

/**
 * A sound of the drumkit.
 */
public class OrInstrument {

	private final String displayName;
	private final INormSample normSample;

	public OrInstrument(String displayName, INormSample normSample) {
		this.displayName = displayName;
		this.normSample = normSample;
	}

	public String getDisplayName() {
		return displayName;
	}

	public INormSample getNormSample() {
		return normSample;
	}
}
