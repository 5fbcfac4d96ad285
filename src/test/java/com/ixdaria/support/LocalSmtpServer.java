/*
 * Accepts SMTP conversations on a loopback socket in one background daemon thread and records each
 * message so that tests can inspect mails. Connections are served one at a time. serve() greets
 * the client, answers each command line, and appends the authentication, sender and recipient
 * lines to a buffer. When DATA ends, it adds the buffer to the shared list and clears it. close()
 * closes the server socket, which makes accept fail and ends the loop.
 */
package com.ixdaria.support;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A local SMTP server for tests, on 127.0.0.1 and a free port: it takes every mail (AUTH PLAIN, MAIL,
 * RCPT, DATA) and keeps it as "AUTH login / FROM from / TO to" lines followed by the message.
 */
public final class LocalSmtpServer implements AutoCloseable
{
    /**
     * Copy-on-write, because the serving thread adds to it while the test thread reads it.
     */
    public final List<String> mails = new CopyOnWriteArrayList<String>();

    public final int port;

    private final ServerSocket server;

    public LocalSmtpServer() throws Exception
    {
        // A backlog of 5, bound to loopback only; port 0 asks the system for a free port.
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        port = server.getLocalPort();
        Thread t = new Thread(this::serve, "local-smtp");
        // A daemon thread does not keep the JVM from exiting.
        t.setDaemon(true);
        t.start();
    }

    private void serve()
    {
        while (!server.isClosed())
        {
            try (Socket s = server.accept())
            {
                // A 10 s read timeout makes a stalled client throw, so the loop moves on to the
                // next connection instead of waiting forever.
                s.setSoTimeout(10000);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                out.write("220 localhost\r\n");
                out.flush();
                StringBuilder mail = new StringBuilder();
                for (String line; (line = in.readLine()) != null; )
                {
                    String reply = "250 OK";
                    if (line.startsWith("EHLO"))
                    {
                        reply = "250-localhost\r\n250 AUTH PLAIN";
                    }
                    else if (line.startsWith("AUTH PLAIN "))
                    {
                        // AUTH PLAIN carries base64 of authorization id, NUL, login, NUL,
                        // password; for example "\0ann\0pw" splits into "", "ann" and "pw", so
                        // p[1] and p[2] are the login and the password.
                        String[] p = new String(java.util.Base64.getDecoder().decode(line.substring(11)), StandardCharsets.UTF_8).split("\0");
                        mail.append("AUTH ").append(p[1]).append(' ').append(p[2]).append("\r\n");
                        reply = "235 OK";
                    }
                    else if (line.startsWith("MAIL FROM:") || line.startsWith("RCPT TO:"))
                    {
                        // Keeps whatever follows the first colon as given, e.g. "MAIL FROM:<x>" is
                        // recorded as "FROM <x>".
                        mail.append(line.startsWith("MAIL") ? "FROM " : "TO ").append(line.substring(line.indexOf(':') + 1)).append("\r\n");
                    }
                    else if (line.equals("DATA"))
                    {
                        out.write("354 go on\r\n");
                        out.flush();
                        // Reads until the lone dot line; a client that closes early gives null
                        // here, and the resulting exception is caught below as a broken
                        // conversation.
                        for (String d; !".".equals(d = in.readLine()); )
                        {
                            // Undoes dot-stuffing: a line sent as "..x" is stored as ".x".
                            mail.append(d.startsWith("..") ? d.substring(1) : d).append("\r\n");
                        }
                        // After the message is stored, the loop falls through and sends the
                        // default 250 OK as the reply to the final dot.
                        mails.add(mail.toString());
                        mail.setLength(0);
                    }
                    else if (line.equals("QUIT"))
                    {
                        out.write("221 bye\r\n");
                        out.flush();
                        // Breaks before the shared reply so that only 221 is sent; leaving the try
                        // block then closes the socket.
                        break;
                    }
                    out.write(reply + "\r\n");
                    out.flush();
                }
            }
            catch (Exception e)
            {
                // a broken conversation or the closed server socket: wait for the next one
            }
        }
    }

    @Override
    public void close() throws Exception
    {
        server.close();
    }
}
