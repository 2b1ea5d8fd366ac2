package com.cydavio.core.segmentRender;

import com.cydavio.core.sample.SampleUtils;

/**
 * The time spent computing, against the duration of the frames it produced.
 */
public class CpuTime {

	private static long timeInNs;

	public static synchronized void addTime(long ns) {
		timeInNs += ns;
	}

	/**
	 * @return the time added since the last call, in percent of the frames' duration
	 */
	public static synchronized float getValPCent(int frames) {
		float pCent = timeInNs / 10000f / SampleUtils.computeTimeFromNbFrames(frames);
		timeInNs = 0;
		return pCent;
	}
}
