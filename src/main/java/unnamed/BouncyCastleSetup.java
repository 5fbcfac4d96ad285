/*
 * Registers the BouncyCastle JCE provider at most once per JVM, loading the class by name and
 * calling Security.addProvider reflectively.
 */
package unnamed;

import java.lang.reflect.Method;
import java.net.URL;
import java.security.Provider;
import java.security.Security;

public abstract class BouncyCastleSetup {
	private static final Class[] urlParamTypes = {URL.class};
	/**
	 * Cleared in the finally block, so later calls return at once even when the first attempt
	 * threw.
	 */
	private static boolean needsInstall = true;

	public static void install() {
		if (!needsInstall) {
			return;
		}
		try {
			Object p = Class.forName("org.bouncycastle.jce.provider.BouncyCastleProvider").newInstance();
			Security.class.getDeclaredMethod("addProvider", Provider.class).invoke(null, p);
		} catch (Throwable e) {
			String errMsg = String.valueOf(e.getMessage());
			errMsg = "[AbstractCallInterface.addProvider][" + e.getClass().getName() + "] Failed to find BouncyCastle library file. Please add this to your classpath. Error=" + errMsg;
			// Any failure, including a missing class, is rethrown as a RuntimeException that keeps
			// the original cause.
			throw new RuntimeException(errMsg, e);
		} finally {
			needsInstall = false;
		}
	}
}
