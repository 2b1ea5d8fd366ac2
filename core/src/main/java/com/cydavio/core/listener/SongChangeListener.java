/*
 * Callback that SongManager.setSong calls after the new song is stored.
 */
package com.cydavio.core.listener;

import com.cydavio.core.description.OrSong;

public interface SongChangeListener {

	void songChanged(OrSong song);
}
