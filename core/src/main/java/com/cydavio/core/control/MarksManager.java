package com.cydavio.core.control;

import com.cydavio.core.OrSingleton;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.Patternsequencer;
import com.cydavio.core.listener.CurrentPatternChangeListener;
import com.cydavio.core.listener.PatternStepPositionListener;
import com.cydavio.core.listener.SongBarPositionListener;
import com.cydavio.core.listener.SongTickPositionListener;
import com.cydavio.core.marks.FirstBarPositionListener;
import com.cydavio.core.marks.Mark;
import com.cydavio.core.model.OrProperties;
import com.cydavio.core.orsnd.midi.SequenceManager;
import com.cydavio.core.sample.SampleUtils;
import com.cydavio.core.util.OrLog;
import com.cydavio.core.util.Util;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton class: managing the mark list
 * 
 * A mark is a unit maximum size computed with the precision TICK_PRECISION
 * (1/4) each mark has a Frame offset and a MidiTick offset so we can
 * compute a mark with the current frame or MidiTick. With that we can
 * fire notifications through the player list (SongPositionListeners). The
 * current playing mark is changed after the end of last mark
 */
public class MarksManager implements OrSingleton {

    /**
     * Each cursor update is handed to this single thread, so the walk over marks and all listener
     * callbacks run off the caller's thread, one update after the other.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    // Precision in Tick
    private static final int TICK_PRECISION = 4;
    /**
     * 102400 marks at 16 marks per bar (64 ticks / TICK_PRECISION 4) cover 6400 song bars;
     * computeMarkPattern indexes this array directly.
     */
    private static final int MAX_MARKS = 1024 * 100;
    private long startTime;
    private int songLgrInMarks = 1;
    private int lastMarks = 1;
    private boolean slowComputer = false;
    private Mark[] marks;
    private long nbFramesPerMark = 1;
    private long nbMidiTickPerMark = 64;
    private Mark currentMark;
    /**
     * Static, so the last notified pattern step is shared by every MarksManager instance, not only
     * the singleton.
     */
    private static int currentPatternStep;
    private OrPattern currentPattern;
    private int currentSongBar;

    @Override
    public void load() {
        slowComputer = OrProperties.getInstance().isSlowComputer();
        songTickPositionListeners = new CopyOnWriteArraySet<SongTickPositionListener>();
        firstBarPositionListeners = new CopyOnWriteArraySet<FirstBarPositionListener>();
        patternStepPositionListeners = new CopyOnWriteArraySet<PatternStepPositionListener>();
        songBarPositionListeners = new CopyOnWriteArraySet<SongBarPositionListener>();
        currentPatternChangeListeners = new CopyOnWriteArraySet<CurrentPatternChangeListener>();

        // The array is allocated once here and always has MAX_MARKS entries, which is what lets
        // the index arithmetic below use marks.length as a bound.
        marks = new Mark[MAX_MARKS];
        // init Marks
        initMarks();

        autoLiveChange = new AutoLiveChange(this);

    }

    /**
     * Existing Mark objects are reset and reused rather than replaced, so references already taken
     * from getMarks() stay the same objects.
     */
    private void initMarks() {
        for (int i = 0; i < MAX_MARKS; i++) {
            Mark mark = marks[i];
            if (mark == null) {
                mark = new Mark(i);
            }
            mark.reset();
            marks[i] = mark;
        }
    }

