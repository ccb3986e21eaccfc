// Stand-in for the app-list SOAP service that GetAppsTask calls (the real one can't be had): answers
// getListApps over HTTP on 127.0.0.1 with getListApps_Result, a JSON array whose first object has
// error_code (0, or 1 when the request's skey is not the key given here) and list_apps, the JSON
// array of apps (title, link_detail, icon_url) in the data file given here.
// Start: java -cp target/classes appservice.AppListServer <port> <key> <apps.json>
package appservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;

public class AppListServer {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public static void main(String[] args) throws IOException {
        final String key = args[1];
        final String apps = new String(Files.readAllBytes(Paths.get(args[2])), StandardCharsets.UTF_8).trim();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int status = 200;
                String body;
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    factory.setNamespaceAware(true);
                    Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
                    Node call = firstElement(request.getElementsByTagNameNS(ENV, "Body").item(0).getFirstChild());
                    if (!"getListApps".equals(call.getLocalName())) {
                        throw new IllegalArgumentException("No operation " + call.getLocalName());
                    }
                    String skey = null;
                    for (Node n = firstElement(call.getFirstChild()); n != null; n = firstElement(n.getNextSibling())) {
                        if ("skey".equals(n.getLocalName())) {
                            skey = n.getTextContent();
                        }
                    }
                    String result = key.equals(skey) ? "[{\"error_code\":0,\"list_apps\":" + apps + "}]"
                            : "[{\"error_code\":1,\"list_apps\":[]}]";
                    body = "<ns2:getListAppsResponse xmlns:ns2=\"" + call.getNamespaceURI() + "\"><getListApps_Result>"
                            + escape(result) + "</getListApps_Result></ns2:getListAppsResponse>";
                } catch (Exception e) {
                    status = 500;
                    body = "<S:Fault><faultcode>S:Client</faultcode><faultstring>" + escape(String.valueOf(e))
                            + "</faultstring></S:Fault>";
                }
                byte[] response = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"" + ENV + "\"><S:Body>"
                        + body + "</S:Body></S:Envelope>").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                exchange.sendResponseHeaders(status, response.length);
                OutputStream out = exchange.getResponseBody();
                out.write(response);
                out.close();
            }
        });
        server.start();
        System.out.println("AppListServer on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static Node firstElement(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return node;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
