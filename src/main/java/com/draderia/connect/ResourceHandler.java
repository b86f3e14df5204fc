/*
 * SAX handler that fills a ResourceData from the API's XML. Each start tag clears the text buffer
 * and characters appends the element's text. Each closing field tag appends that text to its
 * matching list, so repeated tags build up the rows.
 */
package com.draderia.connect;

import org.xml.sax.Attributes;

public class ResourceHandler extends APIHandler {

	private ResourceData resourceData;

	private StringBuilder sb;
	private Boolean currentElement = false;

	@Override
	public Object getResultObject() {
		return resourceData;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {

		currentElement = true;
		sb = new StringBuilder();

		// A Root start tag replaces the whole ResourceData, so only the rows after the last Root
		// are returned.
		if (qName.equals("Root")) {
			resourceData = new ResourceData();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		currentElement = false;
		String readString = sb.toString();
		if (qName.equalsIgnoreCase("FolderId")) {
			resourceData.setFolderId(readString);
		} else if (qName.equalsIgnoreCase("FolderTitle")) {
			resourceData.setFolderTitle(readString);
		} else if (qName.equalsIgnoreCase("DocumentTitle")) {
			resourceData.setDocumentTitle(readString);
		} else if (qName.equalsIgnoreCase("DocumentUrl")) {
			resourceData.setDocumentUrl(readString);
		} else if (qName.equalsIgnoreCase("type")) {
			resourceData.setType(readString);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (sb != null) {
			for (int i = start; i < start + length; i++)
				sb.append(ch[i]);
		}
	}
}
