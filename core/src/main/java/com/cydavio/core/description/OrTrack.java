package com.cydavio.core.description;

import com.cydavio.core.drumkit.OrInstrument;

import java.util.ArrayList;
import java.util.List;

/**
 * A track of a pattern: its instrument, pitch, volume, pan and notes over nbSteps steps.
 */
public class OrTrack {

	private final String displayName;
	private final int nbStepsPerBar;
	private final int nbSteps;
	private final List<OrNote> orNotes = new ArrayList<OrNote>();
	private OrInstrument orInstrument;
	private int pitch;
	private float volume = 1f;
	private float pano = 0.5f;

	public OrTrack(String displayName, int nbStepsPerBar, int nbSteps) {
		this.displayName = displayName;
		this.nbStepsPerBar = nbStepsPerBar;
		this.nbSteps = nbSteps;
	}

	/**
	 * @return the notes at the step, loop markers left out
	 */
	public List<OrNote> getNoteAtStep(int step) {
		List<OrNote> notes = new ArrayList<OrNote>();
		for (OrNote note : getNoteOrLoopAtStep(step)) {
			if (note.getType() != OrNote.TYPE_LOOP) {
				notes.add(note);
			}
		}
		return notes;
	}

	public List<OrNote> getNoteOrLoopAtStep(int step) {
		List<OrNote> notes = new ArrayList<OrNote>();
		for (OrNote note : orNotes) {
			if (note.getPatternStep() == step) {
				notes.add(note);
			}
		}
		return notes;
	}

	/**
	 * @return the step of the loop marker, or 0 when the track has none
	 */
	public int getLoopPointStep() {
		for (OrNote note : orNotes) {
			if (note.getType() == OrNote.TYPE_LOOP) {
				return note.getPatternStep();
			}
		}
		return 0;
	}

	/**
	 * @return the notes before the loop point, repeated after it up to the track's last step
	 */
	public List<OrNote> getFantomNotes() {
		List<OrNote> fantomNotes = new ArrayList<OrNote>();
		int loopPointStep = getLoopPointStep();
		if (loopPointStep == 0) {
			return fantomNotes;
		}
		for (OrNote note : orNotes) {
			if (note.getType() == OrNote.TYPE_LOOP || note.getPatternStep() >= loopPointStep) {
				continue;
			}
			for (int step = note.getPatternStep() + loopPointStep; step < nbSteps; step += loopPointStep) {
				OrNote fantomNote = new OrNote(note.getType(), step);
				fantomNote.setPitch(note.getPitch());
				fantomNote.setVelo(note.getVelo());
				fantomNotes.add(fantomNote);
			}
		}
		return fantomNotes;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getNbStepsPerBar() {
		return nbStepsPerBar;
	}

	public int getNbSteps() {
		return nbSteps;
	}

	public List<OrNote> getOrNotes() {
		return orNotes;
	}

	public OrInstrument getOrInstrument() {
		return orInstrument;
	}

	public void setOrInstrument(OrInstrument orInstrument) {
		this.orInstrument = orInstrument;
	}

	/**
	 * @return semitones added to every note
	 */
	public int getPitch() {
		return pitch;
	}

	public float getVolume() {
		return volume;
	}

	/**
	 * @return 0..1, the weight of the left side
	 */
	public float getPano() {
		return pano;
	}
}
