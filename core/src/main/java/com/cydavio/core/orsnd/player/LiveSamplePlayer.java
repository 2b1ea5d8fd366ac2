/*
 * Mixes six LiveSample voices held in static fields, so a new hit can overlap ones still sounding.
 * addSample picks the voice after the one used last, in the cycle 1 to 6 and back to 1, and
 * renders into it, so a seventh hit replaces the oldest voice. The audio side pulls each mixed
 * frame by summing all six voices per channel.
 */
package com.cydavio.core.orsnd.player;

import com.cydavio.core.drumkit.OrInstrument;

public class LiveSamplePlayer {


	private static LiveSample liveSample1 = new LiveSample();
	private static LiveSample liveSample2 = new LiveSample();
	private static LiveSample liveSample3 = new LiveSample();
	private static LiveSample liveSample4 = new LiveSample();
	private static LiveSample liveSample5 = new LiveSample();
	private static LiveSample liveSample6 = new LiveSample();
	/**
	 * Because the cycle starts here at voice 3, the first addSample renders into voice 4.
	 */
	private static LiveSample latest = liveSample3;

	public static void addSample(OrInstrument orInstrument, float fPitch, float fVol, float fPan) {
		 LiveSample ls = computeLs();
		 ls.addSample(orInstrument, fPitch, fVol, fPan);
		 latest = ls;
	}

	private static LiveSample computeLs() {
		
		if (latest.equals(liveSample6)) {
            return liveSample1; 
		}
		if (latest.equals(liveSample1)) {
            return liveSample2;
		}
		if (latest.equals(liveSample2)) {
            return liveSample3; 
		}
		if (latest.equals(liveSample3)) {
            return liveSample4; 
		}
		if (latest.equals(liveSample4)) {
            return liveSample5; 
		}
		if (latest.equals(liveSample5)) {
            return liveSample6; 
		}
		return liveSample1;
	
	}

	
	
	/**
	 * Each call moves every voice's cursor on by one. getNextLeftSample reads the slots reached
	 * here.
	 */
	public static float getNextRightSample() {

		return liveSample1.getNextRightSample() + liveSample2.getNextRightSample() + liveSample3.getNextRightSample()
			+ liveSample4.getNextRightSample() + liveSample5.getNextRightSample() + liveSample6.getNextRightSample();
	} 

	public static float getNextLeftSample() {
		return liveSample1.getNextLeftSample() + liveSample2.getNextLeftSample() + liveSample3.getNextLeftSample()
		+ liveSample4.getNextLeftSample() + liveSample5.getNextLeftSample() + liveSample6.getNextLeftSample();
	} 

}
