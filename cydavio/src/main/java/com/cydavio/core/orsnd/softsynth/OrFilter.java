/*
 * Mutable holder of a filter's settings whose setters store any value as given, with no range or
 * type checks.
 */
package com.cydavio.core.orsnd.softsynth;

/**
 * The filter of a SoftSynthSound: cutoff in percent of the highest frequency, resonance in percent.
 */
public class OrFilter {

	public static final int FILTER_TYPE_HIGHPASS = 1;
	public static final int FILTER_TYPE_BANDPASS = 2;
	public static final int FILTER_TYPE_LOWPASS = 3;

	/**
	 * Defaults are inactive, cutoff 10, resonance 50 and low-pass; the type matches one of the
	 * three constants above.
	 */
	private boolean active;
	private int cutoff = 10;
	private int resonance = 50;
	private int filterType = FILTER_TYPE_LOWPASS;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getCutoff() {
		return cutoff;
	}

	public void setCutoff(int cutoff) {
		this.cutoff = cutoff;
	}

	public int getResonance() {
		return resonance;
	}

	public void setResonance(int resonance) {
		this.resonance = resonance;
	}

	public int getFilterType() {
		return filterType;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}
}
