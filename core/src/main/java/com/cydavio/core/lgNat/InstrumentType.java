package com.cydavio.core.lgNat;

/**
 * The kind of an instrument (kick, bass...), known by its id.
 */
public class InstrumentType {

	private final String instrumentIdString;

	InstrumentType(String instrumentIdString) {
		this.instrumentIdString = instrumentIdString;
	}

	public String getInstrumentIdString() {
		return instrumentIdString;
	}
}
