/*
 * Holds the home links as four parallel lists. Each setter appends one value, so index i across
 * label, url, target and id describes one link as long as every link supplies all four fields.
 */
package com.draderia.connect;

import java.util.ArrayList;

public class HomeData {
    private ArrayList<String> label;
    private ArrayList<String> url;
    private ArrayList<String> target;
    private ArrayList<String> id;

    public HomeData(){
        label = new ArrayList<String>();
        url = new ArrayList<String>();
        target = new ArrayList<String>();
        id = new ArrayList<String>();
    }

    public ArrayList<String> getLabel() { return label; }
    /**
     * Calling a setter twice gives two entries, not a replacement.
     */
    public void setLabel(String newLabel) { label.add(newLabel); }

    public ArrayList<String> getUrl() { return url; }
    public void setUrl(String newLink) { url.add(newLink); }

    public ArrayList<String> getTarget() { return target; }
    public void setTarget(String newTarget) { target.add(newTarget); }

    public ArrayList<String> getId() { return id; }
    public void setId(String newId) { id.add(newId); }

}
