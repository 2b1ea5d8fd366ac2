package com.cydavio.core.sample.interfaces;

/**
 * A stereo sample as float frames between -1 and 1.
 */
public interface INormSample {

	float[] getLeftDatas();

	float[] getRightDatas();
}
