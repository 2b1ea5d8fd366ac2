/*
 * One callback per sound setting; of these, Controler's notify methods call only the latency one.
 */
package com.cydavio.core.listener;

public interface SoundSettingsChangeListener {

	void onNewSoundSettingsUseAudio(boolean newUseAudio);

	void onNewSoundSettingsUseMidi(boolean newUseMidi);

	void onNewSoundSettingsUseMixer(boolean newUseMixer);

	void onNewSoundSettingsLatency(int newLatencyInBytes);

	void onNewSoundSettingSampleRate(float newSampleRate);
}
