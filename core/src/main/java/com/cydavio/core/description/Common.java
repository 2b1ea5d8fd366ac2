/*
 * Serializable base that gives each saved description a display name, an abstract toXml, and
 * helpers that read typed attributes with a fallback. Every typed helper goes through
 * getXmlTagAsString, so the default is turned into text and then parsed back.
 */
package com.cydavio.core.description;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base of the song's descriptions that are saved as XML elements.
 */
public abstract class Common implements Serializable {

	private static final long serialVersionUID = 1L;
	private String displayName;

	public abstract Element toXml(Document doc);

	public String getInfos() {
		return getDisplayName();
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @return the attribute's value, or defaultValue when it is absent or empty
	 */
	protected String getXmlTagAsString(Element element, String attribute, String defaultValue) {
		// DOM getAttribute returns an empty string for a missing attribute, which is why absent
		// and empty both fall back to the default.
		String value = element.getAttribute(attribute);
		return value.isEmpty() ? defaultValue : value;
	}

	protected boolean getXmlTagAsBoolean(Element element, String attribute, boolean defaultValue) {
		// Any text other than "true", in any letter case, parses to false, even when defaultValue
		// is true.
		return Boolean.parseBoolean(getXmlTagAsString(element, attribute, Boolean.toString(defaultValue)));
	}

	protected int getXmlTagAsInteger(Element element, String attribute, int defaultValue) {
		// A value that is present but not numeric throws NumberFormatException, and the float
		// reader does the same.
		return Integer.parseInt(getXmlTagAsString(element, attribute, Integer.toString(defaultValue)));
	}

	protected float getXmlTagAsFloat(Element element, String attribute, float defaultValue) {
		return Float.parseFloat(getXmlTagAsString(element, attribute, Float.toString(defaultValue)));
	}
}
