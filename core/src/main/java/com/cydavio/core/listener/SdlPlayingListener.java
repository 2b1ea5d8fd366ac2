/*
 * Callback that Controler.notifySdlPlayState calls with the new playing state.
 */
package com.cydavio.core.listener;

public interface SdlPlayingListener {

	void onNewSdlPlayState(boolean isPlaying);
}
