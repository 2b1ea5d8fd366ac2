/*
 * Callback with no arguments, called by Controler.notifyPatternModified on each listener.
 */
package com.cydavio.core.listener;

public interface PatternModifiedListener {

	void patternModified();
}
