/*
 * Stores the attack, decay and release as frame counts alongside the total length, and sustain as
 * a level. It is built with defaults from a length, copied from another envelope, or read from an
 * element's attributes, and toXml writes the same attribute names back.
 */
package com.cydavio.core.orsnd.softsynth;

import com.cydavio.core.description.Common;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.description.SoftSynthSound;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Attack, decay, sustain and release over a length in frames: the level rises to 1 over the
 * attack, falls to the sustain level over the decay, holds, and falls to 0 over the release that
 * ends the length.
 */
public class Enveloppe extends Common {

	private static final long serialVersionUID = 1L;

	private float lengthInFrames;
	private float attack;
	private float decay;
	private float sustain;
	private float release;

	public Enveloppe(float lengthInFrames) {
		setDisplayName(SoftSynthSound.XMLKEY_ENVELOPPE);
		this.lengthInFrames = lengthInFrames;
		// For a length of 1000 frames: attack 10, decay 200, sustain 0.5 and release 500, so the
		// level holds from frame 210 to frame 500.
		attack = lengthInFrames * 0.01f;
		decay = lengthInFrames * 0.2f;
		sustain = 0.5f;
		release = lengthInFrames * 0.5f;
	}

	public Enveloppe(Enveloppe enveloppe) {
		setDisplayName(enveloppe.getDisplayName());
		lengthInFrames = enveloppe.lengthInFrames;
		attack = enveloppe.attack;
		decay = enveloppe.decay;
		sustain = enveloppe.sustain;
		release = enveloppe.release;
	}

	public Enveloppe(OrSong orSong, Element element) {
		setDisplayName(SoftSynthSound.XMLKEY_ENVELOPPE);
		lengthInFrames = getXmlTagAsFloat(element, "length", 0);
		attack = getXmlTagAsFloat(element, "attack", 0);
		decay = getXmlTagAsFloat(element, "decay", 0);
		// Missing attributes read as 0 except sustain, which reads as 1, so an element with only a
		// length holds level 1 for frames before the length.
		sustain = getXmlTagAsFloat(element, "sustain", 1);
		release = getXmlTagAsFloat(element, "release", 0);
	}

	@Override
	public Element toXml(Document doc) {
		Element element = doc.createElement(SoftSynthSound.XMLKEY_ENVELOPPE);
		element.setAttribute("length", Float.toString(lengthInFrames));
		element.setAttribute("attack", Float.toString(attack));
		element.setAttribute("decay", Float.toString(decay));
		element.setAttribute("sustain", Float.toString(sustain));
		element.setAttribute("release", Float.toString(release));
		return element;
	}

	/**
	 * With the defaults above, frame 5 gives 0.5, frame 110 gives 1 - 0.5 * 100 / 200 = 0.75,
	 * frame 300 gives 0.5 and frame 750 gives 0.5 * 250 / 500 = 0.25.
	 */
	public float getLevel(int frame) {
		if (frame < attack) {
			return frame / attack;
		}
		if (frame < attack + decay) {
			return 1 - (1 - sustain) * (frame - attack) / decay;
		}
		if (frame < lengthInFrames - release) {
			return sustain;
		}
		// The release falls from the sustain level to 0 at the length, and Math.max holds frames
		// past the length at 0.
		return Math.max(0, sustain * (lengthInFrames - frame) / release);
	}
}
