/*
 * Tests the shared marks manager: the table of 16 marks a bar laid over the song, each with a
 * frame, song bar, pattern step and pattern, and the cursor notifications that map a MIDI tick to
 * a mark and hand it to listeners. Since the manager belongs to the controller singleton, each
 * test builds its song and refills or recomputes the marks before reading them. The listener tests
 * move the cursor and then wait, so they check what reaches the listeners after a delay rather
 * than on return.
 */
package com.cydavio.core.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydavio.core.TestSongs;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.description.Patternsequencer;
import com.cydavio.core.marks.Mark;
import com.cydavio.core.sample.SampleUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class MarksManagerTest {

	private static final MarksManager MARKS = Controler.getInstance().getMarksManager();
	/** 16 marks a bar, 64 midi ticks a mark */
	private static final int MARKS_PER_BAR = 16;

	@Test
	void patternModeRepeatsTheCurrentPattern() {
		TestSongs.patternSong(2);
		OrPattern orPattern = Controler.getInstance().getSongManager().getCurrentPattern();
		MARKS.fillMarks();
		Mark[] marks = MARKS.getMarks();
		// bar 1 of the pattern: 8 pattern steps a bar
		assertEquals(1, marks[MARKS_PER_BAR].getSongBar());
		// The pattern has 8 steps a bar, so bar 1 opens on step 8; the frame may differ from
		// computeFrameForBar(1) by up to MARKS_PER_BAR frames, the delta passed.
		assertEquals(8, marks[MARKS_PER_BAR].getPatternStep());
		assertEquals(SampleUtils.computeFrameForBar(1), marks[MARKS_PER_BAR].getFrame(), MARKS_PER_BAR);
		// song bar 2 is the second repeat of the pattern
		assertEquals(0, marks[2 * MARKS_PER_BAR + 1].getPatternStep());
		assertEquals(2, marks[2 * MARKS_PER_BAR + 1].getSongBar());
		// With n repeats of the two-bar pattern, marks 0 to 32n - 1 carry it and mark 32n carries
		// none.
		int lastMark = 2 * Controler.getInstance().getNbRepeatForPatternMode() * MARKS_PER_BAR - 1;
		assertSame(orPattern, marks[lastMark].getOrPattern());
		assertNull(marks[lastMark + 1].getOrPattern());
		// Mark 34 spans ticks 2176 to 2239, so tick 2186 resolves to it.
		assertSame(marks[34], MARKS.getMarkFromMidiTick(34 * 64 + 10));
	}

	@Test
	void songModePlacesEachSequencer() {
		OrPattern first = new OrPattern(2);
		OrPattern second = new OrPattern(1);
		OrTrack track = TestSongs.patternSong(1);
		// The step-0 note is added while the track is in the pattern song, then the track moves
		// into the second pattern.
		Controler.getInstance().getCommand().addNote(track, new OrNote(OrNote.TYPE_NOTE, 0));
		second.getOrTracks().add(track);
		OrSong song = new OrSong();
		song.setSongMode(true);
		// The two-bar first pattern starts at bar 0, and the one-bar second pattern starts at bar
		// 4 and plays twice.
		song.getPatternSequencers().add(new Patternsequencer(first, 0, 1));
		song.getPatternSequencers().add(new Patternsequencer(second, 4, 2));
		Controler.getInstance().getSongManager().setSong(song);
		Controler.getInstance().getPl2Command().computePlVar();

		Mark[] marks = MARKS.getMarks();
		assertSame(first, marks[MARKS_PER_BAR + 2].getOrPattern());
		// Bars 2 and 3 lie between the two sequencers, so their marks have no pattern.
		assertNull(marks[3 * MARKS_PER_BAR].getOrPattern());
		assertSame(second, marks[5 * MARKS_PER_BAR + 8].getOrPattern());
		// Mark 8 of bar 5 is halfway through the second play of the one-bar pattern, so it is step
		// 4.
		assertEquals(4, marks[5 * MARKS_PER_BAR + 8].getPatternStep());
		assertNull(marks[6 * MARKS_PER_BAR].getOrPattern());
		// the sequence plays the second pattern twice from bar 4, and the song ends at bar 6
		assertEquals(SampleUtils.computeFrameForBar(6),
				Controler.getInstance().getOrMidiSong().getRightLocatorFrame());
		byte[] raw = Controler.getInstance().getSongRawBuffer().getRaw();
		for (int bar = 0; bar < 6; bar++) {
			// Ten frames into each bar, only bars 4 and 5, the two plays of the second pattern,
			// carry its step-0 note.
			float expected = bar >= 4 ? TestSongs.NOTE_VALUE : 0;
			int frame = (int) SampleUtils.computeFrameForBar(bar) + 10;
			assertEquals(expected, TestSongs.valueAt(raw, frame, 0), 1e-3, "bar " + bar);
		}
	}

	@Test
	void cursorPositionReachesTheListeners() throws InterruptedException {
		TestSongs.patternSong(2);
		OrPattern orPattern = Controler.getInstance().getSongManager().getCurrentPattern();
		MARKS.fillMarks();
		List<Mark> ticks = new CopyOnWriteArrayList<Mark>();
		List<Mark> steps = new CopyOnWriteArrayList<Mark>();
		List<Mark> bars = new CopyOnWriteArrayList<Mark>();
		List<Mark> firstBars = new CopyOnWriteArrayList<Mark>();
		List<OrPattern> patterns = new CopyOnWriteArrayList<OrPattern>();
		// Lists that accept concurrent adds collect each kind of notification for the checks
		// below.
		MARKS.addSongTickPositionListener(ticks::add);
		MARKS.addPatternStepPositionListener(steps::add);
		MARKS.addSongBarPositionListener(bars::add);
		MARKS.addFirstBarPositionListener(firstBars::add);
		MARKS.addCurrentPatternChangeListener(patterns::add);

		moveTo(20, ticks);
		// Going from mark 20 to mark 40, bar 2 mark 8, crosses into the pattern's second repeat.
		moveTo(2 * MARKS_PER_BAR + 8, ticks);

		Mark[] marks = MARKS.getMarks();
		assertTrue(steps.contains(marks[2 * MARKS_PER_BAR]));
		// a mark of the same pattern step is not sent again
		assertTrue(!steps.contains(marks[2 * MARKS_PER_BAR + 1]));
		assertTrue(bars.contains(marks[2 * MARKS_PER_BAR]));
		// leaving step 0 of the pattern's second repeat
		assertTrue(firstBars.contains(marks[2 * MARKS_PER_BAR + 2]));
		assertTrue(patterns.contains(orPattern));
		assertSame(orPattern, Controler.getInstance().getSongManager().getCurrentPattern());

		// a slow computer keeps the position but sends nothing
		MARKS.setSlowComputer(true);
		ticks.clear();
		// Tick 3200 is mark 50; the wait gives any notification time to arrive before the list is
		// checked for emptiness.
		MARKS.notifyCursorPosition(1234, 50 * 64);
		Thread.sleep(100);
		MARKS.setSlowComputer(false);
		assertTrue(ticks.isEmpty());
		assertEquals(1234, MARKS.getCursorPosition());
	}

	@Test
	void fastCursorUpdatesReachTheListenersOnceInOrder() throws InterruptedException {
		TestSongs.patternSong(2);
		MARKS.fillMarks();
		List<Mark> ticks = new CopyOnWriteArrayList<Mark>();
		MARKS.addSongTickPositionListener(ticks::add);
		moveTo(100, ticks);
		ticks.clear();
		// Sixty updates are sent back to back, ticks 64 to 3840, one per mark from 1 to 60.
		for (int i = 1; i <= 60; i++) {
			MARKS.notifyCursorPosition(0, i * 64L);
		}
		TestSongs.await(() -> ticks.contains(MARKS.getMarks()[60]));
		// The extra wait lets any duplicate or late notification arrive before the list is
		// compared.
		Thread.sleep(100);
		// subList(1, 61) is marks 1 to 60, so each must arrive exactly once and in order.
		assertEquals(List.of(MARKS.getMarks()).subList(1, 61), ticks);
	}

	/**
	 * Notifies the tick where the mark starts and waits until it is the current mark and the
	 * listener has received it.
	 */
	private static void moveTo(int markIndex, List<Mark> ticks) throws InterruptedException {
		MARKS.notifyCursorPosition(0, markIndex * 64L);
		TestSongs.await(() -> MARKS.getCurrentMark() != null && MARKS.getCurrentMark().getIndex() == markIndex
				&& ticks.contains(MARKS.getMarks()[markIndex]));
	}
}
