/*
 * Callback handed the Mark of a new song tick position.
 */
package com.cydavio.core.listener;

import com.cydavio.core.marks.Mark;

public interface SongTickPositionListener {

	void onNewSongTick(Mark mark);
}
