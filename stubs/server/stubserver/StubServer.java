package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the servers the app talks to (the app API with its verify host, the member centre
 * and the coupon API), which can't be reached from here. A small HTTP server on the JDK's
 * com.sun.net.httpserver: each reply is computed from the request's parameters, the data file
 * data.xml beside this class and the in-memory member store. Replies are XML shaped as the
 * app's handlers parse them: wrapper elements inside a root element, no whitespace between
 * elements. Images it serves are the small PNGs in img/.
 *
 * Paths: GET /xml.php (app and coupon orders), GET /verify.php (verify host), POST / (member
 * centre, form or multipart), GET /img/NAME (images). "{base}" in the data file stands for this
 * server's own address.
 */
public class StubServer {

    /** An order: computes the reply body (the part inside the root element) from a request. */
    public interface Order {
        String reply(Request request) throws Exception;
    }

    /** One request: its parameters (query, form or multipart fields) and an uploaded file. */
    public static class Request {
        public final Map<String, String> params = new LinkedHashMap<>();
        public byte[] file;

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    private final HttpServer http;
    final Document data;
    public final Map<String, Order> appOrders = new HashMap<>();
    final Map<String, Order> memberOrders = new HashMap<>();
    /** Every request received, in order, with its path: "path order". */
    public final List<String> log = new ArrayList<>();
    /** The member card last used on each device (by wmid). */
    public final Map<String, String> deviceCards = new HashMap<>();
    /** Pictures members uploaded, by path under /img/. */
    final Map<String, byte[]> uploads = new HashMap<>();

