/*
 * Tests SoftSynthSound. It checks that an XML round trip and the copy constructor keep every saved
 * setting, and that the copy gets its own oscillator and envelope objects. It checks that an empty
 * element gives the defaults. It checks that generate registers a normalized sample whose shape
 * responds to the mix mode, the LFO, the envelope and the filter. Sounds are compared as
 * serialized XML text, so two sounds count as equal exactly when their toXml output matches.
 */
package com.cydavio.core.description;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydavio.core.drumkit.DrumkitManager;
import com.cydavio.core.lgNat.InstrumentTypeManager;
import com.cydavio.core.orsnd.softsynth.Oscillator;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

	/**
	 * Settings in several parts are changed away from the defaults, so a round trip or copy that
	 * dropped any of them would change the XML.
	 */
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
		// Reading back the element that toXml wrote must give the same XML.
		assertEquals(xml(sound), xml(new SoftSynthSound(null, sound.toXml(newDocument()))));

		SoftSynthSound copy = new SoftSynthSound(sound);
		assertEquals(xml(sound), xml(copy));
		// The copy must hold new part objects; sharing them would let an edit to the copy change
		// the original.
		assertNotSame(sound.getOscillator2(), copy.getOscillator2());
		assertNotSame(sound.getEnveloppe(), copy.getEnveloppe());
	}

	@Test
	void absentPartsTakeTheirDefaults() throws Exception {
		// The element has no children or attributes, so every value must fall back to its default.
		Element empty = newDocument().createElement("generated_sound");
		SoftSynthSound sound = new SoftSynthSound(null, empty);
		assertEquals("nonname noname", sound.getDisplayName());
		assertEquals(200, sound.getLengthInMilliSeconds());
		assertNull(sound.getEnveloppe());
		assertEquals(xml(sound), xml(new SoftSynthSound(sound)));
		assertEquals(3, sound.getOrFilter().getFilterType());
		assertEquals(xml(new Oscillator("oscillator1", 1, 3, 0, 0, 2, 0)), xml(sound.getOscillator1()));
		assertSame(InstrumentTypeManager.getInstance().getTypeFromName("bass"), sound.getInstrumentType());
	}

	/**
	 * Returns the largest absolute value over the range from `from` up to, but not including,
	 * `to`.
	 */
	private static float peak(float[] datas, int from, int to) {
		float peak = 0;
		for (int i = from; i < to; i++) {
			peak = Math.max(peak, Math.abs(datas[i]));
		}
		return peak;
	}

	/**
	 * Returns only the left side, since the generated sample carries the same frames on both
	 * sides.
	 */
	private static float[] generated(SoftSynthSound sound) {
		sound.generate();
		return sound.getInnerSample().getLeftDatas();
	}

	@Test
	void generateImportsTheNormalizedSoundShapedByItsParts() {
		SoftSynthSound sound = new SoftSynthSound(300);
		sound.generate();
		float[] datas = DrumkitManager.getInstance().getOrInstrument(sound.getDisplayName()).getNormSample().getLeftDatas();
		// At a sample rate of 44100, 300 ms is 13230 frames.
		int length = 300 * 44100 / 1000;
		assertEquals(length, datas.length);
		// The peak is checked against 0.9, the level the default sound is expected to normalize
		// to.
		assertEquals(0.9f, peak(datas, 0, length), 1e-4);

		// each mix mode gives its own sound
		List<float[]> mixes = new ArrayList<float[]>();
		// This loop assumes the mix-mode constants are consecutive ints from MULTP to V1FM; each
		// result must differ from every earlier one.
		for (int mode = SoftSynthSound.MIX_OSC_MODE_MULTP; mode <= SoftSynthSound.MIX_OSC_MODE_V1FM; mode++) {
			SoftSynthSound mixed = new SoftSynthSound(300);
			mixed.setMixOscMode(mode);
			float[] mixedDatas = generated(mixed);
			for (float[] other : mixes) {
				assertFalse(Arrays.equals(other, mixedDatas), "mix mode " + mode);
			}
			mixes.add(mixedDatas);
		}
		// the LFO shapes the level
		SoftSynthSound noLfo = new SoftSynthSound(300);
		// This LFO replaces the default one, and the output must then differ from the default
		// sound's.
		noLfo.setOscillatorLfo(new Oscillator("OscillatorLfo", 0, Oscillator.WAVE_SINE, -24, 0, 0, 0));
		float[] flat = generated(noLfo);
		assertFalse(Arrays.equals(datas, flat));
		// the envelope's release leaves the tail quieter than the attack
		assertTrue(peak(flat, length * 9 / 10, length) < peak(flat, 0, length / 10) / 4);
		// an active filter changes the sound
		noLfo.getOrFilter().setActive(true);
		// flat was generated with the filter off, so turning it on must change the result.
		assertFalse(Arrays.equals(flat, generated(noLfo)));
	}
}
