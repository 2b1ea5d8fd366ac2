package com.cydavio.core.orsnd.player;

import com.cydavio.core.control.Controler;
import com.cydavio.core.listener.SdlPlayingListener;
import com.cydavio.core.listener.SoundSettingsChangeListener;
import com.cydavio.core.model.OrProperties;
import com.cydavio.core.sample.ExportSample;
import com.cydavio.core.sample.SampleUtils;
import com.cydavio.core.segmentRender.CpuTime;
import com.cydavio.core.util.OrLog;
import com.cydavio.core.util.Util;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.sound.midi.Sequence;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

//********************************************************************************
//***Sound rendering of the midi sequence to the audio output line
//*******************************************************************************/

public class SdlThread implements SoundSettingsChangeListener, SdlPlayingListener {

	/**
	 * Counts constructions across all instances, for the log only.
	 */
	private static int nbInstances = 0;
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	private SourceDataLine sourceDataLine = null;
	private boolean useMidi = false;
	private volatile boolean isRunning; // if false, the play loop stops
	private float sampleRate = 44100f;
	private int sdlBufferSizeInBytes; // size of the output buffer, can be changed by the soundConfig
	private long startTime;
	private int bytesRead; // read position in the song raw buffer
	private volatile boolean runStatus;
	private boolean realTime = false;
	/**
	 * Capacity 1: put blocks until the previous segment has been taken, so at most one segment
	 * waits ahead of the output line.
	 */
	private final BlockingQueue<ByteBuffer> queue = new ArrayBlockingQueue<>(1);
	private int numSegment = 0;

	/**
	 * The latency setting is the buffer size in bytes. sourceDataLine stays null until
	 * reInitOutputLine opens it, and play needs it open.
	 */
	public SdlThread() throws LineUnavailableException {
		nbInstances++;
		OrLog.print("*** new sdlThread instance=" + nbInstances);
		this.sdlBufferSizeInBytes = OrProperties.getInstance().getLatency();
		Controler.getInstance().addSoundSettingsChangeListener(this);
		Controler.getInstance().addSdlPlayingListener(this);
	}

	public void stop() {
		isRunning = false;
	}

	/**
	 * The loop runs on an executor thread. isRunning is also set after submitting, so isRunning()
	 * is true before the task starts. runStatus stays true until the loop exits, and
	 * reInitOutputLine waits on it.
	 */
	public void start() throws LineUnavailableException {

		executor.submit(() ->
		{
			OrLog.print("*** SdlThread: start play audio sound");
			// display available controls
			Util.displayControls(sourceDataLine);
			runStatus = true;
			isRunning = true;
			numSegment = 0;
			bytesRead=0; 
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

			while (isRunning) {
				try {
					if (isRealTime()) {
						computeSegment();
					}
					doSdlPlay();
					Thread.sleep(1L);
					Thread.yield(); // give a chance to other threads
				} catch (InterruptedException e) {
					e.printStackTrace();
				} 
			}

			// end of play loop
			runStatus = false;
			OrLog.print("*** SdlThread stop running");
		});
		isRunning = true;
	}

