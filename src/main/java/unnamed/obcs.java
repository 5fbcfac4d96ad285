package unnamed;

import com.ixdaria.aua.Messages;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.cloudbacko.core.profile.UserProfile;
import com.ixdaria.obx.cxp.cloud.User;

import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;

/**
 * The backup client's start: runs one operation on one backup set of the user profile in the
 * settings file.
 */
public class obcs {
  static Messages messages = new Messages("com.ixdaria.obx.cmd_messages");

  public static void main(String[] args) {
    System.exit(run(args));
  }

  /**
   * Expects the settings file, an operation and a backup set name; fewer arguments print usage.
   * Returns the exit status.
   */
  public static int run(String[] args) {
    if (args.length < 3) {
      printUsage();
      return 1;
    }
    String operation = args[1];
    String backupSetName = args[2];
    User user;
    try {
      user = UserProfile.load(new File(args[0]).getCanonicalFile()).getUser();
    } catch (Exception e) {
      e.printStackTrace();
      return 1;
    }
    BackupSet backupSet = findBackupSet(user, backupSetName);
    if (backupSet == null) {
      System.err.println(MessageFormat.format(messages.getMessage("BACKUPSET_NOT_FOUND"), backupSetName));
      return 1;
    }
    // No operation is joined to the command layer yet (see the README); any operation is refused.
    System.err.println(MessageFormat.format(messages.getMessage("CMD_WRONG_PARAMETER"), operation));
    printUsage();
    return 1;
  }

  /**
   * A backup set is named by its name or by its ID.
   */
  static BackupSet findBackupSet(User user, String nameOrId) {
    for (Iterator it = user.getBackupSetList().iterator(); it.hasNext();) {
      BackupSet bs = (BackupSet) it.next();
      if (bs.getName().equals(nameOrId)) {
        return bs;
      }
    }
    return user.getBackupSet(nameOrId);
  }

  public static void printUsage() {
    System.out.println("Usage:");
    System.out.println("java -cp $OBC_CLASSPATH unnamed.obcs <settings file> <operation> <backup set name>");
  }
}
