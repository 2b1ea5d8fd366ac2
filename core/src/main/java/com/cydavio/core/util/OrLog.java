package com.cydavio.core.util;

import java.util.logging.Logger;

/**
 * The program's logger. Every buffer and mark is logged, so it logs at FINE.
 */
public class OrLog {

	private static final Logger LOGGER = Logger.getLogger("com.cydavio");

	public static void print(String message) {
		LOGGER.fine(message);
	}
}
