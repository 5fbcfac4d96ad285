/*
 * Replaces the SOCKS 4 tunnel with a SOCKS 5 handshake, while the socket pool and acquireSocket
 * come from HttpSocks4Client. tunnel sends a greeting, logs in with user and password when the
 * proxy picks that method, sends a connect request, then reads and discards the bound address. The
 * returned socket carries the HTTP traffic. Any IOException closes the socket before it is
 * rethrown.
 */
package com.ixdaria.http;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The client through a SOCKS 5 proxy, logging in with the proxy's user and password when a user
 * is given.
 */
public class HttpSocks5Client extends HttpSocks4Client
{
    public HttpSocks5Client(String sProxyHost, String sProxyPort, String sProxyUser, String sProxyPassword)
    {
        super(sProxyHost, sProxyPort, sProxyUser, sProxyPassword);
    }

    @Override
    protected Socket tunnel(String sIP, String sHost, String sPort) throws IOException
    {
        Socket s = HttpsClient.open(proxyHost, proxyPort, timeout);
        try
        {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            // A null, empty or blank user counts as none, so only the no-login method is offered.
            boolean bWithUser = proxyUser != null && !"".equals(proxyUser.trim());
            // methods offered: 0 no login, 2 user and password
            out.write(bWithUser ? new byte[] {5, 2, 0, 2} : new byte[] {5, 1, 0});
            out.flush();
            byte[] choice = new byte[2];
            in.readFully(choice);
            // If the proxy picks method 2 when it was not offered, or picks any method other than
            // 0 or 2, the else branch fails.
            if (choice[1] == 2 && bWithUser)
            {
                byte[] user = proxyUser.getBytes(StandardCharsets.UTF_8);
                // A null password is sent with length zero.
                byte[] pwd = (proxyPassword == null ? "" : proxyPassword).getBytes(StandardCharsets.UTF_8);
                ByteArrayOutputStream login = new ByteArrayOutputStream();
                login.write(1);
                login.write(user.length);
                login.write(user);
                login.write(pwd.length);
                login.write(pwd);
                out.write(login.toByteArray());
                out.flush();
                // Reuses the two-byte buffer for the login reply, whose second byte is 0 when the
                // proxy accepts the user.
                in.readFully(choice);
                if (choice[1] != 0)
                {
                    throw new IOException("[HttpSocks5Client] proxy " + proxyHost + ":" + proxyPort + " refused the user " + proxyUser);
                }
            }
            else if (choice[1] != 0)
            {
                throw new IOException("[HttpSocks5Client] proxy " + proxyHost + ":" + proxyPort + " takes none of the offered logins");
            }
            // Unlike SOCKS 4, a 16-byte IPv6 address is sent as is with address type 4.
            byte[] ip = InetAddress.getByName(sIP).getAddress();
            int port = Integer.parseInt(sPort);
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            // VER 5, CMD 1 (connect), RSV, ATYP 1 (IPv4) or 4 (IPv6), address, port
            request.write(new byte[] {5, 1, 0, (byte) (ip.length == 4 ? 1 : 4)});
            request.write(ip);
            // The port goes high byte first, so port 443 is written as 1 then 187.
            request.write(port >> 8);
            request.write(port);
            out.write(request.toByteArray());
            out.flush();
            byte[] head = new byte[4];
            in.readFully(head);
            if (head[1] != 0)
            {
                throw new IOException("[HttpSocks5Client] proxy " + proxyHost + ":" + proxyPort + " refused "
                        + sIP + ":" + sPort + " (code " + (head[1] & 0xff) + ")");
            }
            // the bound address and port the reply ends with
            int n = (head[3] == 1) ? 4 : (head[3] == 4) ? 16 : in.readUnsignedByte();
            // The two extra bytes are the port. For an IPv4 reply this reads 6 bytes, and for a
            // domain-name reply the length byte has just been read. This leaves the stream at the
            // first byte of tunnelled data.
            in.readFully(new byte[n + 2]);
            return s;
        }
        catch (IOException e)
        {
            s.close();
            throw e;
        }
    }
}
