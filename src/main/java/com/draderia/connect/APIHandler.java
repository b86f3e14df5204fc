/*
 * Base SAX handler whose getResultObject, null unless overridden, APIRequest reads after parsing.
 */
package com.draderia.connect;

import org.xml.sax.helpers.DefaultHandler;

public class APIHandler extends DefaultHandler {

    private Object resultObject;

    public Object getResultObject() {
        return resultObject;
    }


}
