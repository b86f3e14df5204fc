/*
 * Parses the home links XML with SAX into a HomeData: Root creates the object, and each closing
 * Label, URL, Target or Id element appends its text to the matching list.
 */
package com.draderia.connect;

import org.xml.sax.Attributes;

public class HomeHandler extends APIHandler {
    private Boolean currentElement = false;
    private StringBuilder sb;
    private HomeData homeData;

    @Override
    public Object getResultObject() {
        return homeData;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {
        currentElement = true;

        sb = new StringBuilder();
        // Root is matched case-sensitively here, while the field names in endElement ignore case.
        if (qName.equals("Root")) {
            homeData = new HomeData();
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        currentElement = false;

        /** set value */
        String readString = sb.toString();
        // sb is reset at every start tag, so it holds only the text since the last opening
        // element; a closing element matching none of these names adds nothing.
        if (qName.equalsIgnoreCase("Label"))
            homeData.setLabel(readString);
        else if (qName.equalsIgnoreCase("URL"))
            homeData.setUrl(readString);
        else if (qName.equalsIgnoreCase("Target"))
            homeData.setTarget(readString);
        else if (qName.equalsIgnoreCase("Id"))
            homeData.setId(readString);

    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (sb != null) {
            for (int i = start; i < start + length; i++) {
                sb.append(ch[i]);
            }
        }
    }
}
