package com.cydavio.core.orsnd.softsynth;

import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.SoftSynthSound;
import com.cydavio.core.sample.NormSample;

import java.util.Random;

/**
 * Renders a SoftSynthSound into a sample.
 */
public class SoftSynth {

	private static final SoftSynth instance = new SoftSynth();

	public static SoftSynth getInstance() {
		return instance;
	}

	/**
	 * The sound's length at the sample rate: both oscillators mixed by the mix mode, shaped by the
	 * LFO, the noise added over its length, then the envelope, the filter when active, and the peak
	 * normalized to the sound's normalize level. The same frames on both sides.
	 */
	public NormSample generateInnerSample(SoftSynthSound sound) {
		float sampleRate = SongManager.getInstance().getSampleRate();
		int length = (int) (sound.getLengthInMilliSeconds() * sampleRate / 1000);
		int noiseLength = (int) (sound.getLgrNoise() * sampleRate / 1000);
		Oscillator oscillator1 = sound.getOscillator1();
		Oscillator oscillator2 = sound.getOscillator2();
		Oscillator oscillatorLfo = sound.getOscillatorLfo();
		double phase1 = oscillator1.getStartPhase();
		double phase2 = oscillator2.getStartPhase();
		double phaseLfo = oscillatorLfo.getStartPhase();
		Random random = new Random();
		float[] datas = new float[length];
		for (int i = 0; i < length; i++) {
			float position = (float) i / length;
			float frequency1 = oscillator1.getFrequency(position);
			float frequency2 = oscillator2.getFrequency(position);
			float value1 = oscillator1.getValue(phase1);
			float value2 = oscillator2.getValue(phase2);
			float value;
			switch (sound.getMixOscMode()) {
			case SoftSynthSound.MIX_OSC_MODE_ADD:
				value = (value1 + value2) / 2;
				break;
			case SoftSynthSound.MIX_OSC_MODE_FM:
				// oscillator 2 modulates the frequency of oscillator 1
				value = value1;
				frequency1 *= 1 + value2;
				break;
			case SoftSynthSound.MIX_OSC_MODE_FM2:
				// oscillator 1 modulates the frequency of oscillator 2
				value = value2;
				frequency2 *= 1 + value1;
				break;
			case SoftSynthSound.MIX_OSC_MODE_V1FM:
				// oscillator 2 modulates both the frequency and the volume of oscillator 1
				value = value1 * value2;
				frequency1 *= 1 + value2;
				break;
			default:
				value = value1 * value2;
			}
			value *= 1 + oscillatorLfo.getValue(phaseLfo);
			if (i < noiseLength) {
				value += (random.nextFloat() * 2 - 1) * sound.getLevelNoise() * (noiseLength - i) / noiseLength;
			}
			if (sound.getEnveloppe() != null) {
				value *= sound.getEnveloppe().getLevel(i);
			}
			datas[i] = value;
			phase1 += frequency1 / sampleRate;
			phase2 += frequency2 / sampleRate;
			phaseLfo += oscillatorLfo.getFrequency(position) / sampleRate;
		}
		if (sound.getOrFilter().isActive()) {
			filter(datas, sound.getOrFilter());
		}
		normalize(datas, sound.getNormalizeLevel());
		return new NormSample(datas, datas.clone());
	}

	/**
	 * A biquad of the filter's type, at its cutoff, with a Q that grows with its resonance.
	 */
	private void filter(float[] datas, OrFilter orFilter) {
		double w0 = Math.PI * orFilter.getCutoff() / 100;
		double alpha = Math.sin(w0) / (2 * (0.7 + orFilter.getResonance() / 20.0));
		double cos = Math.cos(w0);
		double b0;
		double b1;
		double b2;
		switch (orFilter.getFilterType()) {
		case OrFilter.FILTER_TYPE_HIGHPASS:
			b0 = (1 + cos) / 2;
			b1 = -(1 + cos);
			b2 = b0;
			break;
		case OrFilter.FILTER_TYPE_BANDPASS:
			b0 = alpha;
			b1 = 0;
			b2 = -alpha;
			break;
		default:
			b0 = (1 - cos) / 2;
			b1 = 1 - cos;
			b2 = b0;
		}
		double a0 = 1 + alpha;
		double a1 = -2 * cos;
		double a2 = 1 - alpha;
		double x1 = 0, x2 = 0, y1 = 0, y2 = 0;
		for (int i = 0; i < datas.length; i++) {
			double y = (b0 * datas[i] + b1 * x1 + b2 * x2 - a1 * y1 - a2 * y2) / a0;
			x2 = x1;
			x1 = datas[i];
			y2 = y1;
			y1 = y;
			datas[i] = (float) y;
		}
	}

	private void normalize(float[] datas, float normalizeLevel) {
		float peak = 0;
		for (float value : datas) {
			peak = Math.max(peak, Math.abs(value));
		}
		for (int i = 0; peak > 0 && i < datas.length; i++) {
			datas[i] *= normalizeLevel / peak;
		}
	}
}
