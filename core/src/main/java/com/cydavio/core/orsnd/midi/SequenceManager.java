/*
 * Builds a fresh javax.sound.midi Sequence on each compute() and swaps it in together with the
 * matching list of OrTracks. compute() walks the song's patterns bar by bar, addPattern writes the
 * notes of one pattern placed at a start bar, and afterwards every midi track gets an end-of-track
 * event at the last bar reached.
 */
package com.cydavio.core.orsnd.midi;

import com.cydavio.core.control.Controler;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.description.Patternsequencer;
import com.cydavio.core.sample.SampleUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * The song as a midi sequence: one midi track per OrTrack, a note-on for each note and fantom
 * note. 256 midi ticks a beat, so 16 midi ticks a song tick.
 */
public class SequenceManager {

	public static final int MIDI_TICKS_PER_SONG_TICK = 16;
	/**
	 * Midi ticks in one bar: the song ticks in a bar times 16.
	 */
	private static final int MIDI_TICKS_PER_BAR = SampleUtils.TICKS_PER_BAR * MIDI_TICKS_PER_SONG_TICK;
	private static final int END_OF_TRACK = 0x2F;

	/**
	 * Replaced, never changed in place, by compute(); volatile so that readers on other threads
	 * see the new objects.
	 */
	private volatile Sequence sequence;
	private volatile List<OrTrack> orTracks = new ArrayList<OrTrack>();

	/**
	 * Pattern mode plays the current pattern getNbRepeatForPatternMode() times; song mode plays
	 * each sequencer's pattern repeat times from its start bar. Every track ends at the song's
	 * end.
	 */
	public void compute() {
		OrSong song = Controler.getInstance().getSongManager().getSong();
		// One midi track per OrTrack: a track heard in several repeats or sequencers keeps a
		// single midi track. Insertion order follows the order of the createTrack calls, which
		// getOrTracks relies on to line tracks up by index.
		Map<OrTrack, Track> tracks = new LinkedHashMap<OrTrack, Track>();
		int lastBar = 0;
		try {
			Sequence newSequence = new Sequence(Sequence.PPQ, SampleUtils.TICKS_PER_BEAT * MIDI_TICKS_PER_SONG_TICK);
			if (song.isSongMode()) {
				for (Patternsequencer patternsequencer : song.getPatternSequencers()) {
					int bar = patternsequencer.getStartBar();
					for (int i = 0; i < patternsequencer.getRepeat(); i++) {
						addPattern(newSequence, tracks, patternsequencer.getOrPattern(), bar);
						bar += patternsequencer.getOrPattern().getNbBars();
					}
					// Example: start bar 4 with repeat 3 of a 2-bar pattern writes copies at bars
					// 4, 6 and 8 and ends at 10. The song ends at the largest such end over all
					// sequencers, so an earlier, shorter sequencer never shortens it.
					lastBar = Math.max(lastBar, bar);
				}
			} else {
				OrPattern orPattern = Controler.getInstance().getSongManager().getCurrentPattern();
				// Example: 4 repeats of a 2-bar pattern start at bars 0, 2, 4 and 6, leaving
				// lastBar at 8.
				for (int i = 0; i < Controler.getInstance().getNbRepeatForPatternMode(); i++) {
					addPattern(newSequence, tracks, orPattern, lastBar);
					lastBar += orPattern.getNbBars();
				}
			}
			for (Track track : tracks.values()) {
				// Sets each track's length to the song's end, so the sequence's tick length, which
				// OrMidiSong reads as the right locator, reaches the last bar.
				track.add(new MidiEvent(new MetaMessage(END_OF_TRACK, new byte[0], 0), (long) lastBar * MIDI_TICKS_PER_BAR));
			}
			orTracks = new ArrayList<OrTrack>(tracks.keySet());
			sequence = newSequence;
		} catch (InvalidMidiDataException e) {
			// Thrown before either field is assigned, so on failure the previous sequence and
			// track list stay in place.
			throw new IllegalStateException(e);
		}
	}

	private void addPattern(Sequence newSequence, Map<OrTrack, Track> tracks, OrPattern orPattern, int startBar)
			throws InvalidMidiDataException {
		for (OrTrack orTrack : orPattern.getOrTracks()) {
			Track track = tracks.computeIfAbsent(orTrack, t -> newSequence.createTrack());
			// Copied, so adding the fantom notes leaves the track's own list untouched.
			List<OrNote> notes = new ArrayList<OrNote>(orTrack.getOrNotes());
			notes.addAll(orTrack.getFantomNotes());
			for (OrNote note : notes) {
				if (note.getType() == OrNote.TYPE_LOOP) {
					continue;
				}
				// Multiplying before dividing keeps the in-bar offset exact whenever the step
				// count divides the bar's ticks, and the long casts keep the product from
				// overflowing int. Example: start bar 2, step 4, 16 steps per bar gives 2 *
				// MIDI_TICKS_PER_BAR + MIDI_TICKS_PER_BAR / 4.
				long tick = (long) startBar * MIDI_TICKS_PER_BAR
						+ (long) note.getPatternStep() * MIDI_TICKS_PER_BAR / orTrack.getNbStepsPerBar();
				ShortMessage noteOn = new ShortMessage(ShortMessage.NOTE_ON, 0,
						OrNote.convertOrPitchToMidiPitch(note.getPitch()), note.getVelo());
				track.add(new MidiEvent(noteOn, tick));
			}
		}
	}

	public Sequence getSequence() {
		return sequence;
	}

	/**
	 * @return the OrTrack of each midi track, in the sequence's order
	 */
	public List<OrTrack> getOrTracks() {
		return orTracks;
	}
}
