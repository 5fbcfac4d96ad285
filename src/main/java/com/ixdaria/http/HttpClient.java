/*
 * Sends HTTP/1.1 GET and POST requests over raw sockets taken from one socket pool shared by every
 * instance, and returns the response body as a KeepAliveStream that starts just after the response
 * headers. Each request first finds an IP: a dotted IPv4 literal is used as is, and any other host
 * goes through a per-instance list of IpAlias entries. It then acquires and configures a socket,
 * writes a hand-built request header (and the body for POST), reads the response header byte by
 * byte, and takes cookies, status, length, chunking and keep-alive from it. On an IOException the
 * partly built stream is closed and the request is retried, first on the same IP when the failed
 * socket was a reused one, then on each untried IP of the alias, before the exception is rethrown.
 * Cookies from the latest response replace the instance's cookie list.
 */
package com.ixdaria.http;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import lombok.SneakyThrows;

/**
 * An instance is not bound to one host, because each call names the host and port. It keeps only
 * credentials, the timeout, its IP aliases and the cookies of the last response it parsed.
 */
public class HttpClient
        implements HttpTransport
{

    /**
     * The size in bytes (32 KB) of the stream buffers around the socket and of the socket's send
     * and receive buffers set in configureSocket.
     */
    private static final int HTTP_BUFFER_SIZE = 32768;

    /**
     * Static, so every HttpClient in the JVM draws sockets from this one pool. Each
     * KeepAliveStream is also handed this pool.
     */
    protected static SocketPool socketPool = new SocketPool();

    static {
        // Runs once when the class loads and sets process-wide properties. The values are
        // milliseconds: 180000 is 3 minutes to connect and 900000 is 15 minutes to read.
        System.setProperty("sun.net.client.defaultConnectTimeout", "180000");
        System.setProperty("sun.net.client.defaultReadTimeout", "900000");

        // Limit how long resolved (and failed) host lookups are cached
        Security.setProperty("sun.net.inetaddr.ttl", "10800");
        // Both names get 10800 seconds, which is 3 hours for a successful lookup.
        Security.setProperty("networkaddress.cache.ttl", "10800");

        // A failed lookup is cached for only 60 seconds, so a host that did not resolve is looked
        // up again after a minute.
        Security.setProperty("sun.net.inetaddr.negative.ttl", "60");
        Security.setProperty("networkaddress.cache.negative.ttl", "60");
    }

    /////////// Instance variables /////////////////
    protected String prefix;
    /**
     * Set by the constructors; the public constructors pass "" and "0".
     */
    protected String version;
    // /////////////////////////////////
    protected boolean useProxy = false;
    // /////////////////////////////////
    protected String proxyUser;
    /**
     * The Proxy-Authorization header is only sent when this user is non-blank and useProxy is
     * true.
     */
    protected String proxyPassword;
    // /////////////////////////////////
    protected String username;
    /**
     * Sent as Basic Authorization whenever username is non-blank. A null password then encodes as
     * the text "null", because of Java string concatenation.
     */
    protected String password;

    /**
     * In milliseconds. It is applied as SO_TIMEOUT to every socket in configureSocket and passed
     * to each WriteGuard.
     */
    protected int timeout = 300000; // 5 min
    /**
     * Cleared and refilled by parseCookies on every response header that is read, so it only holds
     * the cookies of the latest response.
     */
    private ArrayList cookies = new ArrayList(10);
    /**
     * Holds IpAlias objects looked up by exact hostname; every access synchronizes on this list.
     */
    private ArrayList ipAliases = new ArrayList(10);

    /**
     * No credentials and a 300000 ms (5 minute) socket timeout.
     */
    public HttpClient() {
        this(null, null, 300000);
    }

    public HttpClient(String sUsername, String sPassword) {
        this(sUsername, sPassword, 300000);
    }

    public HttpClient(String sUsername, String sPassword, int iTimeOut) {
        // Public constructors end here with no proxy credentials, prefix "" and version "0".
        this("", "0", null, null, iTimeOut, sUsername, sPassword);
    }

    /**
     * Full constructor for subclasses, which can also supply proxy credentials.
     */
    protected HttpClient(
            String prefix,
            String version,
            String proxyUser,
            String proxyPassword,
            int iTimeOut,
            String sUsername,
            String sPassword) {
        this.prefix = prefix;
        this.version = version;
        // ///////////////////////////////////
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
        // ///////////////////////////////////
        this.timeout = iTimeOut;
        // ///////////////////////////////////
        username = sUsername;
        password = sPassword;
    }

    /**
     * Returns the live list rather than a copy, so the next response's parseCookies clears what a
     * caller holds.
     */
    public List getCookies() {
        return cookies;
    }

    /***
     * @Parameters
     *            - sHost: host name or IP address
     *            - sPort: port
     *            - sPath: request path
     *            - oMap: hash map contains parameters
     */
    public InputStream doGet(String sHost, String sPort, String sPath, HashMap oMap) throws IOException {
        // A plain GET sends no Cookie header.
        return this.doGetWithCookies(sHost, sPort, sPath, oMap, null);
    }

    @SneakyThrows
    public InputStream doGetWithCookies(
            String sHost, String sPort, String sPath, HashMap oMap, String sCookieMap) {
        if (debug) {
            System.out.println(
                    LogUtil.getLogPrefix()
                            + getThreadInfo()
                            + "["
                            + getLogName()
                            + ".doGet]"
                            + " sHost="
                            + sHost
                            + ""
                            + " sPort="
                            + sPort
                            + " sPath="
                            + sPath
                            + " sCookieMap="
                            + sCookieMap);
        }

        PooledSocket oSocketPool = null;
        Socket inSocket = null;
        OutputStream os = null;
        InputStream inputStr = null;
        ArrayList oList = null;

        IpAlias oIPA = null;

        String sIP = null;
        // An IP literal has no alias, so a failure on it can only be retried on a fresh socket,
        // never on another address.
        if (isIpAddress(sHost)) {
            sIP = sHost;
        } else {
            oIPA = this.findIpAlias(sHost);
            if (oIPA == null) {
                if (debug || trace) {
                    System.out.println(
                            LogUtil.getLogPrefix()
                                    + getThreadInfo()
                                    + "["
                                    + getLogName()
                                    + ".doPost] "
                                    + "Get New IPAlias.");
                }
                // addIpAlias may throw UnknownHostException, which escapes without any retry. The
                // alias is looked up again so that oIPA is the object stored in the list.
                this.addIpAlias(sHost);
                oIPA = this.findIpAlias(sHost);
            }
            // getIp(false) picks the first candidate; the retry path below calls getIp(true) and
            // nextIp.
            sIP = oIPA.getIp(false);
        }
        // Records every IP tried during this call, so the retry loop never picks the same address
        // twice.
        oList = new ArrayList(8);
        oList.add(sIP);

        while (sIP != null) {
            if (trace || debug) {
                System.out.println(LogUtil.getLogPrefix() + getThreadInfo() + "[" + getLogName() + ".doGet] sIP=" + sIP);
            }

            try {
                // Rebuilt on each pass; a null or empty map gives "", and then the URL carries no
                // "?".
                String sQueryStr = buildQueryString(oMap);
                String str_url = null;
                if ("".equals(sQueryStr)) {
                    str_url = getProtocol() + sHost + ":" + sPort + sPath;
                } else {
                    str_url = getProtocol() + sHost + ":" + sPort + sPath + "?" + sQueryStr;
                }

                // This check throws inside the try, so it goes through the catch path below like a
                // network failure. For a named host it is repeated on each untried IP before the
                // exception is rethrown.
                if (str_url.indexOf(" ") != -1) {
                    String sErrMsg =
                            "["
                                    + getLogName()
                                    + ".doGet]"
                                    + " sURL='"
                                    + str_url
                                    + "' cannot contain space characters.";
                    throw new IOException(sErrMsg);
                }
                // Synchronized per instance, and applies the timeout and buffer sizes to the
                // socket, whether it is new or reused.
                oSocketPool = acquireSocket(sIP, sHost, sPort);
                inSocket = oSocketPool.getSocket();
                if (debug) {
                    System.out.println(
                            LogUtil.getLogPrefix()
                                    + getThreadInfo()
                                    + "["
                                    + getLogName()
                                    + ".doGet] Socket Info: "
                                    + inSocket.toString());
                }

                if (debug) {
                    System.out.println(
                            LogUtil.getLogPrefix()
                                    + getThreadInfo()
                                    + "["
                                    + getLogName()
                                    + ".doGet] Start sending header to server ...");
                }

                // The -10 length is ignored, because buildRequestHeader writes "Content-Length: 0"
                // for every GET.
                String sHeader =
                        buildRequestHeader(str_url, sHost, sPort, false, -10, sCookieMap);

                WriteGuard writeGuard = null;

                // The write guard is optional here, set by guardWrites, while doPost always starts
                // one. The finally block cancels it whether the write succeeds or throws.
                if (guardWrites) {
                    writeGuard = WriteGuard.start(os, getLogName(), this.timeout);
                }

                try {
                    // The header goes to the unbuffered socket output as one byte array in the
                    // platform charset and is flushed at once.
                    os = inSocket.getOutputStream();
                    os.write(sHeader.getBytes());
                    os.flush();
                } finally {
                    if (writeGuard != null) {
                        writeGuard.cancel();
                    }
                }

                // Layers run raw socket stream, then a 32 KB buffer, then KeepAliveStream. The
                // KeepAliveStream gets the socket, the output stream and the pool, so the returned
                // stream is tied to this socket.
                inputStr = inSocket.getInputStream();
                inputStr = new BufferedInputStream(inputStr, HTTP_BUFFER_SIZE);
                inputStr = new KeepAliveStream(inSocket, inputStr, os, socketPool);

                if (debug) {
                    System.out.println(
                            LogUtil.getLogPrefix()
                                    + getThreadInfo()
                                    + "["
                                    + getLogName()
                                    + ".doGet] Finished sending header to server ...");
                    System.out.println(
                            LogUtil.getLogPrefix()
                                    + getThreadInfo()
                                    + "["
                                    + getLogName()
                                    + ".doGet] "
                                    + "Reading HTTP header from server ...");
                }

                /// ///////// Read HTTP header from server ///////////////
                String[] sHeaderArray = readHttpHeader(inputStr);

                if (debug) {
                    System.out.println(
                            LogUtil.getLogPrefix()
                                    + getThreadInfo()
                                    + "["
                                    + getLogName()
                                    + ".doGet] "
                                    + "Finished reading HTTP header from server.");
                }

                /// ///////// Get Cookies from HTTP header ///////////////
                parseCookies(sHeaderArray);

                /// ///////// Check Response Code ///////////////////
                checkResponseCode(sHeaderArray);

                // The three values are read only after checkResponseCode has passed. That call is
                // what stops a null header from reaching isKeepAlive, which does not check for
                // null.
                int iContentLen = getContentLength(sHeaderArray);
                boolean bKeepAlive = isKeepAlive(sHeaderArray); // check if socket keep alive
                boolean bIsChunked = isChunked(sHeaderArray); // response header "Transfer-Encoding: chunked"

                // A declared Content-Length wins over chunking: "Content-Length: 0" with
                // "Transfer-Encoding: chunked" gives length 0 and no chunking. Chunking is used
                // only when the length is -1.
                if (iContentLen < 0) {
                    ((KeepAliveStream) inputStr).setChunked(bIsChunked);
                } else {
                    ((KeepAliveStream) inputStr).setChunked(false);
                }

                if (debug) {
                    System.out.println(
                            LogUtil.getLogPrefix()
                                    + getThreadInfo()
                                    + "["
                                    + getLogName()
                                    + ".doGet] "
                                    + "isCunked="
                                    + bIsChunked);
                }

                ((KeepAliveStream) inputStr).setContentLength(iContentLen);
                ((KeepAliveStream) inputStr).setKeepAlive(bKeepAlive);

                // When the response has Connection: close or Proxy-Connection: close, the socket
                // is released to the pool with false before the caller reads the body. A
                // keep-alive socket is left to the KeepAliveStream.
                if (!bKeepAlive) {
                    socketPool.release(inSocket, false);
                }

                if (debug) {
                    System.out.println(
                            LogUtil.getLogPrefix()
                                    + getThreadInfo()
                                    + "["
                                    + getLogName()
                                    + ".doGet] "
                                    + "Getlength="
                                    + ((KeepAliveStream) inputStr).getLength());
                }
                // The caller takes over the stream and, through it, the socket.
                return inputStr;
            } catch (IOException ioe) {
                if (debug) {
                    System.out.println(
                            LogUtil.getLogPrefix()
                                    + getThreadInfo()
                                    + "["
                                    + getLogName()
                                    + ".doGet]"
                                    + "[IOException]"
                                    + ioe.getMessage());
                }

                // Once the stream has been wrapped, the KeepAliveStream aborts itself. Before
                // that, the socket and streams are closed directly, and any of them may still be
                // null.
                if (inputStr instanceof KeepAliveStream) {
                    ((KeepAliveStream) inputStr).abort();
                } else {
                    KeepAliveStream.closeAll(inSocket, inputStr, os);
                }

                // Runs for every failure, including one before any socket was acquired, when
                // inSocket is still null.
                socketPool.release(inSocket, true);
                // A failure on a socket the pool reports as not new keeps the same IP. Clearing
                // oSocketPool and falling out of the catch starts the next pass, which acquires a
                // socket again.
                if ((oSocketPool != null) && (!oSocketPool.isNew())) {
                    oSocketPool = null;

                    if (debug) {
                        System.out.println(
                                LogUtil.getLogPrefix()
                                        + getThreadInfo()
                                        + "["
                                        + getLogName()
                                        + ".doGet] "
                                        + "Try again using new socket. Error="
                                        + ioe.getMessage());
                    }

                } else {
                    // With an alias, the next address is chosen. If getIp(true) repeats the failed
                    // IP, nextIp is asked instead, and candidates already in oList are skipped.
                    // Example: aliases A and B, A fails on a new socket, getIp(true) returns A,
                    // nextIp returns B, and B is added and tried.
                    if (oIPA != null) {
                        do {
                            // Get another IP in case the IP given is problematic.
                            String sLastIP = sIP;
                            sIP = oIPA.getIp(true);
                            if (sLastIP.equals(sIP)) {
                                sIP = oIPA.nextIp();
                            }
                        } while ((sIP != null) && (oList.contains(sIP)));

                        // Every candidate has been tried, so the alias is reset and the original
                        // exception is rethrown below.
                        if (sIP == null) {
                            oIPA.reset();
                        } else {
                            oList.add(sIP);

                            if (trace || debug) {
                                System.out.println(
                                        LogUtil.getLogPrefix()
                                                + getThreadInfo()
                                                + "["
                                                + getLogName()
                                                + ".doGet]"
                                                + " Try again with another IP "
                                                + sIP
                                                + " because of "
                                                + ioe.getMessage());
                            }

                            continue;
                            // loop back to try a new IP
                        }
                    }
                    if (debug) {
                        System.out.println(
                                LogUtil.getLogPrefix()
                                        + getThreadInfo()
                                        + "["
                                        + getLogName()
                                        + ".doGet] "
                                        + "Error='"
                                        + ioe.getMessage()
                                        + "'");
                    }
                    // Reached for an IP literal, or when the alias has no untried address. The
                    // exception from the last attempt goes to the caller.
                    throw ioe;
                }
            }
        }
        // Only reached when the first IP was null, in which case this is null.
        return inputStr;
    }

    /**
     * Same resolve, retry and response handling as doGetWithCookies. The differences are that the
     * URL has no query string, the output is buffered, and the header and body are sent under a
     * WriteGuard that is always started.
     */
    public InputStream doPost(
            String sHost, String sPort, String sPath, PostBody oPostBody, String sCookieMap)
            throws IOException {
        if (debug) {
            System.out.println(
                    LogUtil.getLogPrefix()
                            + getThreadInfo()
                            + "["
                            + getLogName()
                            + ".doPost]["
                            + oPostBody.getType()
                            + "]"
                            + " sHost="
                            + sHost
                            + " sPort="
                            + sPort
                            + " sPath="
                            + sPath
                            + " sCookieMap="
                            + sCookieMap);
        }

        // Still null when acquireSocket fails; the catch block reads this to tell a reused socket
        // from a new one.
        PooledSocket oSocketPool = null;
        Socket inSocket = null;
        InputStream inputStr = null;

        IpAlias oIPA = null;
        OutputStream os = null;

        String sIP = null;
        if (isIpAddress(sHost)) {
            sIP = sHost;
        } else {
            oIPA = this.findIpAlias(sHost);
            if (oIPA == null) {
                if (debug || trace) {
                    System.out.println(
                            LogUtil.getLogPrefix()
                                    + getThreadInfo()
                                    + "["
                                    + getLogName()
                                    + ".doPost]["
                                    + oPostBody.getType()
                                    + "] "
                                    + "Get New IPAlias.");
                }
                this.addIpAlias(sHost);
                oIPA = this.findIpAlias(sHost);
            }
            sIP = oIPA.getIp(false);
        }

        // Same tried-IP list as in doGetWithCookies.
        ArrayList oList = new ArrayList(8);
        oList.add(sIP);

        while (sIP != null) {
            if (trace || debug) {
                System.out.println(
                        LogUtil.getLogPrefix()
                                + getThreadInfo()
                                + "["
                                + getLogName()
                                + ".doPost]["
                                + oPostBody.getType()
                                + "]"
                                + " sIP="
                                + sIP);
            }

            try {
                // POST parameters travel in the body, so the URL is only scheme, host, port and
                // path.
                String str_url = getProtocol() + sHost + ":" + sPort + sPath;
                if (str_url.indexOf(" ") != -1) {
                    String sErrMsg =
                            "["
                                    + getLogName()
                                    + ".doPost]["
                                    + oPostBody.getType()
                                    + "]"
                                    + " sURL='"
                                    + str_url
                                    + "' cannot contain space characters.";
                    throw new IOException(sErrMsg);
                }
                oSocketPool = acquireSocket(sIP, sHost, sPort);
                inSocket = oSocketPool.getSocket();
                if (debug) {
                    System.out.println(
                            LogUtil.getLogPrefix()
                                    + getThreadInfo()
                                    + "["
                                    + getLogName()
                                    + ".doPost]["
                                    + oPostBody.getType()
                                    + "]"
                                    + " Connected."
                                    + " Socket Info: "
                                    + inSocket.toString());
                }

                // The header and body collect in this 32 KB buffer and go out together at the
                // flush. The same buffered stream is later handed to the KeepAliveStream.
                os = new BufferedOutputStream(inSocket.getOutputStream(), HTTP_BUFFER_SIZE);

                // ///////////////////////
                WriteGuard writeGuard = WriteGuard.start(os, getLogName(), this.timeout);
                // The guard starts before the header is built and is cancelled in finally, so it
                // covers the whole header and body write.
                try {
                    // getLength() becomes the Content-length value, so it must equal the number of
                    // bytes writeBody writes.
                    String sHeader =
                            buildRequestHeader(str_url, sHost, sPort, true, oPostBody.getLength(), sCookieMap);

                    if (debug) {
                        System.out.println(
                                LogUtil.getLogPrefix()
                                        + getThreadInfo()
                                        + "["
                                        + getLogName()
                                        + ".doPost]["
                                        + oPostBody.getType()
                                        + "] "
                                        + "Start posting data ...");
                    }
                    os.write(sHeader.getBytes());

                    // The body follows the header's blank line directly in the same buffer.
                    oPostBody.writeBody(os);
                    os.flush();

                } finally {
                    writeGuard.cancel();
                }
                // ///////////////////////

                if (debug) {
                    System.out.println(
                            LogUtil.getLogPrefix()
                                    + getThreadInfo()
                                    + "["
                                    + getLogName()
                                    + ".doPost]["
                                    + oPostBody.getType()
                                    + "] "
                                    + "Finished posting data ...");
                }
                // The response side is built as in doGetWithCookies.
                inputStr = inSocket.getInputStream();
                inputStr = new BufferedInputStream(inputStr, HTTP_BUFFER_SIZE);
                inputStr = new KeepAliveStream(inSocket, inputStr, os, socketPool);

                /// ///////// Read HTTP header from server ///////////////
                if (debug) {
                    System.out.println(
                            LogUtil.getLogPrefix()
                                    + getThreadInfo()
                                    + "["
                                    + getLogName()
                                    + ".doPost]["
                                    + oPostBody.getType()
                                    + "] "
                                    + "Start reading HTTP header ...");
                }
                // Reads only up to the blank line; any body bytes already buffered stay in the
                // BufferedInputStream for the caller.
                String[] sHeaderArray = readHttpHeader(inputStr);
                if (debug) {
                    System.out.println(
                            LogUtil.getLogPrefix()
                                    + getThreadInfo()
                                    + "["
                                    + getLogName()
                                    + ".doPost]["
                                    + oPostBody.getType()
                                    + "] "
                                    + "Finished reading HTTP header ...");
                }

                /// ///////// Get Cookies from HTTP header ///////////////
                parseCookies(sHeaderArray);

                /// ///////// Check Response Code ///////////////////
                checkResponseCode(sHeaderArray);

                // Evaluated after checkResponseCode has passed, so only a 200 OK header with a
                // non-null array gets here.
                int iContentLen = getContentLength(sHeaderArray);
                boolean bKeepAlive = isKeepAlive(sHeaderArray); // check if socket keep alive
                boolean bIsChunked = isChunked(sHeaderArray); // response header "Transfer-Encoding: chunked"

                // An explicit length turns chunking off, as in doGetWithCookies.
                if (iContentLen < 0) {
                    ((KeepAliveStream) inputStr).setChunked(bIsChunked);
                } else {
                    ((KeepAliveStream) inputStr).setChunked(false);
                }
                if (debug) {
                    System.out.println(
                            LogUtil.getLogPrefix()
                                    + getThreadInfo()
                                    + "["
                                    + getLogName()
                                    + ".doPost]["
                                    + oPostBody.getType()
                                    + "]"
                                    + " KeepAlive: "
                                    + bKeepAlive
                                    + " Chunked: "
                                    + bIsChunked
                                    + " ContentLength: "
                                    + iContentLen);
                }

                ((KeepAliveStream) inputStr).setContentLength(iContentLen);
                ((KeepAliveStream) inputStr).setKeepAlive(bKeepAlive);

                // Released with false at once when the server asked to close; otherwise the
                // KeepAliveStream keeps the socket.
                if (!bKeepAlive) {
                    socketPool.release(inSocket, false);
                }

                if (debug) {
                    System.out.println(
                            LogUtil.getLogPrefix()
                                    + getThreadInfo()
                                    + "["
                                    + getLogName()
                                    + ".doPost]["
                                    + oPostBody.getType()
                                    + "]"
                                    + " Return InputStream to calling program."
                                    + " SocketLength: "
                                    + ((KeepAliveStream) inputStr).getLength());
                }
                return inputStr;
            } catch (IOException ioe) {
                if (debug) {
                    System.out.println(
                            LogUtil.getLogPrefix()
                                    + getThreadInfo()
                                    + "["
                                    + getLogName()
                                    + ".dopost]["
                                    + oPostBody.getType()
                                    + "][IOException] "
                                    + ioe.getMessage());
                }

                // The cleanup and retry rules match doGetWithCookies, including the retry after a
                // non-200 status, since HttpHeaderException is an IOException.
                if (inputStr instanceof KeepAliveStream) {
                    ((KeepAliveStream) inputStr).abort();
                } else {
                    KeepAliveStream.closeAll(inSocket, inputStr, os);
                }
                socketPool.release(inSocket, true);

                // A socket the pool reports as not new is retried on the same IP before moving to
                // another address.
                if ((oSocketPool != null) && (!oSocketPool.isNew())) {
                    oSocketPool = null;

                    if (debug) {
                        System.out.println(
                                LogUtil.getLogPrefix()
                                        + getThreadInfo()
                                        + "["
                                        + getLogName()
                                        + ".doPost]["
                                        + oPostBody.getType()
                                        + "] Try again using new socket."
                                        + " Error="
                                        + ioe.getMessage());
                    }
                } else {
                    // Steps through the alias's untried addresses, as in doGetWithCookies.
                    if (oIPA != null) {
                        do {
                            // Get another IP in case the IP given is problematic.
                            String sLastIP = sIP;
                            sIP = oIPA.getIp(true);
                            if (sLastIP.equals(sIP)) {
                                sIP = oIPA.nextIp();
                            }
                        } while ((sIP != null) && (oList.contains(sIP)));

                        // Out of addresses, so the alias is reset and the failure is rethrown.
                        if (sIP == null) {
                            oIPA.reset();
                        } else {
                            oList.add(sIP);

                            if (trace || debug) {
                                System.out.println(
                                        LogUtil.getLogPrefix()
                                                + getThreadInfo()
                                                + "["
                                                + getLogName()
                                                + ".doPost]["
                                                + oPostBody.getType()
                                                + "]"
                                                + " Try again with another IP "
                                                + sIP
                                                + " because of "
                                                + ioe.getMessage());
                            }

                            continue;
                        }
                    }

                    if (debug) {
                        System.out.println(
                                LogUtil.getLogPrefix()
                                        + getThreadInfo()
                                        + "["
                                        + getLogName()
                                        + ".doPost]["
                                        + oPostBody.getType()
                                        + "]"
                                        + " Error='"
                                        + ioe.getMessage()
                                        + "'");
                    }
                    // The caller gets the exception from the last attempt.
                    throw ioe;
                }
            }
        }
        // Returns null only when the first IP was null and no attempt ran.
        return inputStr;
    }

    public InputStream doPostBody(
            String sHost,
            String sPort,
            String sPath,
            BodyWriter oBodyWriter,
            String sCookieMap) throws IOException
    {
        // Wraps the writer so that its length and bytes feed doPost unchanged.
        return this.doPost(
                sHost, sPort, sPath, new PostBodyAdapter(this, oBodyWriter), sCookieMap);
    }

    /**
     * With debug on, the instance hash is added, e.g. "Http@1b6d3586", so log lines from different
     * clients can be told apart; otherwise it is just "Http".
     */
    protected String getLogName() {
        return "Http" + (debug ? "@" + Integer.toHexString(this.hashCode()) : "");
    }

    /**
     * Produces text such as "main@1", made of the thread name and id, used as a prefix for log
     * lines and exception messages.
     */
    protected static String getThreadInfo() {
        Thread oThread = Thread.currentThread();
        return oThread.getName() + "@" + oThread.getId();
    }

    /**
     * Used only to build the request-line URL; subclasses can override it to change the scheme in
     * the request line.
     */
    protected String getProtocol() {
        return "http://";
    }

    /**
     * Synchronized on this instance, so one client acquires one socket at a time, while the pool
     * itself is shared by every instance. The four empty strings and "N" are passed to the pool
     * unchanged.
     */
    protected synchronized PooledSocket acquireSocket(String sIP, String sHost, String sPort)
            throws SocketException {
        PooledSocket oSocketPool =
                socketPool.getSocket(sIP, sHost, sPort, "", "", "", "", "N");

        configureSocket(oSocketPool.getSocket());
        return oSocketPool;
    }

    protected void configureSocket(Socket socket) throws SocketException {
        // Reads block for at most timeout ms and then throw SocketTimeoutException. That is an
        // IOException, so a slow server goes through the same retry path as a failed connection.
        socket.setSoTimeout(this.timeout);

        socket.setReceiveBufferSize(HTTP_BUFFER_SIZE);
        socket.setSendBufferSize(HTTP_BUFFER_SIZE);
    }

    /**
     * Builds the whole request head as one string ending in CRLF CRLF. iContLen is used only for
     * POST.
     */
    protected String buildRequestHeader(
            String sUrl, String str_host, String sPort, boolean bIsPost, int iContLen, String sCookieMap) {
        // A null or whitespace-only user counts as empty, and then no Authorization header is
        // added.
        boolean bIsProxyUserEmpty =
                ((this.proxyUser == null) || ("".equals(this.proxyUser.trim()))) ? true : false;
        boolean bIsHttpUserEmpty =
                ((username == null) || ("".equals(username.trim()))) ? true : false;

        String sProxyAuth = null;
        String sAuth = null;
        if (!bIsProxyUserEmpty) {
            // Basic credentials are the text "user:password" encoded with Base64, e.g. user a and
            // password b give "a:b" before encoding.
            String sUserPwd = this.proxyUser + ":" + this.proxyPassword;
            sProxyAuth = "Basic " + Base64.encode(sUserPwd.getBytes());
        }
        if (!bIsHttpUserEmpty) {
            String sUserPwd = username + ":" + password;
            sAuth = "Basic " + Base64.encode(sUserPwd.getBytes());
        }

        String sHeader = "";
        if (bIsPost) {
            sHeader += "POST " + sUrl + " " + "HTTP/1.1" + "\r\n";
            if (this.useProxy) {
                sHeader += "User-Agent: " + userAgent + "\r\n";
                sHeader +=
                        (bIsProxyUserEmpty
                                ? ""
                                : "Proxy-Authorization: " + sProxyAuth + "\r\n");
                sHeader += "Pragma: no-cache" + "\r\n";
            } else {
                sHeader += "User-Agent: " + userAgent + "\r\n";
            }
            sHeader +=
                    "Content-type: application/x-www-form-urlencoded; charset="
                            + "UTF8"
                            + "\r\n";
            // Content-length comes from the caller's count and is not checked against the body
            // that follows.
            sHeader += "Content-length: " + Integer.toString(iContLen) + "\r\n";
            sHeader += (bIsHttpUserEmpty ? "" : "Authorization: " + sAuth + "\r\n");
            sHeader += "Accept: * /*" + "\r\n";
            sHeader += "Accept-Language: en-us" + "\r\n";
            sHeader += "Connection: Keep-Alive" + "\r\n";
            sHeader += "Proxy-Connection: Keep-Alive" + "\r\n";
            sHeader += "Host: " + str_host + ":" + sPort + "\r\n";
        } else {
            sHeader += "GET " + sUrl + " " + "HTTP/1.1" + "\r\n";
            if (this.useProxy) {
                sHeader += "User-Agent: " + userAgent + "\r\n";
                sHeader += (bIsProxyUserEmpty ? "" : "Proxy-Authorization: " + sProxyAuth + "\r\n");
                sHeader += "Pragma: no-cache" + "\r\n";
            } else {
                sHeader += "User-Agent: " + userAgent + "\r\n";
            }

            sHeader +=
                    "Content-type: application/x-www-form-urlencoded; charset="
                            + "UTF8"
                            + "\r\n";
            // Every GET declares a zero-length body, whatever iContLen is.
            sHeader += "Content-Length: 0" + "\r\n";
            sHeader += "Accept: * /*" + "\r\n";
            sHeader += (bIsHttpUserEmpty ? "" : "Authorization: " + sAuth + "\r\n");
            sHeader += "Accept-Language: en-us" + "\r\n";
            sHeader += "Host: " + str_host + ":" + sPort + "\r\n";
            sHeader += "Connection: Keep-Alive" + "\r\n";
            sHeader += "Proxy-Connection: Keep-Alive" + "\r\n";
        }

        // The cookie text is copied verbatim, so the caller must format it, e.g. "a=1; b=2". A
        // null or empty value adds no Cookie line.
        if ((sCookieMap != null) && (!"".equals(sCookieMap))) {
            sHeader += "Cookie: " + sCookieMap + "\r\n";
        }
        // The blank line ends the header; the server's reply is then read by readHttpHeader.
        sHeader += "\r\n";
        return sHeader;
    }

    /**
     * Reads one byte at a time, casting each byte to a char, and keeps the previous three in
     * buf_3, buf_2 and buf_1. When those and the current byte form CR LF CR LF, the text so far is
     * split on CRLF. Reading single bytes stops exactly at the end of the header, so the body
     * stays unread.
     */
    private static String[] readHttpHeader(InputStream oInStr) throws IOException {
        StringBuffer sb = new StringBuffer(1024);
        char buf_3 = '\000';
        char buf_2 = '\000';
        char buf_1 = '\000';

        int iLen = 0;

        try {
            for (iLen = 0; (iLen = oInStr.read()) != -1; ) {
                char ch = (char) iLen;
                sb.append(ch);
                if ((buf_3 == '\r')
                        && (buf_2 == '\n')
                        && (buf_1 == '\r')
                        && (ch == '\n')) { // To detect HTTP header \r\n\r\n
                    // The first element is the status line, which checkResponseCode expects at
                    // index 0.
                    return StringUtil.split(sb.toString(), "\r\n");
                }
                buf_3 = buf_2;
                buf_2 = buf_1;
                buf_1 = ch;
            }
            // stream ended before the end of the header
            return null;
        } finally {
            if (logHeader) {
                System.out.println(LogUtil.getLogPrefix() + getThreadInfo() + "[readHttpHeader] " + "End Read Header");
            }
        }
    }

    /**
     * Joins the map as "key=value" pairs with "&", running both through UrlCodec.encode, e.g.
     * a=1&b=2. HashMap gives the order, which is unspecified. A null value throws
     * NullPointerException from toString.
     */
    protected static String buildQueryString(HashMap oMap) {
        StringBuffer sb = new StringBuffer(256);
        if (oMap == null) {
            return "";
        }
        if (oMap.isEmpty()) {
            return "";
        }
        Iterator oIter = oMap.keySet().iterator();
        int iDelimiter = 0;
        for (; oIter.hasNext(); ) {
            // iDelimiter counts the pairs already written, so "&" goes before every pair except
            // the first.
            if (iDelimiter != 0) {
                sb.append("&");
            }
            Object oKey = oIter.next();
            Object oValue = oMap.get(oKey);
            sb.append(UrlCodec.encode(oKey.toString()));
            sb.append("=");
            sb.append(UrlCodec.encode(oValue.toString()));
            iDelimiter++;
        }
        return sb.toString();
    }

    /**
     * Keep-alive is the default, including for HTTP/1.0 replies with no Connection header. Only a
     * whole line equal to "Connection: close" or "Proxy-Connection: close", in any case, turns it
     * off, and "Connection:close" without the space does not.
     */
    private static boolean isKeepAlive(String[] sHeaderArray) {
        for (int i = 0; i < sHeaderArray.length; i++) {
            if (logHeader) {
                System.out.println(
                        LogUtil.getLogPrefix() + getThreadInfo() + "[isKeepAlive]: " + sHeaderArray[i]);
            }

            if ("Connection: close".equalsIgnoreCase(sHeaderArray[i])
                    || "Proxy-Connection: close".equalsIgnoreCase(sHeaderArray[i])) {
                if (logHeader) {
                    System.out.println(LogUtil.getLogPrefix() + getThreadInfo() + "[isKeepAlive]: Die");
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Needs the whole line to equal "Transfer-Encoding: chunked", ignoring case; a list of
     * encodings does not match.
     */
    private static boolean isChunked(String[] sHeaderArray) {
        for (int i = 0; (sHeaderArray != null) && (i < sHeaderArray.length); i++) {
            if ("Transfer-Encoding: chunked".equalsIgnoreCase(sHeaderArray[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null header means the stream ended before the blank line. Any status line other than
     * exactly "HTTP/1.1 200 OK" or "HTTP/1.0 200 OK", ignoring case, fails. For example "HTTP/1.1
     * 204 No Content" and "HTTP/1.1 200" with no reason phrase are both rejected.
     */
    private static void checkResponseCode(String[] sHeaderArray) throws HttpHeaderException {
        if (sHeaderArray == null) {
            throw new HttpHeaderException(getThreadInfo() + "[Err] " + "The HTTP header is null.");
        }
        if ((!"HTTP/1.1 200 OK".equalsIgnoreCase(sHeaderArray[0]))
                && (!"HTTP/1.0 200 OK".equalsIgnoreCase(sHeaderArray[0]))) {
            StringBuffer oSB = new StringBuffer(256);
            oSB.append(getThreadInfo())
                    .append("[Err] ")
                    .append("HTTP headers returned are ")
                    .append("'")
                    .append(sHeaderArray[0])
                    .append("'");
            // The exception message lists every header line, each in quotes, after the status
            // line.
            for (int i = 1; i < sHeaderArray.length; i++) {
                oSB.append(", ").append("'").append(sHeaderArray[i]).append("'");
            }
            throw new HttpHeaderException(oSB.toString());
        }
    }

    /**
     * Searches case-sensitively for "Content-Length: " anywhere in a line, and the first match
     * wins: "Content-Length: 512" gives 512. If there is no such line the result is -1. A
     * non-numeric value throws NumberFormatException, which the IOException handlers do not catch.
     */
    private static int getContentLength(String[] sHeaderArray) {
        int iCharPos = -1;
        for (int i = 0; (sHeaderArray != null) && (i < sHeaderArray.length); i++) {
            iCharPos = sHeaderArray[i].indexOf("Content-Length: ");
            if (iCharPos >= 0) {
                return Integer.parseInt(
                        sHeaderArray[i]
                                .substring(
                                        iCharPos + "Content-Length: ".length(), sHeaderArray[i].length())
                                .trim());
            }
        }
        return -1;
    }

    /**
     * Runs before checkResponseCode, so cookies from an error response are still stored before the
     * exception is thrown. A null header only empties the list.
     */
    private void parseCookies(String[] sHeaderArray) {
        // e.g. Set-Cookie: NAME=VALUE; path=/
        String sCookieHeader = "set-cookie";
        this.cookies.clear();
        for (int i = 0; (sHeaderArray != null) && (i < sHeaderArray.length); i++) {
            String sHeaderStr = sHeaderArray[i];
            // The match ignores case, so both "Set-Cookie" and "set-cookie" lines are taken.
            if (!sHeaderStr.toLowerCase(Locale.US).startsWith(sCookieHeader)) {
                continue;
            }

            if (logHeader) {
                System.out.println(
                        LogUtil.getLogPrefix()
                                + getThreadInfo()
                                + "[Http.parseCookie] Found "
                                + "'"
                                + sHeaderStr
                                + "'");
            }
            // Skips "set-cookie" and the colon after it, keeping everything that follows.
            String sHeaderValue = sHeaderStr.substring(1 + sCookieHeader.length());
            String[] sArray = StringUtil.split(sHeaderValue, ";");
            Cookie oCookie = null;

            // The first ';' segment is kept whole as the name, including its "=VALUE" part.
            String sName = sArray[0];
            String sExpires = "";
            String sPath = "";
            String sDomain = "";
            boolean isSecure = false;
            // Only secure, expires, domain and path are read; other attributes such as Max-Age are
            // dropped. When a key repeats, the last value wins.
            for (int j = 1; j < sArray.length; j++) {
                if ("secure".equalsIgnoreCase(sArray[j].toLowerCase(Locale.US))) {
                    isSecure = true;
                    continue;
                }
                if (sArray[j].indexOf('=') > 0) {
                    String[] sSubArray = StringUtil.split(sArray[j], "=");
                    if ("expires".equalsIgnoreCase(sSubArray[0].toLowerCase(Locale.US).trim())) {
                        sExpires = sSubArray[1];
                    } else if ("domain".equalsIgnoreCase(sSubArray[0].toLowerCase(Locale.US).trim())) {
                        sDomain = sSubArray[1];
                    } else if ("path".equalsIgnoreCase(sSubArray[0].toLowerCase(Locale.US).trim())) {
                        sPath = sSubArray[1];
                    }
                }
            }

            if (logHeader) {
                System.out.println(
                        LogUtil.getLogPrefix() + getThreadInfo() + "[Http.parseCookie] Map='" + sName + "'");
            }
            oCookie = new Cookie(sName, sExpires, sPath, sDomain, isSecure);
            this.cookies.add(oCookie);
        }
    }

    public static boolean isIpAddress(String sHostName) {
        if (sHostName == null) {
            return false;
        }

        String[] sArray = StringUtil.split(sHostName, ".");
        if ((sArray == null) || (sArray.length != 4)) {
            return false;
        }

        for (int i = 0; i < sArray.length; i++) {
            try {
                int iValue = Integer.parseInt(sArray[i]);
                if ((iValue < 0) || (iValue > 255)) {
                    return false;
                }
            } catch (NumberFormatException oEx) {
                return false;
            }
        }
        return true;
    }

    /**
     * A linear scan under the list's lock, comparing hostnames exactly and case-sensitively, that
     * returns the first match. A null hostname is logged and gives null.
     */
    public IpAlias findIpAlias(String sHostname) {
        if (sHostname == null) {
            System.out.println(LogUtil.getLogPrefix() + getThreadInfo() + "Hostname is null");
            return null;
        }

        synchronized (this.ipAliases) {
            Iterator oIter = this.ipAliases.iterator();
            for (; oIter.hasNext(); ) {
                IpAlias oIPA = (IpAlias) oIter.next();
                if (trace || logHeader) {
                    System.out.println(LogUtil.getLogPrefix() + getThreadInfo() + "sHostname: " + sHostname);
                    System.out.println(LogUtil.getLogPrefix() + getThreadInfo() + "ipa.getHostname(): " + oIPA.getHostname());
                }
                if (sHostname.equals(oIPA.getHostname())) {
                    return oIPA;
                }
            }
        }
        return null;
    }

    /**
     * The IpAlias is built outside the lock and its constructor may throw UnknownHostException.
     * Nothing checks for an existing entry, and findIpAlias returns the first entry with a
     * matching name.
     */
    public void addIpAlias(String sHostname) throws UnknownHostException {
        if (sHostname == null) {
            return;
        }

        IpAlias oIPA = new IpAlias(sHostname);
        synchronized (this.ipAliases) {
            this.ipAliases.add(oIPA);
        }
    }

    /**
     * Tries to attach source as the cause of oNewCause by calling initCause reflectively. The
     * lookup uses source's runtime class, and every Throwable from the lookup or the call is
     * swallowed, so this method never throws.
     */
    static void setCause(Exception oNewCause, Exception source) {
        Throwable target = oNewCause;
        Class[] c = {source.getClass()};
        try {
            target.getClass().getMethod("initCause", c).invoke(target, new Object[] {source});
        } catch (Throwable e) {
            // ignore
        }
    }
}
