/*
 * Callback that Controler.notifySequenceChanged calls with each new OrMidiSong.
 */
package com.cydavio.core.listener;

import com.cydavio.core.orsnd.midi.midiPlayer.OrMidiSong;

public interface OrSequenceModifiedListener {

	void onNewSequence(OrMidiSong orMidiSong);
}