	private void computeSegment() {

		byte[] sdlRaw = new byte[this.sdlBufferSizeInBytes];

		Sequence sequence = Controler.getInstance().getSequenceManager().getSequence();

		// 4 bytes per frame for 16-bit stereo. The segment starts at the play cursor, so it is the
		// one copied below, after a loop or a new bar position too.
		int segmentStartFrame = bytesRead / 4;
		int segmentEndFrame = segmentStartFrame + (sdlBufferSizeInBytes / 4);

		numSegment++;
		// numSegment only counts the segments, for the log.
		if (segmentStartFrame > Controler.getInstance().getOrMidiSong().getRightLocatorFrame()) {
			numSegment=0;
		}				

		Controler.getInstance().getSongRawBuffer().compute(sequence, segmentStartFrame, segmentEndFrame);
		// Copies one buffer of song raw data starting at the play cursor bytesRead.
		System.arraycopy(Controler.getInstance().getSongRawBuffer().getRaw(), bytesRead, sdlRaw, 0, sdlBufferSizeInBytes);

		try {
			queue.put(ByteBuffer.wrap(sdlRaw));
			OrLog.print("computeSegment queue= " + queue.size() + " numSeg=" + numSegment);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}


	private void doSdlPlay() {
		try {

			ByteBuffer sdlRawByteBuffer = null;
			if (isRealTime()) {
				// take a segment of music
				sdlRawByteBuffer = queue.take();
			}

			// manage loop locators
			int endSongFrame = (int) Controler.getInstance().getOrMidiSong().getRightLocatorFrame(); // end of song in frame
			int bytesToRead = sdlBufferSizeInBytes;
			// Clamps the write so it ends on the right locator. End frame 1000 is byte 4000, so
			// from byte 3000 with a 4096-byte buffer only 1000 bytes go out.
			if (bytesRead + bytesToRead >= endSongFrame * 4) {
				bytesToRead = (endSongFrame * 4) - bytesRead;
				if (bytesToRead < 0) {
					bytesToRead = 0; // manage loopStart and right locators mess 
					OrLog.print("*** SdlThread error to Debug (?) ...");
				}
			}

			// cpuTime checker
			notifyCpuTime(bytesToRead / 4);

			// write audio data to the output line
			int bytesReadNow;
			if (isRealTime()) {
				// SourceDataLine.write blocks until the bytes fit in the line buffer, which paces
				// the loop.
				bytesReadNow = sourceDataLine.write(sdlRawByteBuffer.array(), 0, bytesToRead);
			} else {
				bytesReadNow = sourceDataLine.write(Controler.getInstance().getSongRawBuffer().getRaw(), bytesRead, bytesToRead);
			}

			// cpuTime checker 
			startTime = System.nanoTime();
			bytesRead += bytesReadNow;

			//manage loopStart and right locators mess 
			if (bytesRead >= endSongFrame * 4) {
				bytesRead -= endSongFrame * 4;
			}

			// The cursor is reported in frames.
			Controler.getInstance().getMarksManager().notifyCursorPosition(bytesRead / 4, -1);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
	}


	/**
	 * Remembers whether the loop was running and stops it. Waits up to ten wait5 calls for
	 * runStatus to drop, then closes the old line and opens a 16-bit signed little-endian stereo
	 * line at the song manager's sample rate. Restarts the loop if it was running before.
	 */
	private void reInitOutputLine() throws LineUnavailableException {

		OrLog.print("*** reInitOutputLine");
		boolean toRun = false;
		if (isRunning) {
			toRun = true;
		}
		stop();
		int ii = 0;
		while (runStatus == true && ii < 10) {
			OrLog.print("***  reInitOutputLine::wait runStatus to stop " + ii);
			Util.wait5();
			ii++;
		}
		closeOutputLine();
		AudioFormat audioFormat = new AudioFormat(Controler.getInstance().getSongManager().getSampleRate(), 16, 2, true, false);
		sourceDataLine = Util.initSourceDataLine(audioFormat, sdlBufferSizeInBytes);
		sourceDataLine.start();
		if (toRun) {
			start();
		}
	}

	public void closeOutputLine() {
		OrLog.print("*** close sourceDataLine");
		if (sourceDataLine != null) {
			// Repeats stop until the line reports it is no longer running.
			while (sourceDataLine.isRunning()) {
				sourceDataLine.stop();
				OrLog.print("***  closeOutputLine::wait stop");
			}
			sourceDataLine.close();
			sourceDataLine = null;
		} else {
			OrLog.print("***  closeOutputLine::sdl is null");
		}
	}

	/**
	 * Writes nbAudioFrames * 4 bytes from the start of the export's raw data.
	 */
	public void play(ExportSample exportSample) {
		if (!sourceDataLine.isRunning()) {
			sourceDataLine.start();
		}
		sourceDataLine.write(exportSample.getRawDatas(), 0, exportSample.getNbAudioFrames() * 4);
	}

	private void notifyCpuTime(int frames) {
		// Time since the end of the previous write.
		long cpuTime = System.nanoTime() - startTime;
		int currentFrame = Controler.getInstance().getMarksManager().getCurrentFramePlayed();

		OrLog.print("notifyCpuTime time=" + (cpuTime / 1000000) + " ms"
				+ " playedFrame=" + currentFrame);

		float bufferTimeInMs = SampleUtils.computeTimeFromNbFrames(frames);

		// notify whether the cpu time exceeds the buffer time by more than 10%
		if (cpuTime / 1000000L > 1.10f * bufferTimeInMs) {
			Controler.getInstance().notifyCpuOver(true);
		} else {
			Controler.getInstance().notifyCpuOver(false);
		}

		CpuTime.addTime(cpuTime);
		Controler.getInstance().notifyCpuTimeListener(CpuTime.getValPCent(frames));
	}

	public void setBarPosition(int newSongBar) {
		int frame = (int) SampleUtils.computeFrameForBar(newSongBar);
		// Frames to bytes, 4 per frame.
		bytesRead = frame * 4;
	}

	@Override
	public void onNewSoundSettingsUseAudio(boolean newUseAudio) {
	}
	@Override
	public void onNewSoundSettingsUseMidi(boolean newUseMidi) {
	}
	@Override
	public void onNewSoundSettingsUseMixer(boolean newUseMixer) {
		OrLog.print("*** SdlThread::soundConfigUseMixerChange");
		// re create lines of data and send data
		try {
			reInitOutputLine();
		} catch (LineUnavailableException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNewSoundSettingsLatency(int newLatencyInBytes) {
		OrLog.print("*** SdlThread::soundConfigLatencyChange new=" + newLatencyInBytes + " (bytes)"
				+ " old=" + this.sdlBufferSizeInBytes);
		this.sdlBufferSizeInBytes = newLatencyInBytes;
		// re create lines of data and send data
		try {
			reInitOutputLine();
		} catch (LineUnavailableException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNewSoundSettingSampleRate(float newSampleRate) {
		OrLog.print("*** SdlThread::soundConfigSampleRateChange " + newSampleRate);
		this.sampleRate = newSampleRate;
		// re create lines of data and send data
		try {
			reInitOutputLine();
		} catch (LineUnavailableException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onNewSdlPlayState(boolean isPlaying) {
		// Only a stop is handled; true is ignored.
		if (!isPlaying) {
			stop();
		}
	}

	// *******************
	// *** Getter, setter
	// *******************

	public float getSampleRate() {
		return sampleRate;
	}

	public float getSdlCursorInBytes() {
		return bytesRead;
	}

	public boolean isUseMidi() {
		return useMidi;
	}

	public void setUseMidi(boolean useMidi) {
		this.useMidi = useMidi;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public int getBytesRead() {
		return bytesRead;
	}

	public boolean isRealTime() {
		return realTime;
	}

	public void setRealTime(boolean realTime) {
		this.realTime = realTime;
	}

} // SdlThread
