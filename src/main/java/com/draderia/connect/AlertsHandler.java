/*
 * Builds one AlertsData from the alerts XML. A Root start tag creates it, and each closing Id,
 * Message, Link or Active tag, matched in any case, stores the text gathered since the latest
 * start tag.
 */
package com.draderia.connect;

import org.xml.sax.Attributes;

public class AlertsHandler extends APIHandler {

    // Class Var
    private StringBuilder sb;
    private AlertsData alertsData;

    // Constructor
    public AlertsHandler() {}

    // Get Result Object
    @Override
    public Object getResultObject(){
        return this.alertsData;
    }

    // Parse Start Element
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Reset on every start tag, so text that comes before a nested element is lost.
        sb = new StringBuilder();
        // Matched case-sensitively. A field that closes before any Root throws on the null object,
        // and APIRequest turns that into STATUS_ERROR.
        if (qName.equals("Root")) {
            this.alertsData = new AlertsData();
        }
    }

    // Parse Element
    @Override
    public void endElement(String uri, String localName, String qName) {
        String readString = sb.toString();
        if (qName.equalsIgnoreCase("Id")){
            this.alertsData.setId(readString);
        }else if (qName.equalsIgnoreCase("Message")){
            this.alertsData.setMessage(readString);
        }else if (qName.equalsIgnoreCase("Link")){
            this.alertsData.setLink(readString);
        }else if (qName.equalsIgnoreCase("Active")){
            this.alertsData.setActive(readString);
        }
    }

    // Parse Characters
    @Override
    public void characters(char[] ch, int start, int length) {
        if (sb != null) {
            for (int i = start; i < start + length; i++) {
                sb.append(ch[i]);
            }
        }
    }

}
