package com.ixdaria.afc.util;

/**
 * The state an application manager keeps of its session with the application between calls.
 */
public class StateHolder
{
}
