/*
 * Callback handed the pattern that has become the current one.
 */
package com.cydavio.core.listener;

import com.cydavio.core.description.OrPattern;

public interface CurrentPatternChangeListener {

	void onNewCurrentPattern(OrPattern orPattern);
}
