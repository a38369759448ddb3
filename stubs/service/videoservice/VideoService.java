/*
 * Stand-in for the app's .NET SOAP 1.1 web service (ws_welvarel.asmx), which can't be had here.
 * It answers POSTs at /welvarel/ws_welvarel.asmx on a loopback port from a data file of videos,
 * one "category,id,title,duration,dd/MM/yyyy" line each, read anew for every call:
 * get_videolist(packagename) returns every video, get_videolist_search(packagename, name) those
 * whose title contains name, ignoring case; any other call gets a soap:Fault.
 */
package videoservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Runs the JDK's HttpServer on a free loopback port instead of a remote host, so the app reaches
 * it only through useAsProxy. Each POST is parsed as a namespace-aware DOM, and the first element
 * of soap:Body must be one of the two calls in ns_welvarel, with a SOAPAction of ns_welvarel/ and
 * the call's name. Matching CSV lines go back, trimmed and escaped, as string elements of the
 * call's Result element, while any exception becomes a soap:Client fault with status 500.
 */
public class VideoService {

    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String NAMESPACE = "ns_welvarel";

    private final HttpServer server;
    private final Path data;

    public VideoService(Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/welvarel/ws_welvarel.asmx", this::handle);
        server.start();
    }

    /**
     * The setting that reaches the stand-in: every http request of this JVM goes through its
     * loopback port, whatever host it names.
     */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element soapBody = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS(ENV, "Body").item(0);
            Element call = firstElement(soapBody);
            String method = call.getLocalName();
            String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
            if (!NAMESPACE.equals(call.getNamespaceURI()) || !action.equals(NAMESPACE + "/" + method)
                    || !(method.equals("get_videolist") || method.equals("get_videolist_search"))) {
                throw new IllegalArgumentException("Server did not recognize the value of HTTP Header SOAPAction: " + action);
            }
            String name = method.equals("get_videolist") ? "" : parameter(call, "name").toLowerCase(Locale.ROOT);
            StringBuilder result = new StringBuilder();
            for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
                String[] fields = line.split(",");
                if (fields.length >= 5 && fields[2].toLowerCase(Locale.ROOT).contains(name)) {
                    result.append("<string>").append(escape(line.trim())).append("</string>");
                }
            }
            body = "<" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>" + result
                    + "</" + method + "Result></" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] answer = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static Element firstElement(Element parent) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        throw new IllegalArgumentException("Empty soap:Body");
    }

    private static String parameter(Element call, String name) {
        Node node = call.getElementsByTagNameNS(NAMESPACE, name).item(0);
        if (node == null) {
            throw new IllegalArgumentException("Missing parameter " + name);
        }
        return node.getTextContent();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
