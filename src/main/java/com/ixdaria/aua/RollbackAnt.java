package com.ixdaria.aua;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildException;

/**
 * Runs aua-core-rollback.xml: copies the kept files of a version back into the installation. The
 * files come from the folder given to restore(), else from the restore point of the install that
 * failed (WORK/FROM/downgrade, or WORK/FROM/upgrade when it went to an older version). The files an
 * install added, listed beside them in WORK/FROM/new, are removed first.
 */
public class RollbackAnt extends AntRunner {

  private File restoreDir;

  public RollbackAnt(Logger logger) {
    super(logger);
  }

  public void restore(File dir) {
    this.restoreDir = dir;
  }

  public void run() {
    File source = restoreDir;
    // Cleared at once, so an explicit folder serves one rollback only; the next uses the restore
    // point.
    restoreDir = null;
    if (source == null) {
      RestoreState state;
      try {
        state = new RestoreFile(getBaseDir()).getState();
      } catch (IOException e) {
        throw new RollbackFailedException("Unreadable restore point: " + e.getMessage());
      }
      if (state == null) {
        // Without an explicit folder, a rollback cannot run without a restore point.
        throw new RollbackFailedException("No restore point in " + getBaseDir());
      }
      boolean up = new VersionNumber(state.getToVersion()).isNewerThan(new VersionNumber(state.getFromVersion()));
      source = new File(new File(getBaseDir(), state.getFromVersion()), getProperty(up ? "dir.downgrade" : "dir.upgrade"));
    }
    HashMap p = new HashMap();
    p.put("rollback.dir", source.getAbsolutePath());
    // The list of added files sits beside the restore folder, in its parent.
    p.put("rollback.new", new File(source.getParentFile(), "new").getAbsolutePath());
    execute("rollback", p);
  }

  protected RuntimeException failure(BuildException e) {
    // Every build failure of the rollback surfaces as RollbackFailedException.
    return new RollbackFailedException(e.getMessage());
  }
}
