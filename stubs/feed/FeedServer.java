/*
 * Stands in for the app's XML feed server (AppConstants.XMLResourceRootUrl). Each request is a
 * form POST with apiMethod and its parameters; the reply is computed from the data file
 * (feed-data.xml beside this file) and answered as <Root>…</Root>, or as an HTML page for
 * displayWebView and displayResource. An unknown method or a malformed request gets HTTP 400.
 * Run: java stubs/feed/FeedServer.java [port] [dataFile]
 */
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FeedServer {

    private static final String[] LINK_FIELDS = {"Id", "Label", "URL", "Target"};
    private static final String[] ALERT_FIELDS = {"Id", "Message", "Link", "Active"};
    private static final String[] RESOURCE_FIELDS = {"FolderId", "FolderTitle", "DocumentTitle", "DocumentUrl", "type"};
    private static final String[] NEWS_EVENT_FIELDS = {"Id", "Date", "StartTime", "EndTime", "Title", "Blurb",
            "Image", "Thumb", "SeriesId", "Featured", "ShareUrl", "AllDayEvent"};
    private static final String[] PLACE_FIELDS = {"Name", "Title", "Address", "City", "State", "Zip", "Phone",
            "Email", "Latitude", "Longitude"};

    private final HttpServer server;
    private final Element data;

    private FeedServer(HttpServer server, Element data) {
        this.server = server;
        this.data = data;
    }

    /** Starts the server on the loopback address; port 0 takes a free port. */
    public static FeedServer start(int port, Path dataFile) {
        try {
            Element data = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(dataFile.toFile()).getDocumentElement();
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            FeedServer feed = new FeedServer(http, data);
            http.createContext("/", feed::handle);
            http.start();
            return feed;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + dataFile, e);
        }
    }

    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort()
                + "/smartsite-api/?apiVersion=1.0";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/feed/feed-data.xml");
        System.out.println("feed stand-in at " + start(port, dataFile).url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "text/xml; charset=utf-8";
        String body;
        try {
            Map<String, String> params = formParams(exchange.getRequestURI().getRawQuery());
            params.putAll(formParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String method = params.getOrDefault("apiMethod", "");
            if (method.equals("displayWebView") || method.equals("displayResource")) {
                type = "text/html; charset=utf-8";
            }
            body = reply(method, params);
        } catch (IllegalArgumentException e) {
            status = 400;
            type = "text/plain; charset=utf-8";
            body = e.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String reply(String method, Map<String, String> params) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Root>");
        switch (method) {
            case "getAppGroups":
                for (Element group : items("group", null)) {
                    appendItem(xml, "Group", group, "Id", "Name");
                }
                break;
            case "getAlerts": {
                List<String> groups = groups(params);
                boolean includeInactive = "T".equalsIgnoreCase(params.get("includeInactive"));
                Element first = null;
                for (Element alert : items("alert", groups)) {
                    if (includeInactive || "T".equalsIgnoreCase(field(alert, "Active"))) {
                        first = alert;
                        break;
                    }
                }
                for (String name : ALERT_FIELDS) {
                    appendField(xml, name, first == null ? "" : field(first, name));
                }
                break;
            }
            case "getHomeLinks":
                for (Element link : items("link", groups(params))) {
                    appendItem(xml, "Link", link, LINK_FIELDS);
                }
                break;
            case "getResources": {
                String folderId = params.getOrDefault("folderId", "");
                if (!folderId.isEmpty()) {
                    number(folderId);
                }
                boolean none = true;
                for (Element resource : items("resource", groups(params))) {
                    if (resource.getAttribute("folder").equals(folderId)) {
                        appendItem(xml, "Item", resource, RESOURCE_FIELDS);
                        none = false;
                    }
                }
                if (none) {
                    // An empty folder answers one item whose fields are all empty.
                    xml.append("<Item>");
                    for (String name : RESOURCE_FIELDS) {
                        appendField(xml, name, "");
                    }
                    xml.append("</Item>");
                }
                break;
            }
            case "getNewsEvents": {
                String contentType = required(params, "contentType");
                if (!contentType.equals("news") && !contentType.equals("event")) {
                    throw new IllegalArgumentException("contentType must be news or event");
                }
                for (Element item : items(contentType, groups(params))) {
                    appendItem(xml, "Item", item, NEWS_EVENT_FIELDS);
                }
                break;
            }
            case "getLocations":
            case "getContacts":
                for (Element item : items(method.equals("getLocations") ? "location" : "contact", groups(params))) {
                    appendItem(xml, "Item", item, PLACE_FIELDS);
                }
                break;
            case "displayWebView": {
                String contentId = required(params, "contentId");
                String contentType = required(params, "contentType");
                for (Element item : items(contentType, null)) {
                    if (field(item, "Id").equals(contentId)) {
                        return page(field(item, "Title"), "<p>" + escape(field(item, "Blurb")) + "</p>");
                    }
                }
                return page("Not found", "<p>No " + escape(contentType) + " " + escape(contentId) + ".</p>");
            }
            case "displayResource": {
                String url = required(params, "url");
                String title = url;
                for (Element item : items("resource", null)) {
                    if (field(item, "DocumentUrl").equals(url)) {
                        title = field(item, "DocumentTitle");
                    }
                }
                return page(title, "<p><a href=\"" + escape(url) + "\">" + escape(url) + "</a> ("
                        + escape(params.getOrDefault("type", "")) + ")</p>");
            }
            default:
                throw new IllegalArgumentException("unknown apiMethod: " + method);
        }
        return xml.append("</Root>").toString();
    }

    /** The data items of one kind; with groups, only those listing one of these group ids. */
    private List<Element> items(String kind, List<String> groups) {
        List<Element> found = new ArrayList<>();
        NodeList nodes = data.getElementsByTagName(kind);
        for (int i = 0; i < nodes.getLength(); i++) {
            Element item = (Element) nodes.item(i);
            if (groups == null) {
                found.add(item);
                continue;
            }
            for (String group : item.getAttribute("groups").split(",")) {
                if (groups.contains(group.trim())) {
                    found.add(item);
                    break;
                }
            }
        }
        return found;
    }

    /** groupRef as sent by the app, e.g. "1,2"; "" means no groups. */
    private static List<String> groups(Map<String, String> params) {
        List<String> groups = new ArrayList<>();
        for (String ref : required(params, "groupRef").split(",")) {
            if (!ref.trim().isEmpty()) {
                groups.add(String.valueOf(number(ref.trim())));
            }
        }
        return groups;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + value);
        }
    }

    private static String required(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null) {
            throw new IllegalArgumentException("missing " + name);
        }
        return value;
    }

    private static String field(Element item, String name) {
        for (Node child = item.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name)) {
                return child.getTextContent();
            }
        }
        return "";
    }

    private static void appendItem(StringBuilder xml, String tag, Element item, String... fields) {
        xml.append('<').append(tag).append('>');
        for (String name : fields) {
            appendField(xml, name, field(item, name));
        }
        xml.append("</").append(tag).append('>');
    }

    private static void appendField(StringBuilder xml, String name, String value) {
        xml.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
    }

    private static String page(String title, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>"
                + "<body><h1>" + escape(title) + "</h1>" + content + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> formParams(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
