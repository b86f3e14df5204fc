package com.draderia.connect;

/**
 * One alert from getAlerts. An empty Id means there is no alert.
 */
public class AlertsData {
    private String id;
    private String message;
    private String link;
    private String active;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }

    public void setLink(String link) { this.link = link; }

    /**
     * "T" when the alert is active.
     */
    public String getActive() { return active; }
    public void setActive(String active) { this.active = active; }

}
