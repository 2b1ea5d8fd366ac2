/*
 * Mutable record of one song position in which only index is fixed and every other field is set
 * one at a time, so the same Mark can be reset and filled again. midiTick, bar, loopInPatternSeq
 * and patternsequencer have setters, but within this class they are read back only by toDebug.
 */
package com.cydavio.core.marks;

import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.Patternsequencer;

/**
 * One position of the song, filled by MarksManager: its frame, ticks, bars and the pattern played
 * there. A frame below 0 means the mark is not part of the song, a pattern step of -1 means none.
 */
public class Mark {

	private final int index;
	private long frame;
	private long midiTick;
	private int tick;
	private int songBar;
	private int bar;
	private int patternStep;
	private int loopInPatternSeq;
	private OrPattern orPattern;
	private Patternsequencer patternsequencer;

	/**
	 * A new Mark holds frame 0 and patternStep 0, not the -1 markers, until reset() is called.
	 */
	public Mark(int index) {
		this.index = index;
	}

	/**
	 * Also clears the pattern and sequencer references, so a reused Mark no longer points at a
	 * pattern from its previous position.
	 */
	public void reset() {
		frame = -1;
		patternStep = -1;
		midiTick = 0;
		tick = 0;
		songBar = 0;
		bar = 0;
		loopInPatternSeq = 0;
		orPattern = null;
		patternsequencer = null;
	}

	public String toDebug() {
		return " frame=" + frame + " midiTick=" + midiTick + " tick=" + tick + " songBar=" + songBar + " bar=" + bar
				+ " patternStep=" + patternStep + " loop=" + loopInPatternSeq + " pattern=" + orPattern
				+ " sequencer=" + patternsequencer;
	}

	public int getIndex() {
		return index;
	}

	public long getFrame() {
		return frame;
	}

	public void setFrame(long frame) {
		this.frame = frame;
	}

	public void setMidiTick(long midiTick) {
		this.midiTick = midiTick;
	}

	public int getTick() {
		return tick;
	}

	public void setTick(int tick) {
		this.tick = tick;
	}

	public int getSongBar() {
		return songBar;
	}

	public void setSongBar(int songBar) {
		this.songBar = songBar;
	}

	public void setBar(int bar) {
		this.bar = bar;
	}

	public int getPatternStep() {
		return patternStep;
	}

	public void setPatternStep(int patternStep) {
		this.patternStep = patternStep;
	}

	public void setLoopInPatternSeq(int loopInPatternSeq) {
		this.loopInPatternSeq = loopInPatternSeq;
	}

	public OrPattern getOrPattern() {
		return orPattern;
	}

	public void setOrPattern(OrPattern orPattern) {
		this.orPattern = orPattern;
	}

	public void setPatternsequencer(Patternsequencer patternsequencer) {
		this.patternsequencer = patternsequencer;
	}
}