    /**
     * Fill the marks attributes.
     * Compute all the patterns position so that when we want to get a NotePos
     * with a real time we go directly to the corresponding position t in
     * pattern Compute the size of marks inside 1 song to avoid repeating notes
     */
    public void fillMarks() {

        OrLog.print("fill Marks  start");
        Controler.getInstance().notifyComputing(0, "marks");

        startTime = System.currentTimeMillis();

        // Must run before fillMark(), which multiplies by nbFramesPerMark when it sets each mark's
        // frame.
        nbFramesPerMark = SampleUtils.computeFrameFromOrTick(TICK_PRECISION);
        // 4 ticks * 16 = 64 midi ticks per mark, the divisor used by getMarkFromMidiTick.
        nbMidiTickPerMark = TICK_PRECISION * SequenceManager.MIDI_TICKS_PER_SONG_TICK;

        // fill Marks 
        fillMark();

        // fill song mode
        if (Controler.getInstance().getSongManager().getSong().isSongMode()) {

            computeMarksSongMode();
        } else {
            computeMarksPatternMode();
        }

        OrLog.print(" nbFramesPerMark:" + nbFramesPerMark + " nbMidiTickPerMark:" + nbMidiTickPerMark);
        long totalTime = System.currentTimeMillis() - startTime;
        OrLog.print("fill Marks  end : " + totalTime + " ms");
    }

    /**
     * Fill the marks
     */
    private void fillMark() {
        // Only marks up to the last song bar are refreshed; marks after the break keep whatever
        // they held before.
        int lastBar = computeLastBar();
        lastMarks = 1;
        for (int i = 0; i < MAX_MARKS; i++) {
            Mark mark = marks[i];
            mark.reset();
            // set important fields
            int tick = i * TICK_PRECISION;
            int songBar = tick / SampleUtils.TICKS_PER_BAR;
            long midiTick = tick * SequenceManager.MIDI_TICKS_PER_SONG_TICK;
            mark.setOrPattern(null);
            mark.setPatternsequencer(null);
            mark.setMidiTick(midiTick);
            mark.setTick(tick);
            mark.setFrame(i * nbFramesPerMark);
            mark.setSongBar(songBar);
            // The mark of the first bar at or past lastBar is still written before the loop stops.
            if (songBar >= lastBar) {
                break;
            }
        }
    }

    /**
     * @return last size of the song
     */
    private int computeLastBar() {
        int lastBar = 0;
        if (Controler.getInstance().getSongManager().getSong().isSongMode()) {
            // search maxBar
            for (int isongPos = 0; isongPos < Controler.getInstance().getSongManager().getSong().getPatternSequencers().size(); isongPos++) {
                Patternsequencer patternsequencer = Controler.getInstance().getSongManager().getSong().getPatternSequencers().get(isongPos);
                // A sequencer ends at its start bar plus pattern length times repeat; e.g. start
                // 4, 2 bars, repeat 3 ends at bar 10. The song ends at the largest such value, not
                // at the last sequencer in the list.
                int bar = patternsequencer.getStartBar() + patternsequencer.getOrPattern().getNbBars() * patternsequencer.getRepeat();
                if (bar > lastBar) {
                    lastBar = bar;
                }
            }
            return lastBar;
        } else {
            // pattern mode
            OrPattern orPattern = Controler.getInstance().getSongManager().getCurrentPattern();
            // Pattern mode plays the current pattern getNbRepeatForPatternMode() times back to
            // back.
            lastBar = orPattern.getNbBars() * Controler.getInstance().getNbRepeatForPatternMode();
            return lastBar;
        }
    }

    /**
     * Fill marks for pattern mode : the single pattern is loop repeat N times
     *
     */
    private long computeMarksPatternMode() {
        long offsetTime = 0;
        int offsetBar = 0;
        OrPattern orPattern = Controler.getInstance().getSongManager().getCurrentPattern();
        // repeat
        for (int i = 0; i < Controler.getInstance().getNbRepeatForPatternMode(); i++) {
            // The sequencer is null in pattern mode; marks keep that null, and propageNotify only
            // switches patterns on a non-null pattern.
            computeMarkPattern(null, i, orPattern, offsetBar);
            offsetBar += orPattern.getNbBars();
        }
        return offsetTime;
    }

