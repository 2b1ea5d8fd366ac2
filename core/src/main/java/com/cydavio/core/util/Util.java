/*
 * Small audio helpers: a 5 ms sleep that keeps the thread's interrupt status, opening the default
 * output line at a chosen buffer size, and logging that line's controls.
 */
package com.cydavio.core.util;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class Util {

	public static void wait5() {
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			// Catching the exception clears the interrupt flag, so it is set again for callers
			// that check it.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Opens Java Sound's default output line for the format, with a buffer of bufferSizeInBytes.
	 */
	public static SourceDataLine initSourceDataLine(AudioFormat audioFormat, int bufferSizeInBytes)
			throws LineUnavailableException {
		SourceDataLine sourceDataLine = AudioSystem.getSourceDataLine(audioFormat);
		// The explicit size sets the line's buffer, which bounds how far ahead writes can run
		// before they block.
		sourceDataLine.open(audioFormat, bufferSizeInBytes);
		return sourceDataLine;
	}

	public static void displayControls(SourceDataLine sourceDataLine) {
		for (Control control : sourceDataLine.getControls()) {
			OrLog.print("line control: " + control);
		}
	}
}
