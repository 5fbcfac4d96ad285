package com.ixdaria.support;

import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * The project's web application (src/main/webapp) at /cbs in embedded Tomcat on 127.0.0.1, its
 * home (cbs.home) in tmp/cbs with system user "system"/"s3cret" and the further settings a test
 * gives, Tomcat's folder in tmp/tomcat. Started with a folder it runs at once; as a
 * {@code @RegisterExtension static} field it runs around a test class's tests in a temporary
 * folder of its own.
 */
public final class LocalWebApp implements AutoCloseable, BeforeAllCallback, AfterAllCallback
{
    private final String settings;

    private Tomcat tomcat;

    private Path own;

    public Path home;

    public int port;

    /** http://127.0.0.1:port/cbs */
    public String base;

    /** An extension for a test class, with the system user's settings only. */
    public LocalWebApp()
    {
        // This form does not start. beforeAll does, in a temporary folder of its own.
        settings = "";
    }

    public LocalWebApp(Path tmp) throws Exception
    {
        this(tmp, "");
    }

    /** settings: more lines of conf/settings.properties, each ending in a line feed. */
    public LocalWebApp(Path tmp, String settings) throws Exception
    {
        this.settings = settings;
        start(tmp);
    }

    private void start(Path tmp) throws Exception
    {
        home = tmp.resolve("cbs");
        Files.createDirectories(home.resolve("conf"));
        // settings follows the system user's lines. A repeated key written later in a properties
        // file takes the later value.
        Files.writeString(home.resolve("conf/settings.properties"), "SystemUser=system\nSystemPwd=s3cret\n" + settings);
        // cbs.home is JVM-wide and close clears it, so only one instance can run at a time in a
        // JVM.
        System.setProperty("cbs.home", home.toString());
        tomcat = new Tomcat();
        tomcat.setBaseDir(tmp.resolve("tomcat").toString());
        // Port 0 lets Tomcat pick a free port; getLocalPort gives the bound port only after start.
        tomcat.setPort(0);
        // Binds the connector to loopback only.
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        tomcat.addWebapp("/cbs", webapp().getAbsolutePath());
        tomcat.start();
        port = tomcat.getConnector().getLocalPort();
        base = "http://127.0.0.1:" + port + "/cbs";
    }

    @Override
    public void beforeAll(ExtensionContext context) throws Exception
    {
        // own is set only in the extension form, and afterAll deletes it.
        own = Files.createTempDirectory("cbs");
        start(own);
    }

    @Override
    public void afterAll(ExtensionContext context) throws Exception
    {
        close();
        try (Stream<Path> all = Files.walk(own))
        {
            // Reverse order deletes children before their folders, so each folder is empty when
            // its turn comes.
            for (Path p : all.sorted(Comparator.reverseOrder()).toList())
            {
                Files.delete(p);
            }
        }
    }

    /**
     * src/main/webapp of the working folder or of the nearest folder above it that has one.
     */
    public static File webapp()
    {
        // Walks up from the working folder, so a run from the project root or from a folder below
        // it finds the same webapp. The web.xml check passes over a src/main/webapp that has none.
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile())
        {
            File w = new File(d, "src/main/webapp");
            if (new File(w, "WEB-INF/web.xml").isFile())
            {
                return w;
            }
        }
        throw new IllegalStateException("no src/main/webapp");
    }

    /** A browser: keeps its session cookie, follows redirects. */
    public static HttpClient client()
    {
        // The CookieManager keeps the session cookie across requests, so one client stays signed
        // in. Each call makes a separate browser.
        return HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
    }

    public static String form(String name, String pwd)
    {
        // Encoding keeps a "&" or "=" in a name or password inside its own field.
        return "loginName=" + URLEncoder.encode(name, StandardCharsets.UTF_8) + "&password=" + URLEncoder.encode(pwd, StandardCharsets.UTF_8);
    }

    public HttpResponse<String> get(HttpClient c, String path) throws Exception
    {
        return c.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** Posts the form body (application/x-www-form-urlencoded). */
    public HttpResponse<String> post(HttpClient c, String path, String body) throws Exception
    {
        return c.send(HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** Posts the JSON body with a new client, with the given headers (name, value, ...). */
    /** Holds the answer to each request whose path ends so for the given time after the server made it (a slow network). */
    public void delayAnswers(String pathEnd, long millis)
    {
        // A valve on the host covers every request until Tomcat stops. Nothing here removes it.
        tomcat.getHost().getPipeline().addValve(new org.apache.catalina.valves.ValveBase()
        {
            @Override
            public void invoke(org.apache.catalina.connector.Request request, org.apache.catalina.connector.Response response)
                throws java.io.IOException, jakarta.servlet.ServletException
            {
                // The rest of the pipeline runs first, then the sleep, so the server's work is
                // done before the wait.
                getNext().invoke(request, response);
                if (request.getRequestURI().endsWith(pathEnd))
                {
                    try
                    {
                        Thread.sleep(millis);
                    }
                    catch (InterruptedException e)
                    {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        });
    }

    public HttpResponse<String> postJson(String path, String json, String... headers) throws Exception
    {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(json));
        if (headers.length > 0)
        {
            // headers takes name, value pairs; an odd count throws IllegalArgumentException.
            b.headers(headers);
        }
        // A new client has no cookies, so this request carries no browser session.
        return HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    /** Signs c in as the system user; answers the page it lands on. */
    public HttpResponse<String> signIn(HttpClient c) throws Exception
    {
        // Redirects are followed, so the answer is the page after the logon's redirect.
        return post(c, "/system/Logon.do", form("system", "s3cret"));
    }

    /** A new browser signed in as the system user. */
    public HttpClient systemUser() throws Exception
    {
        HttpClient c = client();
        signIn(c);
        return c;
    }

    @Override
    public void close() throws Exception
    {
        tomcat.stop();
        tomcat.destroy();
        // Cleared so a later instance does not see this home.
        System.clearProperty("cbs.home");
    }
}