    /**
     * Fill marks for song mode : the song is defined by a list of pattern
     * sequencer
     *
     */
    private void computeMarksSongMode() {
        // computeMarks patterns
        int patternStartBar = 0;
        for (int isongPos = 0;
                isongPos < Controler.getInstance().getSongManager().getSong().getPatternSequencers().size();
                isongPos++) {

            // get the patternSequencer
            Patternsequencer patternsequencer = Controler.getInstance().getSongManager().getSong().getPatternSequencers().get(isongPos);
            OrPattern orPattern = patternsequencer.getOrPattern();

            // compute start time
            patternStartBar = patternsequencer.getStartBar();

            for (int j = 0; j < patternsequencer.getRepeat(); j++) {
                // store loop
                computeMarkPattern(patternsequencer, j, orPattern, patternStartBar);
                patternStartBar += orPattern.getNbBars();
            }
        }
    }

    /**
     * Fill marks for 1 pattern : the pattern is loop for bar to bar, we only
     * need precision 8 Tick per bar (to show beats)
     *
     * @param patternsequencer
     * @param loopInPatternSeq
     * @param orPattern
     * @param offsetBar
     */
    private void computeMarkPattern(Patternsequencer patternsequencer,
            int loopInPatternSeq, OrPattern orPattern, int offsetBar) {

        // loop bar per bar
        for (int bar = 0; bar < orPattern.getNbBars(); bar++) {

            int songBar = offsetBar + bar;

            // loop in song tick per tick
            for (int tick = 0; tick < SampleUtils.TICKS_PER_BAR; tick += TICK_PRECISION) {

                // Index example: songBar 2, tick 8 gives songTick 136 and mark index 136 / 4 = 34.
                int songTick = songBar * SampleUtils.TICKS_PER_BAR + tick;
                Mark mark = marks[songTick / TICK_PRECISION];

                // This is the bar inside the pattern, not the song bar set by fillMark.
                mark.setBar(bar);

                // set important fields
                mark.setPatternsequencer(patternsequencer);
                // Stored one-based, so the first loop of a sequencer reads 1.
                mark.setLoopInPatternSeq(loopInPatternSeq + 1);
                mark.setOrPattern(orPattern);
                int patternStep = SampleUtils.computePatternStepFromTickBar(bar, 8, tick);
                mark.setPatternStep(patternStep);

                // set lastMarks
                songLgrInMarks = mark.getIndex();
                if (songLgrInMarks > lastMarks) {
                    lastMarks = songLgrInMarks;
                }
            }
        }
    }

    public void debugMarks() {
        OrLog.print(" debugMarks start ");
        for (int i = 0; i < MAX_MARKS; i++) {
            Mark mark = marks[i];
            if (mark != null && mark.getFrame() >= 0) {
                OrLog.print("*** debugMarks >" + String.format("%4d", i)
                        + mark.toDebug());
            }
        }
    }

    public Mark[] getMarks() {
        return marks;
    }

    /**
     * @param newCurrentFrame
     * @param midiTick
     */
    private Mark computeCurrentMark(long newCurrentFrame, long midiTick) {
        // A midi tick of -1 means the position comes from the audio frame rather than from midi.
        if (midiTick == -1) {
            return getMarkFromSdlFrame(newCurrentFrame);
        } else {
            return getMarkFromMidiTick(midiTick);
        }
    }

    /**
     * @param frame
     */
    private Mark getMarkFromSdlFrame(long frame) {
        // songLgrInMarks holds the index of the last mark written, so 0 means nothing past the
        // first mark was filled.
        if (songLgrInMarks == 0) {
            // silence sound
            OrLog.print("getMarkFromSdlFrame frame=" + frame + " index=0");
            return marks[0];
        }
        // Rounds to the nearest mark, e.g. frame 5600 with 1000 frames per mark gives index 6,
        // then wraps by lastMarks so playback past the song end loops back to its start. lastMarks
        // is at least 1, so the modulo never divides by zero.
        int i = Math.round((float) frame / nbFramesPerMark);
        i %= marks.length;
        i %= lastMarks;
        OrLog.print("getMarkFromSdlFrame frame=" + frame + " index=" + i);

        return marks[i];
    }

    /**
     * We compute a mark index -> get directly the mark in the array, - rotate
     * inside the marks array
     *
     * @param midiTick
     * @return
     */
    public Mark getMarkFromMidiTick(long midiTick) {
        // Example: midi tick 200 / 64 gives mark 3. Unlike the frame path this wraps only at the
        // array size, not at the song length.
        int i = (int) (midiTick / nbMidiTickPerMark);

        i %= marks.length;
        return marks[i];
    }

