package stubs.licence;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Stand-in for the licence server: an HTTPS server on 127.0.0.1 (its key and certificate from a
 * PKCS12 key store) that keeps each licence request it is sent and always refuses it, echoing
 * the request's licensee and product key. Start: java stubs.licence.LicenceServer PORT KEYSTORE PASSWORD
 */
public class LicenceServer
{
    private final HttpsServer server;

    private final List<String> requests = new CopyOnWriteArrayList<>();

    public LicenceServer(int port, File keyStore, char[] password) throws Exception
    {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore))
        {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/als/", ex ->
        {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(ex.getRequestURI() + "\n" + body);
            byte[] answer = refusal(body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/xml");
            ex.sendResponseHeaders(200, answer.length);
            try (OutputStream out = ex.getResponseBody())
            {
                out.write(answer);
            }
        });
        server.start();
    }

    /**
     * The refusal of a request: its action, type, licensee and product key, no licence key.
     */
    private static String refusal(String request)
    {
        String action = "", type = "", licensee = "", productKey = "";
        try
        {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new java.io.ByteArrayInputStream(request.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            action = root.getAttribute("action");
            type = root.getAttribute("type");
            Element key = (Element) root.getElementsByTagName("key").item(0);
            if (key != null)
            {
                licensee = key.getAttribute("licensee");
                productKey = key.getAttribute("product-key");
            }
        }
        catch (Exception e)
        {
            return answer(action, type, licensee, productKey, "Unreadable request: " + e.getMessage());
        }
        return answer(action, type, licensee, productKey, "No licence for licensee '" + licensee + "' and product key '" + productKey + "'");
    }

    private static String answer(String action, String type, String licensee, String productKey, String msg)
    {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><licence action=\"" + esc(action) + "\" type=\"" + esc(type) + "\"><key licensee=\""
            + esc(licensee) + "\" product-key=\"" + esc(productKey) + "\" licence-key=\"\"/><response type=\"REFUSED\" message=\"" + esc(msg)
            + "\"/></licence>";
    }

    private static String esc(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    /**
     * The requests received: each its path and query, a newline, and its body.
     */
    public List<String> getRequests()
    {
        return requests;
    }

    public void stop()
    {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception
    {
        new LicenceServer(Integer.parseInt(args[0]), new File(args[1]), args[2].toCharArray());
    }
}
