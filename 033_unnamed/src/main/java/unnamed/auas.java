/*
 * Command-line tool taking a config file path and an option, "update" or "shutdown"; any other
 * option does nothing, and fewer than two arguments prints usage. The directory given to aja is
 * the grandparent of the config path, so /app/aua/config.xml gives /app. Each option loads the
 * config into an aja and picks the protocol string from context.o(). It then opens an ajd client,
 * retrying once after ajd.a. Finally it calls e() for update or f() for shutdown on a new aiB.
 */
package unnamed;

import com.ixdaria.aua.TM;
import com.ixdaria.aua.aiB;
import com.ixdaria.aua.aja;
import com.ixdaria.aua.ajd;

import java.io.File;
import java.io.FileNotFoundException;

public class auas {

	public static void main(String[] args) {
		if (args.length >= 2) {
			String configPath = args[0];

			File ibwPath = new File(configPath);
			try {
				// If canonicalisation fails, the trace is printed and the path is used as given.
				ibwPath = ibwPath.getCanonicalFile();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			ibwPath = ibwPath.getParentFile().getParentFile();

			String option = args[1];

			if (option.equals("update")) {
				try {
					aja context = new aja(ibwPath);
					context.a(configPath);
					context.h();

					String serverProtocolVersion;
					if (context.o()) {
						serverProtocolVersion = "5.15.2.50";
					} else {
						serverProtocolVersion = "9.15.2.50";
					}

					ajd client = null;
					try {
						client = new ajd(serverProtocolVersion, context.c().b().getAbsolutePath());
						client.b();
					} catch (FileNotFoundException | TM e) {
						ajd.a(serverProtocolVersion, context.c().b().getAbsolutePath());
						if (client == null) {
							client = new ajd(serverProtocolVersion, context.c().b().getAbsolutePath());
						}

						client.b();
					}

					new aiB(context, client, null).e();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (option.equals("shutdown")) {
				try {
					aja context = new aja(ibwPath);
					context.a(configPath);
					context.h();

					String serverProtocolVersion;
					if (context.o()) {
						serverProtocolVersion = "5.15.2.50";
					} else {
						serverProtocolVersion = "9.15.2.50";
					}

					ajd client = null;
					try {
						client = new ajd(serverProtocolVersion, context.c().b().getAbsolutePath());
						client.b();
					} catch (FileNotFoundException | TM e) {
						ajd.a(serverProtocolVersion, context.c().b().getAbsolutePath());
						if (client == null) {
							client = new ajd(serverProtocolVersion, context.c().b().getAbsolutePath());
						}

						client.b();
					}

					new aiB(context, client, null).f();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			printUsage();
			System.exit(0);
		}
	}

	/**
	 * Prints the usage text, then ends the JVM with status 1.
	 */
	public static void printUsage() {
		System.out.println("Usage:");
		System.out.println("java -cp $AUA_CLASSPATH auas $APP_HOME\\aua\\config.xml update");

		System.exit(1);
	}
}
