/*
 * Takes a config file path and an action, either "update" or "shutdown". The home directory is
 * derived as the grandparent of the config file's canonical path. Each action repeats the same
 * setup: auaConfig loading, the version choice and keyManager creation. The two actions differ
 * only in whether e() or f() is called on aip. Any other action does nothing, and fewer than two
 * arguments prints usage.
 */
package unnamed;

import com.ixdaria.aua.TA;
import com.ixdaria.aua.aiO;
import com.ixdaria.aua.aiR;
import com.ixdaria.aua.aip;

import java.io.File;
import java.io.FileNotFoundException;

public class auas
{

	public static void main(String[] args)
	{

		if (args.length >= 2)
		{
			String configFileName1 = args[0];
			File configFile = new File(configFileName1);
			try
			{
				// If canonicalization fails, the trace is printed and the path as given is kept.
				configFile = configFile.getCanonicalFile();
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}

			// For example, /opt/app/aua/config.xml gives /opt/app.
			File memServerHome = configFile.getParentFile().getParentFile();

			String argsAction = args[1];

			// Action names must match exactly; any other value falls through silently.
			if (argsAction.equals("update"))
			{
				try
				{

					aiO auaConfig = new aiO(memServerHome);
					// The argument as given, not its canonical form, is passed to a().
					auaConfig.a(configFileName1);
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
						aiR.a(serverVersion, auaConfig.c().b().getAbsolutePath());
						keyManager.b();
					}

					new aip(auaConfig, keyManager, null).e();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (argsAction.equals("shutdown"))
			{
				try
				{
					aiO auaConfig = new aiO(memServerHome);
					auaConfig.a(configFileName1);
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
						aiR.a(serverVersion, auaConfig.c().b().getAbsolutePath());
						keyManager.b();
					}

					new aip(auaConfig, keyManager, null).f();

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			// printUsage calls System.exit(1) itself, so the process ends there with status 1.
			printUsage();
			System.exit(0);
		}
	}

	public static void printUsage()
	{
		System.out.println("Usage:");
		System.out.println("java -cp $AUA_CLASSPATH auas $APP_HOME\\aua\\config.xml update");
		System.exit(1);
	}
}
