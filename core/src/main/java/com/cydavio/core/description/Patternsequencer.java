package com.cydavio.core.description;

/**
 * In song mode: a pattern played repeat times from startBar.
 */
public class Patternsequencer {

	private final OrPattern orPattern;
	private final int startBar;
	private final int repeat;

	public Patternsequencer(OrPattern orPattern, int startBar, int repeat) {
		this.orPattern = orPattern;
		this.startBar = startBar;
		this.repeat = repeat;
	}

	public OrPattern getOrPattern() {
		return orPattern;
	}

	public int getStartBar() {
		return startBar;
	}

	public int getRepeat() {
		return repeat;
	}
}
