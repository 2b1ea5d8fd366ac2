package com.cydavio.core.orsnd.softsynth;

import com.cydavio.core.description.Common;
import com.cydavio.core.description.OrSong;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An oscillator of a SoftSynthSound: a waveform at BASE_FREQUENCY moved by semitones and cents,
 * that starts sweepInOctaves higher and glides down to it over the sound. Saved as an element
 * named by its display name.
 */
public class Oscillator extends Common {

	private static final long serialVersionUID = 1L;
	private static final float BASE_FREQUENCY = 55f;
	public static final int WAVE_SQUARE = 1;
	public static final int WAVE_SAW = 2;
	public static final int WAVE_TRIANGLE = 3;
	public static final int WAVE_SINE = 4;

	private int level;
	private int waveForm;
	private int semitone;
	private int fineTuneInCents;
	private int sweepInOctaves;
	private int phaseInDegrees;

	public Oscillator(String displayName, int level, int waveForm, int semitone, int fineTuneInCents,
			int sweepInOctaves, int phaseInDegrees) {
		setDisplayName(displayName);
		this.level = level;
		this.waveForm = waveForm;
		this.semitone = semitone;
		this.fineTuneInCents = fineTuneInCents;
		this.sweepInOctaves = sweepInOctaves;
		this.phaseInDegrees = phaseInDegrees;
	}

	public Oscillator(Oscillator oscillator) {
		this(oscillator.getDisplayName(), oscillator.level, oscillator.waveForm, oscillator.semitone,
				oscillator.fineTuneInCents, oscillator.sweepInOctaves, oscillator.phaseInDegrees);
	}

	public Oscillator(OrSong orSong, Element element) {
		setDisplayName(element.getTagName());
		level = getXmlTagAsInteger(element, "level", 1);
		waveForm = getXmlTagAsInteger(element, "wave_form", WAVE_SINE);
		semitone = getXmlTagAsInteger(element, "semitone", 0);
		fineTuneInCents = getXmlTagAsInteger(element, "fine_tune", 0);
		sweepInOctaves = getXmlTagAsInteger(element, "sweep", 0);
		phaseInDegrees = getXmlTagAsInteger(element, "phase", 0);
	}

	@Override
	public Element toXml(Document doc) {
		Element element = doc.createElement(getDisplayName());
		element.setAttribute("level", Integer.toString(level));
		element.setAttribute("wave_form", Integer.toString(waveForm));
		element.setAttribute("semitone", Integer.toString(semitone));
		element.setAttribute("fine_tune", Integer.toString(fineTuneInCents));
		element.setAttribute("sweep", Integer.toString(sweepInOctaves));
		element.setAttribute("phase", Integer.toString(phaseInDegrees));
		return element;
	}

	/**
	 * @param position 0 at the sound's start, 1 at its end
	 */
	public float getFrequency(float position) {
		return (float) (BASE_FREQUENCY * Math.pow(2, (semitone + fineTuneInCents / 100.0) / 12 + sweepInOctaves * (1 - position)));
	}

	/**
	 * @param phase in turns
	 * @return the waveform at the phase, times the level
	 */
	public float getValue(double phase) {
		double p = phase - Math.floor(phase);
		double wave;
		switch (waveForm) {
		case WAVE_SQUARE:
			wave = p < 0.5 ? 1 : -1;
			break;
		case WAVE_SAW:
			wave = 2 * p - 1;
			break;
		case WAVE_TRIANGLE:
			wave = 1 - 4 * Math.abs(p - 0.5);
			break;
		default:
			wave = Math.sin(2 * Math.PI * p);
		}
		return (float) (level * wave);
	}

	/**
	 * @return the start phase in turns
	 */
	public double getStartPhase() {
		return phaseInDegrees / 360.0;
	}
}
