package com.cydavio.core.orsnd.player;

import com.cydavio.core.control.Controler;
import com.cydavio.core.model.OrProperties;

import javax.sound.sampled.LineUnavailableException;

/**
 * Owns the SdlThread that plays the song.
 */
public class AudioPlayerManager {

	private SdlThread sdlThread;

	/**
	 * Built on first use: SdlThread registers itself with the Controler.
	 */
	public synchronized SdlThread getSdlThread() throws LineUnavailableException {
		if (sdlThread == null) {
			sdlThread = new SdlThread();
		}
		return sdlThread;
	}

	/**
	 * Opens the output line through the latency notice, then starts playing.
	 */
	public void play() throws LineUnavailableException {
		SdlThread thread = getSdlThread();
		Controler.getInstance().notifySoundSettingsLatency(OrProperties.getInstance().getLatency());
		thread.start();
	}

	public void stop() {
		Controler.getInstance().notifySdlPlayState(false);
	}

	public synchronized boolean isAudioPlaying() {
		return sdlThread != null && sdlThread.isRunning();
	}
}
