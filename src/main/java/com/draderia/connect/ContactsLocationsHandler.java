/*
 * The SAX parser calls startElement, characters and endElement in document order, and the handler
 * keeps one text buffer between them. Each start tag replaces that buffer, and the "Root" start
 * tag creates a fresh result, which getResultObject returns; it is null when no Root tag was seen.
 */
package com.draderia.connect;

import org.xml.sax.Attributes;

/**
 * SAX handler that builds a ContactsLocationsData from getLocations or getContacts. Each end tag
 * appends its text to one list, so every item needs all ten tags to keep the lists aligned.
 */
public class ContactsLocationsHandler extends APIHandler {

	private ContactsLocationsData contactsLocationsData;

	private StringBuilder sb;
	private Boolean currentElement = false;

	@Override
	public Object getResultObject() {
		return contactsLocationsData;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {

		currentElement = true;
		// A new buffer at every start tag means each end tag reads only the text after the latest
		// start tag, so a parent tag's leftover text is never appended.
		sb = new StringBuilder();

		if (qName.equals("Root")) {
			contactsLocationsData = new ContactsLocationsData();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		currentElement = false;
		String readString = sb.toString();
		// Names match ignoring case, so "name" and "NAME" both append to the name list; any other
		// tag adds nothing.
		if (qName.equalsIgnoreCase("Name")) {
			contactsLocationsData.setName(readString);
		} else if (qName.equalsIgnoreCase("Title")) {
			contactsLocationsData.setTitle(readString);
		} else if (qName.equalsIgnoreCase("Address")) {
			contactsLocationsData.setAddress(readString);
		} else if (qName.equalsIgnoreCase("City")) {
			contactsLocationsData.setCity(readString);
		} else if (qName.equalsIgnoreCase("State")) {
			contactsLocationsData.setState(readString);
		} else if (qName.equalsIgnoreCase("Zip")) {
			contactsLocationsData.setZip(readString);
		} else if (qName.equalsIgnoreCase("Phone")) {
			contactsLocationsData.setPhone(readString);
		} else if (qName.equalsIgnoreCase("Email")) {
			contactsLocationsData.setEmail(readString);
		} else if (qName.equalsIgnoreCase("Latitude")) {
			contactsLocationsData.setLatitude(readString);
		} else if (qName.equalsIgnoreCase("Longitude")) {
			contactsLocationsData.setLongitude(readString);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Text that comes before the first start tag has no buffer yet and is skipped.
		if (sb != null) {
			for (int i = start; i < start + length; i++)
				sb.append(ch[i]);
		}
	}
}
