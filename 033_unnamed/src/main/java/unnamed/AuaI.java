/*
 * Command-line entry point that takes a config path, a directory path and an optional "UI" flag,
 * then installs the BouncyCastle provider and runs an aiB job. It loads the config into an aja
 * context and picks a protocol string from context.o(). It opens an ajd client with that string
 * and passes context, client and a Callback to aiB. A UiHandler exists only when the third
 * argument is exactly "UI", and the finally block closes it whatever the outcome.
 */
package unnamed;

import com.ixdaria.aua.TM;
import com.ixdaria.aua.aiB;
import com.ixdaria.aua.aja;
import com.ixdaria.aua.ajd;
import com.ixdaria.aua.asW;
import com.ixdaria.aua.ask;
import com.ixdaria.aua.aso;

import java.io.File;
import java.io.FileNotFoundException;

public class AuaI {

	public static void main(String[] args) {
		String configPath = args[0];
		String ibwPath = args[1];
		boolean isUiAvailable = args.length > 2 && "UI".equals(args[2]);

		try {
			asW.a(new File(ibwPath));
		} catch (Throwable e) {
		}

		// insert the BouncyCastle security provider
		BouncyCastleSetup.install();

		AuaI instance = new AuaI();
		instance.run(configPath, ibwPath, isUiAvailable);
	}


	private UiHandler uiHandler;

	private void run(String configPath, String ibwPath, boolean isUiAvailable) {
		try {
			aja context = new aja(new File(ibwPath));

			context.a(configPath);
			context.h();

			String serverProtocolVersion;
			if (context.o()) {
				serverProtocolVersion = "5.15.2.50";
			} else {
				serverProtocolVersion = "9.15.2.50";
			}

			ajd client = null;
			// If the constructor or b() throws FileNotFoundException or TM, the static ajd.a is
			// called with the same arguments and b() is retried once; a second failure reaches the
			// outer catch.
			try {
				client = new ajd(serverProtocolVersion, context.c().b().getAbsolutePath());
				client.b();
			} catch (FileNotFoundException | TM e) {
				ajd.a(serverProtocolVersion, context.c().b().getAbsolutePath());

				// client is still null only when the constructor itself threw; if just b() failed,
				// the existing instance is reused.
				if (client == null) {
					client = new ajd(serverProtocolVersion, context.c().b().getAbsolutePath());
				}
				client.b();
			}

			new aso(ibwPath);
			ask bss = aso.E();

			if (isUiAvailable) {
				uiHandler = new UiHandler(bss.f(), bss.v());
			}

			Callback callbackHandler = new Callback(aiB.b(context), uiHandler);
			new aiB(context, client, null, callbackHandler).d();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (uiHandler != null) uiHandler.a();
		}
	}
}
