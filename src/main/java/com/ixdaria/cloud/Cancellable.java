package com.ixdaria.cloud;

/**
 * A running piece of the cloud layer that can be asked to stop, with the layer's trace switches:
 * system properties "com.ixdaria.cloud.debug" and "com.ixdaria.cloud.verbose".
 */
public interface Cancellable extends com.ixdaria.afc.util.Cancellable
{
	/**
	 * Read once, when the interface is initialized; setting the property later has no effect.
	 */
	boolean debug = Boolean.getBoolean("com.ixdaria.cloud.debug");

	boolean verbose = Boolean.getBoolean("com.ixdaria.cloud.verbose");
}
