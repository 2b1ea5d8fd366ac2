package com.cydavio.core.description;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.cydavio.core.drumkit.DrumkitManager;
import com.cydavio.core.lgNat.InstrumentTypeManager;
import com.cydavio.core.orsnd.softsynth.Oscillator;
import com.cydavio.core.sample.interfaces.INormSample;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class SoftSynthSoundTest {

	private static Document newDocument() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	private static String xml(Common common) throws Exception {
		StringWriter writer = new StringWriter();
		TransformerFactory.newInstance().newTransformer()
				.transform(new DOMSource(common.toXml(newDocument())), new StreamResult(writer));
		return writer.toString();
	}

	private static SoftSynthSound changedSound() {
		SoftSynthSound sound = new SoftSynthSound(300);
		sound.setMixOscMode(SoftSynthSound.MIX_OSC_MODE_FM);
		sound.setLevelNoise(0.4f);
		sound.setLgrNoise(50);
		sound.setOscillator2(new Oscillator("oscillator2", 2, Oscillator.WAVE_SQUARE, 7, 10, 1, 90));
		sound.getOrFilter().setActive(true);
		sound.getOrFilter().setCutoff(20);
		return sound;
	}

	@Test
	void xmlAndCopyKeepEverySavedPart() throws Exception {
		SoftSynthSound sound = changedSound();
		assertEquals(xml(sound), xml(new SoftSynthSound(null, sound.toXml(newDocument()))));

		SoftSynthSound copy = new SoftSynthSound(sound);
		assertEquals(xml(sound), xml(copy));
		assertNotSame(sound.getOscillator2(), copy.getOscillator2());
		assertNotSame(sound.getEnveloppe(), copy.getEnveloppe());
	}

	@Test
	void absentPartsTakeTheirDefaults() throws Exception {
		Element empty = newDocument().createElement("generated_sound");
		SoftSynthSound sound = new SoftSynthSound(null, empty);
		assertEquals("nonname noname", sound.getDisplayName());
		assertEquals(200, sound.getLengthInMilliSeconds());
		assertNull(sound.getEnveloppe());
		assertEquals(3, sound.getOrFilter().getFilterType());
		assertEquals(xml(new Oscillator("oscillator1", 1, 3, 0, 0, 2, 0)), xml(sound.getOscillator1()));
		assertSame(InstrumentTypeManager.getInstance().getTypeFromName("bass"), sound.getInstrumentType());
	}

	private static float peak(INormSample sample) {
		float peak = 0;
		for (float value : sample.getLeftDatas()) {
			peak = Math.max(peak, Math.abs(value));
		}
		return peak;
	}

	@Test
	void generateImportsTheNormalizedSoundIntoTheDrumkit() {
		SoftSynthSound sound = new SoftSynthSound(300);
		sound.generate();
		INormSample sample = DrumkitManager.getInstance().getOrInstrument(sound.getDisplayName()).getNormSample();
		assertEquals(300 * 44100 / 1000, sample.getLeftDatas().length);
		assertEquals(0.9f, peak(sample), 1e-4);

		// noise, FM and the filter change the sound, still normalized
		SoftSynthSound changed = changedSound();
		changed.setDisplayName("changed");
		changed.generate();
		INormSample changedSample = DrumkitManager.getInstance().getOrInstrument("changed").getNormSample();
		assertEquals(0.9f, peak(changedSample), 1e-4);
		assertNotEquals(sample.getLeftDatas()[1000], changedSample.getLeftDatas()[1000]);
	}
}