    /**
     * Compute the current Mark from frame or midi, then compute all marks
     * between the last and now. For each of them notify playerListeners
     *
     * @param newCurrentFrame
     * @param newMidiTick
     */
    public void notifyCursorPosition(
            final long newCurrentFrame, final long newMidiTick) {
        // The position is recorded even when notifications are skipped below, so
        // getCursorPosition() stays current on slow computers.
        cursorPosition = newCurrentFrame;

        if (isSlowComputer() == true) {
            return;
        }

        // in a different thread
        executor.submit(() -> {
            notifyCursorPositionT(newCurrentFrame, newMidiTick);

            // slow the thread                     
            Util.wait5();
        });
    }

    private long cursorPosition;

    /**
     * Compute the current Mark from frame or midi, then compute all marks
     * between the last and now. For each of them notify playerListeners
     *
     * @param newCurrentFrame
     * @param newMidiTick
     */
    private void notifyCursorPositionT(final long newCurrentFrame, final long newMidiTick) {

        // For audio-driven positions nothing is notified while the player is paused; midi-driven
        // positions are always processed.
        if (newMidiTick == -1) {
            // sound is translated
            if (Controler.getInstance().getAudioPlayerManager().isAudioPlaying() == false) {
                // if user has pause the player
                return;
            }
        }

        startTime = System.currentTimeMillis();

        // Before the first update the cursor is assumed to be at mark 0.
        if (currentMark == null) {
            currentMark = getMarks()[0];
        }

        OrLog.print(" MarksManager::notifyCursorPosition   frame=" + newCurrentFrame);

        // compute the new mark
        Mark newMark = computeCurrentMark(newCurrentFrame, newMidiTick);
        OrLog.print(" MarksManager::notifyCursorPosition   newMark=" + newMark);

        // compare new mark to old mark in order to see if we changed the mark
        int indexOldMark = currentMark.getIndex();
        // When the position stays inside the same mark, no listener is called.
        if (newMark.getIndex() != currentMark.getIndex()) {
            // we check if the the current play position go forward
            if (currentMark.getFrame() < newMark.getFrame()) {
                int i = 1;

                // go to next mark elem then go to newMark
                while (currentMark.getFrame() < newMark.getFrame() && indexOldMark + i < getMarks().length) {
                    OrLog.print("MarksManager::notifyCursorPosition   oldframe=" + currentMark);

                    OrLog.print(" MarksManager::notifyCursorPosition   index=" + (indexOldMark + i));
                    currentMark = getMarks()[indexOldMark + i];
                    i++;
                    OrLog.print("MarksManager::notifyCursorPosition   sendNewframe=" + currentMark);

                    // send notification if currentMark change
                    propageNotify(currentMark);
                }

            } else {
                // go to newMark
                OrLog.print(" MarksManager::notifyCursorPosition 2  oldframe=" + currentMark);
                currentMark = newMark;
                OrLog.print("MarksManager::notifyCursorPosition 2  sendNewframe=" + currentMark);
                // send notification if currentMark change
                propageNotify(currentMark);
            }
        }
    }

