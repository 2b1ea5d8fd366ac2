package com.cydavio.core.segmentRender;

import com.cydavio.core.control.Controler;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.model.OrProperties;
import com.cydavio.core.orsnd.midi.midiPlayer.OrMidiSong;
import com.cydavio.core.orsnd.player.LiveSamplePlayer;
import com.cydavio.core.sample.SampleUtils;
import com.cydavio.core.sample.interfaces.INormSample;

import java.util.Arrays;
import java.util.List;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * The rendered song, 16-bit stereo little-endian, that the output line plays.
 */
public class SongRawBuffer {

	private volatile byte[] raw = new byte[0];

	public byte[] getRaw() {
		return raw;
	}

	/**
	 * Renders the frames from startFrame to endFrame: every note-on of the sequence that sounds
	 * there, with its track's instrument, then the live voices. The buffer only grows, and stays
	 * one output buffer longer than endFrame.
	 */
	public synchronized void compute(Sequence sequence, int startFrame, int endFrame) {
		compute(sequence, startFrame, endFrame, true);
	}

	/**
	 * @param withLiveVoices false leaves the live voices to the segments that play them
	 */
	public synchronized void compute(Sequence sequence, int startFrame, int endFrame, boolean withLiveVoices) {
		int nbFrames = endFrame - startFrame;
		float[] left = new float[nbFrames];
		float[] right = new float[nbFrames];
		List<OrTrack> orTracks = Controler.getInstance().getSequenceManager().getOrTracks();
		Track[] tracks = sequence.getTracks();
		for (int i = 0; i < tracks.length; i++) {
			OrTrack orTrack = orTracks.get(i);
			if (orTrack.getOrInstrument() == null) {
				continue;
			}
			for (int j = 0; j < tracks[i].size(); j++) {
				MidiEvent event = tracks[i].get(j);
				if (event.getMessage() instanceof ShortMessage noteOn && noteOn.getCommand() == ShortMessage.NOTE_ON) {
					addNote(left, right, startFrame, OrMidiSong.computeFrame(event), orTrack, noteOn);
				}
			}
		}
		// the right sample first: it moves each voice's cursor
		for (int f = 0; withLiveVoices && f < nbFrames; f++) {
			right[f] += LiveSamplePlayer.getNextRightSample();
			left[f] += LiveSamplePlayer.getNextLeftSample();
		}
		byte[] newRaw = raw;
		int length = endFrame * 4 + OrProperties.getInstance().getLatency();
		if (newRaw.length < length) {
			newRaw = Arrays.copyOf(newRaw, length);
		}
		for (int f = 0; f < nbFrames; f++) {
			SampleUtils.writeFrame(newRaw, startFrame + f, left[f], right[f]);
		}
		raw = newRaw;
	}

	/**
	 * Mixes the part of the note that sounds in the frames: the instrument pitched by the track
	 * and the note, scaled by the velocity and the track's volume, panned as LiveSample does.
	 */
	private void addNote(float[] left, float[] right, int startFrame, long noteFrame, OrTrack orTrack, ShortMessage noteOn) {
		INormSample sample = orTrack.getOrInstrument().getNormSample();
		float fPitch = SampleUtils.convertIPitchtoFPitch(orTrack.getPitch() + OrNote.convertMidiPitchToOrPitch(noteOn.getData1()));
		float volume = noteOn.getData2() / 127f * orTrack.getVolume();
		float volumeLeft = volume * orTrack.getPano();
		float volumeRight = volume * (1 - orTrack.getPano());
		for (long f = Math.max(startFrame, noteFrame); f < startFrame + left.length; f++) {
			int j = (int) ((f - noteFrame) * fPitch);
			if (j >= sample.getLeftDatas().length) {
				break;
			}
			left[(int) (f - startFrame)] += sample.getLeftDatas()[j] * volumeLeft;
			right[(int) (f - startFrame)] += sample.getRightDatas()[j] * volumeRight;
		}
	}
}
