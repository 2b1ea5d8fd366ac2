package com.cydavio.core.model;

/**
 * The user's settings.
 */
public class OrProperties {

	private static final OrProperties instance = new OrProperties();
	private int latency = 4096;
	private boolean slowComputer = false;

	public static OrProperties getInstance() {
		return instance;
	}

	/**
	 * @return the size of the output buffer in bytes
	 */
	public int getLatency() {
		return latency;
	}

	public boolean isSlowComputer() {
		return slowComputer;
	}
}