    /**
     * Notify a specific mark toward all listeners
     *
     * @param mark
     */
    private void propageNotify(Mark mark) {
        OrLog.print("MarksManager::propageNotify " + mark.getIndex() + " time=" + System.currentTimeMillis() % 10000);
        OrLog.print("MarksManager::propageNotify " + mark);

        // Tick listeners get every mark; the other listeners are filtered by the checks below.
        for (SongTickPositionListener songTickPositionListener : songTickPositionListeners) {
            songTickPositionListener.onNewSongTick(mark);
        }
        // An unchanged step ends the notification here, except for -1, which is never treated as a
        // repeat.
        if (mark.getPatternStep() == currentPatternStep
                && mark.getPatternStep() != -1) {
            return;
        }

        if (currentPatternStep != mark.getPatternStep()) {
            // First-bar listeners fire when leaving step 0, and get the mark that follows it.
            if (currentPatternStep == 0) {
                // warn firstBarListener
                OrLog.print("MarksManager  Step0 reached -> currentPatternStep=" + currentPatternStep);
                currentPatternStep = mark.getPatternStep();
                for (FirstBarPositionListener firstBarPositionListener : firstBarPositionListeners) {
                    firstBarPositionListener.onNewFirstBar(mark);
                }
            }
        }

        currentPatternStep = mark.getPatternStep();
        int i = 0;
        for (PatternStepPositionListener patternStepPositionListener : patternStepPositionListeners) {
            patternStepPositionListener.onNewPatternStep(mark);
            OrLog.print(" " + i + " >MarksManager::propageNotify " + mark);
            i++;
        }

        // Bar and pattern changes are only checked on a new song bar, so a pattern switch is seen
        // at a bar boundary.
        if (mark.getSongBar() != currentSongBar) {
            currentSongBar = mark.getSongBar();
            for (SongBarPositionListener songBarPositionListener : songBarPositionListeners) {
                songBarPositionListener.onNewSongBar(mark);
            }
            
            if (mark.getOrPattern() != currentPattern
                    && mark.getOrPattern() != null) {
                OrLog.print("MarksManager::propageNotify " + currentPattern + " -> new pat " + mark.getOrPattern());

                currentPattern = mark.getOrPattern();
                // The song manager's current pattern is updated before the change listeners run,
                // so they read the new pattern from it.
                Controler.getInstance().getSongManager().setCurrentPattern(currentPattern);
                notifyCurrentPatternChanged(mark.getOrPattern());
            }
        }
    }

    public void notifyCurrentPatternChanged(OrPattern orPattern) {
        OrLog.print("MarkManager:notifyCurrentPatternChanged " + orPattern);
        for (CurrentPatternChangeListener currentPatternChangedListener : currentPatternChangeListeners) {
            currentPatternChangedListener.onNewCurrentPattern(orPattern);
        }
    }

    public Mark getCurrentMark() {
        return currentMark;
    }

    private boolean isSlowComputer() {
        return slowComputer;
    }

    public void setSlowComputer(boolean slowComputer) {
        this.slowComputer = slowComputer;
    }

    private Set<SongTickPositionListener> songTickPositionListeners;

    public void addSongTickPositionListener(SongTickPositionListener listener) {
        songTickPositionListeners.add(listener);
    }

    private Set<FirstBarPositionListener> firstBarPositionListeners;

    public void addFirstBarPositionListener(FirstBarPositionListener listener) {
        firstBarPositionListeners.add(listener);
    }

    private Set<PatternStepPositionListener> patternStepPositionListeners;

    public void addPatternStepPositionListener(
            PatternStepPositionListener listener) {
        patternStepPositionListeners.add(listener);
    }

    private Set<SongBarPositionListener> songBarPositionListeners;

    public void addSongBarPositionListener(SongBarPositionListener listener) {
        songBarPositionListeners.add(listener);
    }

    private Set<CurrentPatternChangeListener> currentPatternChangeListeners;

    public void addCurrentPatternChangeListener(
            CurrentPatternChangeListener listener) {
        currentPatternChangeListeners.add(listener);
    }

    private AutoLiveChange autoLiveChange;

    public AutoLiveChange getAutoLiveChange() {
        return autoLiveChange;
    }

    public int getCurrentFramePlayed() {
        int currentFrame = 0;
        if (currentMark != null) {
            // The frame is cut to int; getCursorPosition() keeps the full long value.
            currentFrame = (int)currentMark.getFrame();
        }
        return currentFrame;
    }

    public long getCursorPosition() {
        return cursorPosition;
    }

    static class CacheMarksManager {

        /**
         * Holder class: the singleton is built on first access to CacheMarksManager; load() must
         * still run before listeners can be added.
         */
        static final MarksManager singleton = new MarksManager();
    }
}
