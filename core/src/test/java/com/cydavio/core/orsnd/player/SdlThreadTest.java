package com.cydavio.core.orsnd.player;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydavio.core.TestSongs;
import com.cydavio.core.control.Controler;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.sample.ExportSample;
import com.cydavio.core.sample.NormSample;
import com.cydavio.core.sample.SampleUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import javax.sound.sampled.SourceDataLine;

import org.junit.jupiter.api.Test;

/**
 * The song played through the stand-in line, whose default device writes to LINE_FILE (Surefire
 * sets CYDAVIO_LINE_FILE).
 */
class SdlThreadTest {

	private static final File LINE_FILE = new File(System.getenv("CYDAVIO_LINE_FILE"));
	private static final AudioPlayerManager PLAYER = Controler.getInstance().getAudioPlayerManager();

	/** Waits until the line has written the whole song and bytes more, then checks them. */
	private static void checkLinePlaysTheSong(int moreBytes) throws InterruptedException, IOException {
		int songBytes = (int) Controler.getInstance().getOrMidiSong().getRightLocatorFrame() * 4;
		TestSongs.await(() -> LINE_FILE.length() > songBytes + moreBytes);
		byte[] written = Files.readAllBytes(LINE_FILE.toPath());
		byte[] raw = Controler.getInstance().getSongRawBuffer().getRaw();
		assertArrayEquals(Arrays.copyOf(raw, songBytes), Arrays.copyOf(written, songBytes));
		// then it loops at the right locator
		assertArrayEquals(Arrays.copyOf(raw, moreBytes), Arrays.copyOfRange(written, songBytes, songBytes + moreBytes));
	}

	private static SourceDataLine line(SdlThread sdlThread) throws ReflectiveOperationException {
		Field field = SdlThread.class.getDeclaredField("sourceDataLine");
		field.setAccessible(true);
		return (SourceDataLine) field.get(sdlThread);
	}

	private static void stop() throws InterruptedException {
		PLAYER.stop();
		TestSongs.await(() -> !PLAYER.isAudioPlaying());
		// the loop ends after the buffer it is writing
		Thread.sleep(100);
	}

	@Test
	void playsTheSongInALoopThenReopensOnANewLatency() throws Exception {
		OrTrack track = TestSongs.patternSong(1);
		Controler.getInstance().getCommand().addNote(track, new OrNote(OrNote.TYPE_NOTE, 3));
		Controler.getInstance().getPl2Command().computePlVar();
		SdlThread sdlThread = PLAYER.getSdlThread();

		PLAYER.play();
		assertTrue(PLAYER.isAudioPlaying());
		checkLinePlaysTheSong(100000);
		TestSongs.await(() -> Controler.getInstance().getMarksManager().getCursorPosition() > 0);
		long before = LINE_FILE.length();
		SourceDataLine oldLine = line(sdlThread);
		Controler.getInstance().notifySoundSettingsLatency(8192);
		assertFalse(oldLine.isOpen());
		// the new line starts a new file and plays the song from its start
		assertTrue(LINE_FILE.length() < before);
		checkLinePlaysTheSong(100000);
		stop();

		// play() opens the line at the settings' latency again
		sdlThread.setRealTime(true);
		try {
			PLAYER.play();
			checkLinePlaysTheSong(100000);
			// past the loop, a preview voice panned left is heard at the cursor
			long atPreview = LINE_FILE.length();
			LiveSamplePlayer.addSample(TestSongs.instrument(), 1, 1, 1);
			TestSongs.await(() -> LINE_FILE.length() > atPreview + 300000);
			byte[] written = Files.readAllBytes(LINE_FILE.toPath());
			boolean heard = false;
			for (int frame = (int) atPreview / 4; frame < atPreview / 4 + 75000; frame++) {
				heard |= TestSongs.valueAt(written, frame, 0) - TestSongs.valueAt(written, frame, 1) > 0.45f;
			}
			assertTrue(heard);
		} finally {
			stop();
			sdlThread.setRealTime(false);
		}
		sdlThread.setBarPosition(1);
		assertEquals(SampleUtils.computeFrameForBar(1) * 4, sdlThread.getBytesRead());

		// a sample written to the open line
		long atSample = LINE_FILE.length();
		float[] datas = new float[20000];
		Arrays.fill(datas, 0.25f);
		sdlThread.play(new ExportSample(new NormSample(datas, datas)));
		TestSongs.await(() -> LINE_FILE.length() > atSample + 40000);
		byte[] written = Files.readAllBytes(LINE_FILE.toPath());
		assertEquals(0.25f, TestSongs.valueAt(written, written.length / 4 - 1, 1), 1e-3);
	}
}
