/*
 * Keeps one InstrumentType per name, so asking twice for the same name returns the same object.
 */
package com.cydavio.core.lgNat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InstrumentTypeManager {

	private static final InstrumentTypeManager instance = new InstrumentTypeManager();
	private final Map<String, InstrumentType> types = new ConcurrentHashMap<String, InstrumentType>();

	public static InstrumentTypeManager getInstance() {
		return instance;
	}

	/**
	 * @return the one type of that name
	 */
	public InstrumentType getTypeFromName(String name) {
		// computeIfAbsent builds a type at most once per name, even when threads ask at the same
		// time; a null name throws.
		return types.computeIfAbsent(name, InstrumentType::new);
	}
}