    StubServer(int port) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try (InputStream in = StubServer.class.getResourceAsStream("data.xml")) {
            data = factory.newDocumentBuilder().parse(in);
        }
        dropWhitespace(data.getDocumentElement());
        AppOrders.register(this);
        MemberOrders.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts a server on the given port (0 takes a free one). */
    public static StubServer start(int port) throws Exception {
        return new StubServer(port);
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8626);
        System.out.println("stub server at " + server.base());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "text/xml; charset=utf-8";
        int status = 200;
        try {
            if (uploads.containsKey(path)) {
                body = uploads.get(path);
                type = "image/jpeg";
            } else if (path.startsWith("/img/")) {
                try (InputStream in = StubServer.class.getResourceAsStream(path.substring(1))) {
                    if (in == null) {
                        throw new IllegalArgumentException("no image " + path);
                    }
                    body = in.readAllBytes();
                }
                type = "image/png";
            } else {
                Request request = parse(exchange);
                String order = request.get("order");
                synchronized (log) {
                    log.add(path + " " + order);
                }
                Map<String, Order> orders = path.equals("/") ? memberOrders : appOrders;
                Order handler = orders.get(order);
                if (handler == null) {
                    status = 404;
                    body = ("no order " + order).getBytes(StandardCharsets.UTF_8);
                } else {
                    String reply;
                    synchronized (this) {
                        reply = handler.reply(request);
                    }
                    body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><xml>" + reply + "</xml>")
                            .replace("{base}", base()).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Reads the query, then an urlencoded or multipart body, into one Request. */
    static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        decode(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                int name = head.indexOf("name=\"");
                if (name < 0) {
                    continue;
                }
                String field = head.substring(name + 6, head.indexOf('"', name + 6));
                if (head.contains("filename=")) {
                    request.file = content.getBytes(StandardCharsets.ISO_8859_1);
                } else {
                    request.params.put(field, new String(content.getBytes(StandardCharsets.ISO_8859_1),
                            StandardCharsets.UTF_8));
                }
            }
        } else if (body.length > 0) {
            decode(new String(body, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    static void decode(String text, Map<String, String> into) {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---- the data file ----

    private static void dropWhitespace(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = children.getLength() - 1; i >= 0; i--) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.TEXT_NODE && child.getTextContent().trim().isEmpty()
                    && children.getLength() > 1) {
                node.removeChild(child);
            } else if (child.getNodeType() == Node.ELEMENT_NODE) {
                dropWhitespace(child);
            }
        }
    }

    /** The first element of that name in the data file. */
    public Element section(String name) {
        return (Element) data.getElementsByTagName(name).item(0);
    }

    /** Every element of that name in the data file. */
    public List<Element> all(String name) {
        List<Element> result = new ArrayList<>();
        NodeList found = data.getElementsByTagName(name);
        for (int i = 0; i < found.getLength(); i++) {
            result.add((Element) found.item(i));
        }
        return result;
    }

    /**
     * The elements of that name whose attributes among the keys equal the request's parameters
     * (an element without one of the attributes is not bound by it).
     */
    List<Element> allBy(String name, Request request, String... keys) {
        List<Element> result = new ArrayList<>();
        for (Element e : all(name)) {
            boolean match = true;
            for (String key : keys) {
                match &= !e.hasAttribute(key) || e.getAttribute(key).equals(request.get(key));
            }
            if (match) {
                result.add(e);
            }
        }
        return result;
    }

    /** The first of allBy; an error when there is none. */
    Element byAttributes(String name, Request request, String... keys) {
        List<Element> found = allBy(name, request, keys);
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no " + name + " for " + request.params);
        }
        return found.get(0);
    }

    /** The member whose field has that value, or null. */
    public Element member(String field, String value) {
        for (Element member : all("member")) {
            if (!value.isEmpty() && text(member, field).equals(value)) {
                return member;
            }
        }
        return null;
    }

    /**
     * One level of the regions (country, state, city or area) under the parent with that id, each
     * as a <list> with the ids of its chain (smcoid, smsid, smcid, smaid), its name under the
     * level's tag and, for areas, its coordinates.
     */
    String regions(String level, String parentId) {
        StringBuilder sb = new StringBuilder();
        for (Element region : all(level)) {
            Element parent = (Element) region.getParentNode();
            if (!level.equals("country") && !parent.getAttribute(ID.get(parent.getTagName())).equals(parentId)) {
                continue;
            }
            sb.append("<list>");
            for (Element e = region; ID.containsKey(e.getTagName()); e = (Element) e.getParentNode()) {
                sb.append(tag(ID.get(e.getTagName()), e.getAttribute(ID.get(e.getTagName()))));
            }
            sb.append(tag(level, region.getAttribute("name")));
            if (region.hasAttribute("lat")) {
                sb.append(tag("lat", region.getAttribute("lat"))).append(tag("lng", region.getAttribute("lng")));
            }
            sb.append("</list>");
        }
        return sb.toString();
    }

    private static final Map<String, String> ID = Map.of("country", "smcoid", "state", "smsid", "city", "smcid",
            "area", "smaid");

    /** The element children of a node. */
    public static List<Element> children(Node parent, String name) {
        List<Element> result = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || n.getNodeName().equals(name))) {
                result.add((Element) n);
            }
        }
        return result;
    }

    /** The text of a child element, "" when there is none. */
    public static String text(Element parent, String child) {
        List<Element> found = children(parent, child);
        return found.isEmpty() ? "" : found.get(0).getTextContent();
    }

    /** Sets (or adds) a child element's text; tests change the data this way. */
    public static void set(Element parent, String child, String value) {
        List<Element> found = children(parent, child);
        Element element = found.isEmpty() ? (Element) parent.appendChild(
                parent.getOwnerDocument().createElement(child)) : found.get(0);
        element.setTextContent(value);
    }

    /** The node written as XML, without a declaration. */
    static String xml(Node node) {
        try {
            StringWriter out = new StringWriter();
            javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.transform(new DOMSource(node), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The children of a node written as XML. */
    static String inner(Node node) {
        StringBuilder sb = new StringBuilder();
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            sb.append(xml(n));
        }
        return sb.toString();
    }

    /** One element with escaped text. */
    static String tag(String name, String value) {
        return "<" + name + ">" + escape(value) + "</" + name + ">";
    }

    static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
