/*
 * States of a websocket connection, which WebSocketClient sets and checks.
 */
package com.ixdaria.restore;

enum ConnectionState
{
    Idle,
    Connecting,
    Connected,
    Disconnecting,
}
