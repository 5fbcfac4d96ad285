package com.ixdaria.obs.core.ers;

import com.ixdaria.obs.core.CorePaths;
import com.ixdaria.obs.core.CoreSettings;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.DbsException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import lombok.SneakyThrows;

/**
 * Sends the server's mails through the SMTP servers of the server settings (table EMAIL_SERVER, the
 * enabled ones by ID: the next is tried when one fails; STARTTLS where TLS is Y, AUTH PLAIN where a
 * login name is set). With no SMTP server set, each mail is written as one RFC 822 file into the mail
 * folder (CorePaths), where a mail transfer agent picks it up. The sender is the setting "MailFrom".
 */
public class EmailSender
{
    /**
     * Mails the user's login name and password to each of the user's contacts.
     */
    @SneakyThrows
    public static void sendForgotPwdEmail(User user)
    {
        List<String> emails = ObsManager.getDbsManager().getUserContactEmails(user.getName());
        // With no contact address, nothing is sent and the caller gets an error.
        if (emails.isEmpty())
        {
            throw new DbsException("[Error] User '" + user.getName() + "' has no contact e-mail address");
        }
        String from = CoreSettings.getSetting("MailFrom");
        String body = "Login name: " + user.getName() + "\r\nPassword: " + user.getPwd() + "\r\n";
        for (String to : emails)
        {
            send((from == null) ? "cbs@localhost" : from, to, "Forgot password", body);
        }
    }

    static void send(String from, String to, String subject, String body) throws Exception
    {
        deliver(from, to, "From: " + from + "\r\nTo: " + to + "\r\nSubject: " + subject + "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + body);
    }

    private static void deliver(String from, String to, String mail) throws Exception
    {
        List<String[]> servers = new ArrayList<String[]>();
        try (Connection conn = ObsManager.getDbsManager().getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT HOST, PORT, LOGIN_NAME, PASSWORD, TLS FROM EMAIL_SERVER WHERE ENABLED = 'Y' ORDER BY ID");
            ResultSet rs = ps.executeQuery())
        {
            while (rs.next())
            {
                servers.add(new String[] {rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5)});
            }
        }
        if (servers.isEmpty())
        {
            File folder = CorePaths.mailFolder;
            folder.mkdirs();
            // createTempFile gives each mail a unique name, so mails sent together never overwrite
            // each other.
            Files.write(File.createTempFile("mail-", ".eml", folder).toPath(), mail.getBytes(StandardCharsets.UTF_8));
            return;
        }
        IOException failed = null;
        // Only an IOException moves on to the next server. Any other exception, such as a PORT
        // that is not a number, ends the delivery.
        for (String[] server : servers)
        {
            try
            {
                smtp(server[0], Integer.parseInt(server[1]), server[2], server[3], "Y".equals(server[4]), from, to, mail);
                return;
            }
            catch (IOException e)
            {
                failed = e;
            }
        }
        // servers is not empty here, so at least one attempt was made and failed holds the last
        // server's error.
        throw failed;
    }

    private static void smtp(String host, int port, String login, String password, boolean tls, String from, String to, String mail) throws IOException
    {
        try (Socket plain = new Socket())
        {
            // Connecting waits at most 10 s, and each reply read waits at most 30 s.
            plain.connect(new InetSocketAddress(host, port), 10000);
            plain.setSoTimeout(30000);
            Socket socket = plain;
            // Pass 0 runs on the plain socket. After STARTTLS, pass 1 runs on the TLS socket and
            // sends EHLO again. The server's greeting is read only on pass 0.
            for (int pass = 0; ; pass++)
            {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                if (pass == 0)
                {
                    reply(in, '2');
                }
                command(in, out, "EHLO localhost", '2');
                if (tls && (pass == 0))
                {
                    command(in, out, "STARTTLS", '2');
                    // autoClose true lets closing the TLS socket close the plain one. The
                    // try-with-resources closes the plain socket either way.
                    SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(plain, host, port, true);
                    SSLParameters params = ssl.getSSLParameters();
                    // This makes the handshake check the certificate against the host name, not
                    // only against the trust chain.
                    params.setEndpointIdentificationAlgorithm("HTTPS");
                    ssl.setSSLParameters(params);
                    ssl.startHandshake();
                    socket = ssl;
                    continue;
                }
                if (!login.isEmpty())
                {
                    // The SASL PLAIN form is an empty authorization id, NUL, the login, NUL, the
                    // password. Login "a" with password "b" gives "\0a\0b", sent as "AGEAYg==".
                    command(in, out, "AUTH PLAIN " + Base64.getEncoder().encodeToString(("\0" + login + "\0" + password).getBytes(StandardCharsets.UTF_8)), '2');
                }
                command(in, out, "MAIL FROM:<" + from + ">", '2');
                command(in, out, "RCPT TO:<" + to + ">", '2');
                command(in, out, "DATA", '3');
                // CRLF lines, a line that starts with a dot doubled
                command(in, out, mail.replaceAll("\r?\n", "\r\n").replace("\r\n.", "\r\n..") + "\r\n.", '2');
                command(in, out, "QUIT", '2');
                return;
            }
        }
    }

    private static void command(BufferedReader in, Writer out, String line, char expected) throws IOException
    {
        out.write(line + "\r\n");
        out.flush();
        reply(in, expected);
    }

    /** Reads a reply (its last line is "NNN text"); one whose code does not start with expected is an error. */
    private static void reply(BufferedReader in, char expected) throws IOException
    {
        String line;
        do
        {
            line = in.readLine();
            if (line == null)
            {
                throw new IOException("[EmailSender.smtp] The SMTP server closed the connection");
            }
        }
        while ((line.length() > 3) && (line.charAt(3) == '-'));
        // Only the first digit is compared, so any 2xx counts as success.
        if (line.isEmpty() || (line.charAt(0) != expected))
        {
            throw new IOException("[EmailSender.smtp] " + line);
        }
    }

    /**
     * Mails a message (HTML or plain text) to one address, from the setting "MailFrom".
     */
    public static void sendMail(String to, String subject, String body, boolean html) throws Exception
    {
        String from = CoreSettings.getSetting("MailFrom");
        from = (from == null) ? "cbs@localhost" : from;
        deliver(from, to, "From: " + from + "\r\nTo: " + to + "\r\nSubject: " + subject + "\r\nContent-Type: "
            + (html ? "text/html" : "text/plain") + "; charset=UTF-8\r\n\r\n" + body);
    }
}
