/*
 * Jetty websocket listener base that tracks connection state, the last activity time and the first
 * fault. Pings, pongs, text and binary frames all refresh lastActivityMillis. Frames go to
 * handleText and handleBinary, which subclasses override, and any exception from them goes to
 * handleError. A remote close records a fault unless the state is Disconnecting. Every close ends
 * in markIdle, which counts down closeLatch when one is set.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.LogFormat;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeoutException;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketListener;
import org.eclipse.jetty.websocket.api.WebSocketPingPongListener;

public abstract class WebSocketClient implements WebSocketListener, WebSocketPingPongListener
{
	private Session session;
	private CountDownLatch closeLatch;
	private Throwable fault;
	private ConnectionState state;

	protected abstract String getName();

	/**
	 * Defaults to false; subclasses override it to enable debugLog output.
	 */
	public boolean isDebug() {
		return false;
	}

	private long lastActivityMillis;

	public void onWebSocketPing(ByteBuffer message) {
		lastActivityMillis = System.currentTimeMillis();
	}

	public void onWebSocketPong(ByteBuffer message) {
		lastActivityMillis = System.currentTimeMillis();
	}

	private void setState(ConnectionState state) {
		if (isDebug()) {
			debugLog("setState - " + state.name());
		}
		this.state = state;
	}

	private void disconnect() {

		// Only a Connected client closes its session; the other states return without action.
		if (state != ConnectionState.Connected) {
			return;
		}

		if (session != null) {
			session.close();
		} else {
			// Connected with no session is treated as an error.
			throw new RuntimeException("[" + getName() + ".disconnect] Session is NULL");
		}
	}

	private void markIdle() {
		setState(ConnectionState.Idle);

		if (closeLatch != null) {
			closeLatch.countDown();
		}
	}

	private void setFault(Throwable fault) {
		if (isDebug())
		{
			debugLog("setFault - " + fault.getMessage());
			fault.printStackTrace();
		}

		// Keeps only the first fault; later ones are shown only in debug output.
		if (this.fault == null) {
			this.fault = fault;
		}
	}

	private void handleError(Throwable cause) {
		setFault(cause);

		// A failure while Connecting never reached Connected, so the client goes straight to Idle.
		if (state == ConnectionState.Connecting) {
			markIdle();
		} else if (!(cause instanceof TimeoutException)) { // a timeout does not close the connection

			disconnect();
		}
	}

	public void onWebSocketConnect(Session session) {
		if (isDebug()) {
			debugLog("onWebSocketConnect");
		}

		this.session = session;

		setState(ConnectionState.Connected);
	}

	public void onWebSocketClose(int statusCode, String reason) {
		if (isDebug()) {
			debugLog("onWebSocketClose (" + statusCode + "). Reason = " + reason);
		}

		// Cleared first so disconnect cannot use a closed session.
		this.session = null;

		if (this.state != ConnectionState.Disconnecting) {
			setFault(new Exception("Socket closed from remote (" + statusCode + "). Reason = " + reason));
		}

		markIdle();
	}

	public void onWebSocketError(Throwable cause) {
		if (isDebug()) {
			debugLog("onWebSocketError. " + cause.getMessage());
		}

		handleError(cause);
	}

	public void onWebSocketText(String message) {
		if (isDebug()) {
			debugLog("onWebSocketText - " + message);
		}

		lastActivityMillis = System.currentTimeMillis();

		// Failures in subclass handlers are routed to handleError instead of reaching Jetty.
		try {
			handleText(message);
		} catch (Throwable cause)
		{
			handleError(cause);
		}
	}

	public void onWebSocketBinary(byte[] payload, int offset, int len) {
		if (isDebug()) {
			debugLog("onWebSocketBinary - " + len);
		}

		lastActivityMillis = System.currentTimeMillis();

		try {
			handleBinary(payload, offset, len);
		} catch (Throwable cause)
		{
			handleError(cause);
		}
	}

	protected void handleText(String message) {

	}

	protected void handleBinary(byte[] payload, int offset, int len) {

	}

	protected void debugLog(String message) {
		System.out.println(LogFormat.getLogPrefix() + "[" + getName() + "] " + message);
	}

}
