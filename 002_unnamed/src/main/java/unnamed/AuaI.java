/*
 * Reads a required config file name and home directory plus an optional "UI" flag, builds
 * auaConfig from the home directory, and loads and prepares it with a() and h(). It picks a
 * version string from auaConfig.o(), creates keyManager with that version and a path from the
 * config, and then calls d() on a new aip. Any failure in that sequence is printed. The finally
 * block runs gui.a() whenever a GUI was created.
 */
package unnamed;

import com.ixdaria.aua.TA;
import com.ixdaria.aua.aiO;
import com.ixdaria.aua.aiR;
import com.ixdaria.aua.aip;
import com.ixdaria.aua.arX;
import com.ixdaria.aua.asJ;
import com.ixdaria.aua.asb;

import java.io.File;
import java.io.FileNotFoundException;

public class AuaI
{
	public static void main(String[] args)
	{
		// Both arguments are read outside any try, so fewer than two arguments throws before
		// startup begins.
		String configFileName = args[0];
		String appHome = args[1];

		// Optional third argument "UI" shows the GUI
		boolean isUI = false;
		if (args.length > 2)
		{
			// The match is exact and case-sensitive: "ui" leaves isUI false.
			if ("UI".equals(args[2]))
			{
				isUI = true;
			}
		}

		try
		{
			// Any failure here is swallowed so that the main sequence still runs.
			asJ.a(new File(appHome));
		}
		catch (Throwable t)
		{
			// ignore
		}

		g gui = null;

		try
		{
			aiO auaConfig = new aiO(new File(appHome));
			auaConfig.a(configFileName);
			auaConfig.h();
			
			String serverVersion = auaConfig.o() ? "5.15.0.0" : "9.15.0.0";
			aiR keyManager = null;
			try
			{
				keyManager = new aiR(serverVersion, auaConfig.c().b().getAbsolutePath());
				keyManager.b();
			}
			catch (FileNotFoundException | TA e)
			{
				// If the first attempt throws FileNotFoundException or TA, the static aiR.a
				// receives the same version and absolute path before b() is called again.
				aiR.a(serverVersion, auaConfig.c().b().getAbsolutePath());
				keyManager.b();
			}
			
			// The new instance is discarded; app is read afterwards from the static asb.E().
			new asb(appHome);
			
			arX app = asb.E();
			
			if (isUI)
			{
				// In non-UI mode gui stays null and null is handed to b.
				gui = new g(app.f(), app.v());
			}
			
			b updListener = new b(aip.b(auaConfig), gui);

			new aip(auaConfig, keyManager, null, updListener).d();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		finally
		{
			if (gui != null)
			{
				gui.a();
			}
		}
	}
}
