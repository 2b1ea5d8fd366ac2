/*
 * Callback handed the Mark of a new first bar position.
 */
package com.cydavio.core.marks;

public interface FirstBarPositionListener {

	void onNewFirstBar(Mark mark);
}
