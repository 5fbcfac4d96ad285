/*
 * Holds shared static state for command-line subclasses and declares no methods. That state is
 * option flag strings, a reader over standard input, two localized messages and a helper from
 * aa.e().
 */
package unnamed;

import com.ixdaria.afc.util.Y;
import com.ixdaria.afc.util.aa;
import com.ixdaria.aua.ajk;
import com.ixdaria.aua.ayZ;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class CmdOptions extends i implements ayZ
{
	protected static String optAll = "--all";
	protected static String optSync = "--sync";
	protected static String optDefault = "--default";
	protected static String optNone = "--none";
	protected static String optFrom = "--from";
	protected static String optTo = "--to";
	protected static String optDate = "--date";
	protected static String optFilter = "--filter";
	/**
	 * A usage sample string, not a flag; unlike the entries around it, it has no leading "--".
	 */
	protected static String filterUsage = "-Pattern=xxx-Type=yyy-Target=zzz";
	protected static String optSetPermission = "--set-permission";
	protected static String optSkipInvalidKey = "--skip-invalid-key";

	protected static String optTempDir = "--temp-dir";
	protected static String optVerifyDeltaFileChksum = "--verify-delta-file-chksum";

	/**
	 * A single buffered reader over System.in is shared by every user of this class. A second
	 * reader would compete with it for the same buffered input.
	 */
	protected static BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));

	/**
	 * Both messages are looked up once, at class initialization, so a later language change does
	 * not alter them.
	 */
	protected static String wrongParameterMessage = ajk.a.getMessage("CMD_WRONG_PARAMETER");
	protected static String backupsetNotFoundMessage = ajk.a.getMessage("BACKUPSET_NOT_FOUND");

	protected static Y helper = aa.e();

}
