package com.cydavio.core.sample;

import com.cydavio.core.sample.interfaces.INormSample;

/**
 * A sample as the output line plays it: 16-bit stereo little-endian frames.
 */
public class ExportSample {

	private final byte[] rawDatas;

	public ExportSample(INormSample normSample) {
		rawDatas = new byte[normSample.getLeftDatas().length * 4];
		for (int i = 0; i < normSample.getLeftDatas().length; i++) {
			SampleUtils.writeFrame(rawDatas, i, normSample.getLeftDatas()[i], normSample.getRightDatas()[i]);
		}
	}

	public byte[] getRawDatas() {
		return rawDatas;
	}

	public int getNbAudioFrames() {
		return rawDatas.length / 4;
	}
}
