/*
 * Parses an XML response through SAX callbacks into a GroupData: a Root element creates the
 * object, and the text of each Id or Name element goes to its setter when the element closes.
 * getResultObject returns that object, or null if no Root was seen.
 */
package com.draderia.connect;

import org.xml.sax.Attributes;

public class GroupDataHandler extends APIHandler {
    private Boolean currentElement = false;
    private StringBuilder sb;
    private GroupData groupData;

    @Override
    public Object getResultObject() {
        return groupData;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {
        currentElement = true;

        sb = new StringBuilder();
        if (qName.equals("Root")) {
            groupData = new GroupData();

        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        currentElement = false;

        /** set value */
        String readString = sb.toString();
        if (qName.equalsIgnoreCase("Id"))
            groupData.setId(readString);
        else if (qName.equalsIgnoreCase("Name"))
            groupData.setName(readString);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may split one text node over several calls, so text is appended rather than
        // replaced; sb stays null until the first start tag.
        if (sb != null) {
            for (int i = start; i < start + length; i++) {
                sb.append(ch[i]);
            }
        }
    }
}
