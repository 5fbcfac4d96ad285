package com.ixdaria.aua;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * Runs one of the update engine's Ant build scripts (aua-core-*.xml) with the properties it was
 * given; each job of the engine has its own runner.
 */
public abstract class AntRunner {

  protected final Logger logger;
  private String buildFile;
  private String baseDir;
  private final Map properties = new HashMap();

  protected AntRunner(Logger logger) {
    this.logger = logger;
  }

  public void init(String buildFile, String baseDir) {
    this.buildFile = buildFile;
    this.baseDir = baseDir;
  }

  public void setProperties(Map props, boolean overwrite) {
    Iterator it = props.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry e = (Map.Entry) it.next();
      // Entries already put before a null key or value stay in place when this throws.
      if (e.getKey() == null || e.getValue() == null) {
        throw new NullPropertyException("Property " + e.getKey() + " has no value for " + buildFile);
      }
      // When overwrite is false, a value already set wins over the new one.
      if (overwrite || !properties.containsKey(e.getKey())) {
        properties.put(e.getKey(), e.getValue());
      }
    }
  }

  /** Each run loads its script anew and keeps nothing afterwards, so there is no run state to drop. */
  public void reset() {
  }

  protected void clearProperties() {
    properties.clear();
  }

  protected File getBaseDir() {
    return new File(baseDir);
  }

  protected String getProperty(String name) {
    return (String) properties.get(name);
  }

  /**
   * Runs a target of the build script with the runner's properties and the given ones.
   */
  protected void execute(String target, Map runProperties) {
    // init must be called before the first run.
    if (buildFile == null) {
      throw new NullProjectException("No build file loaded for " + getClass().getSimpleName());
    }
    // Each run gets a new Project, so no script state carries over between runs.
    Project p = new Project();
    p.setBaseDir(new File(baseDir));
    p.addBuildListener(new LogListener());
    p.init();
    // Run properties override the runner's ones for this run only; the runner's map is left
    // unchanged.
    Map all = new HashMap(properties);
    if (runProperties != null) {
      all.putAll(runProperties);
    }
    Iterator it = all.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry e = (Map.Entry) it.next();
      // These are set as user properties, which the script cannot override. A null value becomes
      // "".
      p.setUserProperty((String) e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
    }
    try {
      ProjectHelper.configureProject(p, new File(buildFile));
      // A null target runs the script's default target.
      p.executeTarget(target != null ? target : p.getDefaultTarget());
    } catch (BuildException e) {
      logger.error("Ant script " + buildFile + " failed: " + e.getMessage());
      // The failure is logged first. failure() lets a subclass choose the exception type.
      throw failure(e);
    }
  }

  /** The exception a failed run of this runner's script is reported as. */
  protected RuntimeException failure(BuildException e) {
    return new ExecutionFailedException(new File(buildFile).getName() + ": " + e.getMessage());
  }

  private class LogListener implements BuildListener {
    public void buildStarted(BuildEvent event) {
    }

    public void buildFinished(BuildEvent event) {
    }

    public void targetStarted(BuildEvent event) {
    }

    public void targetFinished(BuildEvent event) {
    }

    public void taskStarted(BuildEvent event) {
    }

    public void taskFinished(BuildEvent event) {
    }

    public void messageLogged(BuildEvent event) {
      // Lower numbers are more important, so error, warning and info messages are passed on at
      // debug level and verbose and debug messages are dropped.
      if (event.getPriority() <= Project.MSG_INFO) {
        logger.debug("[ant] " + event.getMessage());
      }
    }
  }
}
