/*
 * Callback handed the Mark of a new pattern step position.
 */
package com.cydavio.core.listener;

import com.cydavio.core.marks.Mark;

public interface PatternStepPositionListener {

	void onNewPatternStep(Mark mark);
}
