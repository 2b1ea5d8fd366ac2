/*
 * Holds one rendered, pitch-shifted and panned copy of an instrument sample as two float buffers,
 * and hands it out one frame at a time. addSample fills the buffers through computeRaw and rewinds
 * the cursor to -1. Each getNextRightSample call moves the cursor on, while getNextLeftSample only
 * reads the slot the last right call reached.
 */
package com.cydavio.core.orsnd.player;

import com.cydavio.core.LogTime;
import com.cydavio.core.drumkit.OrInstrument;
import com.cydavio.core.sample.interfaces.INormSample;
import com.cydavio.core.util.OrLog;

import java.util.Arrays;

public class LiveSample {


	
		float[] leftSample = new float[16];
		float[] rightSample = new float[16];

		private int index = -1;
		private boolean ready = false;
		private String name;

		public float getNextLeftSample() {
			if (ready == false) {
				return 0;
			}
			if (index >= 0 && index < leftSample.length) {
				return leftSample[index];
			}
			else {
				return 0;
			}
		}
		

		public float getNextRightSample() {
			if (ready == false) {
				return 0;
			}
			index++;
			if (index >= 0 && index < leftSample.length) {
				return rightSample[index];
			}
			else {
				// Past the end, the voice returns 0 until the next addSample, and its name is
				// marked.
				ready = false;
				name+=" over";
				return 0;
			}
		}


	
		public void addSample(OrInstrument orInstrument, float fPitch, float fVol, float fPan) {
			name = orInstrument.getDisplayName();
			OrLog.print("LiveSample::addSample " + orInstrument.getDisplayName() + " p=" +fPitch);
			// With pan 0.25 and volume 1, left gets 0.25 and right gets 0.75.
			float volumeLeft = fVol * fPan; 
			float volumeRight = fVol * (1 - fPan); 
			computeRaw(orInstrument.getNormSample(), volumeLeft, volumeRight, fPitch);
			index = -1;
		}

		@LogTime
		public void computeRaw(INormSample normSample, float volumeLeft, float volumeRight, float fPitch) {
			ready = false;
			// Length is source frames over pitch plus 4. For example, 1000 frames at pitch 2 give
			// 504 slots, filled from source frames 2, 4, ... 998, while slot 0 and the tail stay
			// 0.
			leftSample = new float[(int) ((normSample.getLeftDatas().length / fPitch) + 4)];
			rightSample = new float[(int) ((normSample.getLeftDatas().length / fPitch) + 4)];
			
			Arrays.fill(leftSample,0);
			Arrays.fill(rightSample,0);
			
			for (int i = 0; i < leftSample.length; i++) {
				int j = (int) (i * fPitch);
				
				if (j > 0 && j < normSample.getLeftDatas().length) {
					leftSample[i] += normSample.getLeftDatas()[j] * volumeLeft;
					rightSample[i] += normSample.getRightDatas()[j] * volumeRight;
				}
			}
			ready = true;
		}
		
		public String getName() {
			return name;
		}



}
