/*
 * Stand-in for the FW data source, a server that can't be had here: a small HTTP server on
 * loopback that answers the request XML of FWConnect from a data file. It is not the real
 * data source.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class FWDataSource {
    private FWDataSource() {

    }

    // Usage: port dataFile authToken sessionId...
    public static void main(String[] args) throws Exception {
        Set<String> sessionIds = new HashSet<String>(Arrays.asList(args).subList(3, args.length));
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]), args[2], sessionIds);
        System.out.println("FW data source stand-in on " + server.getAddress());
    }

    // it will start the stand-in on the loopback port (0 for a free one).
    public static HttpServer start(int port, File dataFile, final String authToken,
                                   final Set<String> sessionIds) throws Exception {
        final Document data =
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dataFile);
        HttpServer server =
            HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    if (!authToken.equals(exchange.getRequestHeaders().getFirst("X-Auth-Token"))) {
                        exchange.sendResponseHeaders(401, -1);
                        return;
                    }
                    byte[] body = answer(data, exchange.getRequestBody(), sessionIds);
                    exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                } catch (Exception e) {
                    exchange.sendResponseHeaders(400, -1);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    // it will build the response Body for one request.
    private static byte[] answer(Document data, InputStream requestBody, Set<String> sessionIds)
        throws Exception {
        Document request =
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(requestBody);
        Document response =
            DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element body = response.createElement("Body");
        response.appendChild(body);
        // GetDashboards answers the Dashboard elements, GetCharts the Chart elements.
        String requestName = text(request, "Request");
        String element = "GetDashboards".equals(requestName) ? "Dashboard"
            : "GetCharts".equals(requestName) ? "Chart" : null;
        String error = null;
        boolean isExpiredSession = false;
        if (!sessionIds.contains(text(request, "sessionID"))) {
            error = "Session expired";
            isExpiredSession = true;
        } else if (element == null) {
            error = "Unknown request: " + requestName;
        }
        add(body, "isError", String.valueOf(error != null));
        add(body, "isExpiredSession", String.valueOf(isExpiredSession));
        if (error != null) {
            add(body, "error", error);
        } else {
            NodeList items = data.getDocumentElement().getChildNodes();
            for (int i = 0; i < items.getLength(); i++) {
                if (items.item(i).getNodeName().equals(element)) {
                    body.appendChild(response.importNode(items.item(i), true));
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer()
            .transform(new DOMSource(response), new StreamResult(out));
        return out.toByteArray();
    }

    // it will return the text of the first element of that name, or null.
    private static String text(Document doc, String tagName) {
        Node node = doc.getElementsByTagName(tagName).item(0);
        return node == null ? null : node.getTextContent();
    }

    private static void add(Element parent, String tagName, String text) {
        Element element = parent.getOwnerDocument().createElement(tagName);
        element.setTextContent(text);
        parent.appendChild(element);
    }
}
