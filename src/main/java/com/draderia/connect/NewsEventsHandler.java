/*
 * SAX handler that builds one NewsEventsData from the API's XML. startElement clears the text
 * buffer and creates the object at Root, and characters collects the element's text. endElement
 * passes that text to the setter named by the closing tag, matched case-insensitively, and
 * getResultObject returns the object.
 */
package com.draderia.connect;

import org.xml.sax.Attributes;

public class NewsEventsHandler extends APIHandler {

	private NewsEventsData newsEventsData;

	private StringBuilder sb;
	private Boolean currentElement = false;

	@Override
	public Object getResultObject() {

		return newsEventsData;

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		currentElement = true;
		sb = new StringBuilder();

		// Root is matched case-sensitively, unlike the field tags, and every later setter writes
		// into the object created here.
		if (qName.equals("Root")) {
			newsEventsData = new NewsEventsData();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		currentElement = false;

		String readString = sb.toString();

		if (qName.equalsIgnoreCase("Id")) {
			newsEventsData.setId(readString);
		} else if (qName.equalsIgnoreCase("Date")) {
			newsEventsData.setDate(readString);
		} else if (qName.equalsIgnoreCase("StartTime")) {
			newsEventsData.setStartTime(readString);
		} else if (qName.equalsIgnoreCase("EndTime")) {
			newsEventsData.setEndTime(readString);
		} else if (qName.equalsIgnoreCase("Title")) {
			newsEventsData.setTitle(readString);
		} else if (qName.equalsIgnoreCase("Blurb")) {
			newsEventsData.setBlurb(readString);
		} else if (qName.equalsIgnoreCase("Image")) {
			newsEventsData.setImage(readString);
		} else if (qName.equalsIgnoreCase("Thumb")) {
			newsEventsData.setThumb(readString);
		} else if (qName.equalsIgnoreCase("SeriesId")) {
			newsEventsData.setSeriesId(readString);
		} else if (qName.equalsIgnoreCase("Featured")) {
			newsEventsData.setFeatured(readString);
		} else if (qName.equalsIgnoreCase("ShareUrl")) {
			newsEventsData.setSharedUrl(readString);
		}
        else if (qName.equalsIgnoreCase("AllDayEvent")) {
            newsEventsData.setAllDayEvent(readString);
        }

	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// The parser may deliver one element's text in several chunks, so each call appends. The
		// buffer is null only before the first element starts.
		if (sb != null) {
			for (int i = start; i < start + length; i++)
				sb.append(ch[i]);
		}
	}
}
