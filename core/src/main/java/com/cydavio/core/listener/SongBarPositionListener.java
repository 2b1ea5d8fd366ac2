/*
 * Callback handed the Mark of a new song bar position.
 */
package com.cydavio.core.listener;

import com.cydavio.core.marks.Mark;

public interface SongBarPositionListener {

	void onNewSongBar(Mark mark);
}
