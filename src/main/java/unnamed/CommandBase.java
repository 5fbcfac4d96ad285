/*
 * Shared constants for command classes: option flag strings, a pattern template, messages read
 * from ajw.a, a reader over standard input and a utility object from ac.e(). The fields are static
 * and not final, so every subclass sees the same values.
 */
package unnamed;

import com.ixdaria.afc.util.aa;
import com.ixdaria.afc.util.ac;
import com.ixdaria.aua.ajw;
import com.ixdaria.aua.azp;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class CommandBase extends i implements azp {
	protected static String ALL = "--all";
	protected static String DATE = "--date";
	protected static String DEFAULT = "--default";
	protected static String FILTER = "--filter";
	protected static String FROM = "--from";
	protected static String NONE = "--none";
	protected static String SET_PERMISSION = "--set-permission";
	protected static String SKIP_INVALID_KEY = "--skip-invalid-key";
	protected static String SYNC = "--sync";
	protected static String TO = "--to";
	protected static String TEMP_DIR = "--temp-dir";
	protected static String VERIFY_DELTA_FILE_CHKSUM = "--verify-delta-file-chksum";

	protected static String PATTERN_TEMPLATE = "-Pattern=xxx-Type=yyy-Target=zzz";

	/**
	 * One buffered reader over System.in serves all subclasses, since separate readers on the same
	 * stream could each buffer input the others never see.
	 */
	protected static BufferedReader IN = new BufferedReader(new InputStreamReader(System.in));
	/**
	 * Looked up by key when the class is initialised, so the text is whatever ajw.a returns at
	 * that moment.
	 */
	protected static String WRONG_PARAMETER_MSG = ajw.a.getMessage("CMD_WRONG_PARAMETER");
	protected static String BACKUPSET_NOT_FOUND_MSG = ajw.a.getMessage("BACKUPSET_NOT_FOUND");

	protected static aa utils = ac.e();
}
