/*
 * Holds the program's single set of managers, built eagerly when the class loads, together with
 * the listener sets that its notify methods walk. Other parts reach each other through
 * getInstance(). For example, Pl2Command rebuilds the sequence and then hands the new OrMidiSong
 * to notifySequenceChanged, which stores it and passes it on to every listener. The song manager
 * is not held as a field; each call delegates to the SongManager singleton. CPU and
 * computing-progress notices are only logged and reach no listener.
 */
package com.cydavio.core.control;

import com.cydavio.core.listener.OrSequenceModifiedListener;
import com.cydavio.core.listener.PatternModifiedListener;
import com.cydavio.core.listener.SdlPlayingListener;
import com.cydavio.core.listener.SoundSettingsChangeListener;
import com.cydavio.core.orsnd.midi.SequenceManager;
import com.cydavio.core.orsnd.midi.midiPlayer.OrMidiSong;
import com.cydavio.core.orsnd.player.AudioPlayerManager;
import com.cydavio.core.segmentRender.SongRawBuffer;
import com.cydavio.core.util.OrLog;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Singleton joining the managers of the program, and the lists of listeners that they notify.
 * Nothing built here may call getInstance() while it is built.
 */
public class Controler {

    /**
     * Created in the static initializer, so the constructor, and with it marksManager.load(), runs
     * exactly once, when the class is first used.
     */
    private static final Controler instance = new Controler();
    /**
     * In pattern mode the current pattern plays this many times before the song loops.
     */
    private static final int NB_REPEAT_FOR_PATTERN_MODE = 4;
    private final MarksManager marksManager = MarksManager.CacheMarksManager.singleton;
    private final SequenceManager sequenceManager = new SequenceManager();
    private final SongRawBuffer songRawBuffer = new SongRawBuffer();
    private final AudioPlayerManager audioPlayerManager = new AudioPlayerManager();
    private final Command command = new Command();
    private final Pl2Command pl2Command = new Pl2Command();
    /**
     * Null until the first notifySequenceChanged; volatile, so a thread reading it after another
     * thread's notify sees the new song.
     */
    private volatile OrMidiSong orMidiSong;
    /**
     * Copy-on-write sets: each notify loop walks a snapshot, so a listener may register others
     * while being notified, and adding an equal listener twice keeps only one.
     */
    private final Set<SoundSettingsChangeListener> soundSettingsChangeListeners = new CopyOnWriteArraySet<SoundSettingsChangeListener>();
    private final Set<SdlPlayingListener> sdlPlayingListeners = new CopyOnWriteArraySet<SdlPlayingListener>();
    private final Set<OrSequenceModifiedListener> orSequenceModifiedListeners = new CopyOnWriteArraySet<OrSequenceModifiedListener>();
    private final Set<PatternModifiedListener> patternModifiedListeners = new CopyOnWriteArraySet<PatternModifiedListener>();

    /**
     * The singleton's one call to load(), because this constructor runs only for the static
     * instance.
     */
    private Controler() {
        marksManager.load();
    }

    public static Controler getInstance() {
        return instance;
    }

    /**
     * Looks up SongManager.getInstance() on every call; no reference is kept here.
     */
    public SongManager getSongManager() {
        return SongManager.getInstance();
    }

    public MarksManager getMarksManager() {
        return marksManager;
    }

    public SequenceManager getSequenceManager() {
        return sequenceManager;
    }

    public OrMidiSong getOrMidiSong() {
        return orMidiSong;
    }

    public SongRawBuffer getSongRawBuffer() {
        return songRawBuffer;
    }

    public AudioPlayerManager getAudioPlayerManager() {
        return audioPlayerManager;
    }

    public Command getCommand() {
        return command;
    }

    public Pl2Command getPl2Command() {
        return pl2Command;
    }

    public int getNbRepeatForPatternMode() {
        return NB_REPEAT_FOR_PATTERN_MODE;
    }

    public void addSoundSettingsChangeListener(SoundSettingsChangeListener listener) {
        soundSettingsChangeListeners.add(listener);
    }

    public void addSdlPlayingListener(SdlPlayingListener listener) {
        sdlPlayingListeners.add(listener);
    }

    public void addOrSequenceModifiedListener(OrSequenceModifiedListener listener) {
        orSequenceModifiedListeners.add(listener);
    }

    public void addPatternModifiedListener(PatternModifiedListener listener) {
        patternModifiedListeners.add(listener);
    }

    public void notifyPatternModified() {
        for (PatternModifiedListener patternModifiedListener : patternModifiedListeners) {
            patternModifiedListener.patternModified();
        }
    }

    /**
     * The song becomes the current OrMidiSong before its listeners are told.
     */
    public void notifySequenceChanged(OrMidiSong orMidiSong) {
        // Stored before the loop so that a listener calling getOrMidiSong() inside onNewSequence
        // already gets the new song.
        this.orMidiSong = orMidiSong;
        for (OrSequenceModifiedListener orSequenceModifiedListener : orSequenceModifiedListeners) {
            orSequenceModifiedListener.onNewSequence(orMidiSong);
        }
    }

    /**
     * The value is a byte count, and only onNewSoundSettingsLatency is called; the other setting
     * callbacks are not reached from any method here. AudioPlayerManager.play sends the
     * OrProperties latency through this method before it starts the thread.
     */
    public void notifySoundSettingsLatency(int newLatencyInBytes) {
        for (SoundSettingsChangeListener soundSettingsChangeListener : soundSettingsChangeListeners) {
            soundSettingsChangeListener.onNewSoundSettingsLatency(newLatencyInBytes);
        }
    }

    /**
     * AudioPlayerManager.stop sends false through this method; it only informs listeners and
     * changes no playback state itself.
     */
    public void notifySdlPlayState(boolean isPlaying) {
        for (SdlPlayingListener sdlPlayingListener : sdlPlayingListeners) {
            sdlPlayingListener.onNewSdlPlayState(isPlaying);
        }
    }

    /**
     * This and the next two notices are only written to OrLog; no listener set exists for them.
     */
    public void notifyCpuOver(boolean isCpuOver) {
        OrLog.print("Controler::notifyCpuOver " + isCpuOver);
    }

    public void notifyCpuTimeListener(float cpuPCent) {
        OrLog.print("Controler::notifyCpuTime " + cpuPCent + " %");
    }

    public void notifyComputing(int pCent, String what) {
        OrLog.print("Controler::notifyComputing " + what + " " + pCent + " %");
    }
}
