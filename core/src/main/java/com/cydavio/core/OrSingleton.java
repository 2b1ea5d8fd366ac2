package com.cydavio.core;

/**
 * A singleton whose state is built by load(), once, before it is used.
 */
public interface OrSingleton {

	void load();
}
