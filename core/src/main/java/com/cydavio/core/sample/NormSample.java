/*
 * Holds a stereo sample as two float arrays, one per side, and returns the same arrays it was
 * given.
 */
package com.cydavio.core.sample;

import com.cydavio.core.sample.interfaces.INormSample;

public class NormSample implements INormSample {

	private final float[] leftDatas;
	private final float[] rightDatas;

	/**
	 * The arrays are stored as passed, so later writes to them change this sample too.
	 */
	public NormSample(float[] leftDatas, float[] rightDatas) {
		this.leftDatas = leftDatas;
		this.rightDatas = rightDatas;
	}

	@Override
	public float[] getLeftDatas() {
		return leftDatas;
	}

	@Override
	public float[] getRightDatas() {
		return rightDatas;
	}
}
