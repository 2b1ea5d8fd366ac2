package com.cydavio.core.drumkit;

import com.cydavio.core.sample.NormSample;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The drumkit: the instruments the tracks can play, by name.
 */
public class DrumkitManager {

	private static final DrumkitManager instance = new DrumkitManager();
	private final Map<String, OrInstrument> orInstruments = new ConcurrentHashMap<String, OrInstrument>();

	public static DrumkitManager getInstance() {
		return instance;
	}

	/**
	 * Adds the sample to the drumkit as an instrument, replacing one of the same name.
	 */
	public void importFromNormSample(NormSample normSample, String name) {
		orInstruments.put(name, new OrInstrument(name, normSample));
	}

	public OrInstrument getOrInstrument(String name) {
		return orInstruments.get(name);
	}
}
