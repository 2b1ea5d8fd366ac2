package com.cydavio.core.control;

import com.cydavio.core.orsnd.midi.SequenceManager;
import com.cydavio.core.orsnd.midi.midiPlayer.OrMidiSong;

/**
 * Recomputes what plays after an edit.
 */
public class Pl2Command {

    /**
     * Rebuilds the sequence, the OrMidiSong, the marks and the whole song's raw buffer, leaving
     * the live voices to the segments that play them.
     */
    public void computePlVar() {
        Controler controler = Controler.getInstance();
        SequenceManager sequenceManager = controler.getSequenceManager();
        sequenceManager.compute();
        OrMidiSong orMidiSong = new OrMidiSong(sequenceManager.getSequence(), sequenceManager.getOrTracks());
        controler.notifySequenceChanged(orMidiSong);
        controler.getMarksManager().fillMarks();
        controler.getSongRawBuffer().compute(sequenceManager.getSequence(), 0, (int) orMidiSong.getRightLocatorFrame(), false);
    }
}
