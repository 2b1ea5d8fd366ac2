/*
 * Carries a snapshot of playback position and levels as read-only values: the frame in the song
 * and pattern, the song time text, and the left and right maxima.
 */
package com.cydavio.core.orsnd.player;

public class ProgressDisplay {

	int maxLeft;
	int maxRight;
	long frameInPattern;
	long frameInSong;
	String songTime;

	public ProgressDisplay(long frameInSong) {
		super();
		setFrameInSong(frameInSong);
		// These calls pass the fields their own current values, so maxLeft and maxRight stay 0
		// after construction.
		setMaxLeft(maxLeft);
		setMaxRight(maxRight);
	}

	public int getMaxLeft() {
		return maxLeft;
	}

	public int getMaxRight() {
		return maxRight;
	}

	private void setFrameInSong(long frameInSong) {
		this.frameInSong = frameInSong;
	}

	private void setMaxLeft(int maxLeft) {
		this.maxLeft = maxLeft;
	}

	private void setMaxRight(int maxRight) {
		this.maxRight = maxRight;
	}

	private void setFrameInPattern(long frameInPattern) {
		this.frameInPattern = frameInPattern;
	}

	private void setSongTime(String songTime) {
		this.songTime = songTime;
	}

	public long getFrameInPattern() {
		return frameInPattern;
	}

	public long getFrameInSong() {
		return frameInSong;
	}

	public String getSongTime() {
		return songTime;
	}


}
