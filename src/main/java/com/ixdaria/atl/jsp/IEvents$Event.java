package com.ixdaria.atl.jsp;

/**
 * The client-side events (HTML event attributes) a label, tab or link answers; the page's script
 * handles each.
 */
public enum IEvents$Event
{
    /**
     * onClick is the only event; links and labels list it through IEvents.
     */
    onClick
}
