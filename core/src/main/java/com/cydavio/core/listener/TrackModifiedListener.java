/*
 * Callback for an edited track; Command always passes false for fromSong.
 */
package com.cydavio.core.listener;

import com.cydavio.core.description.OrTrack;

public interface TrackModifiedListener {

	void trackModified(OrTrack track, boolean fromSong);
}
