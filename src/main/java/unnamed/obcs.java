package unnamed;

import com.ixdaria.afc.util.Options;
import com.ixdaria.afc.util.Task;
import com.ixdaria.aua.Messages;
import com.ixdaria.backup.BackupOutcome;
import com.ixdaria.backup.ClientEnv;
import com.ixdaria.backup.BackupSetListener;
import com.ixdaria.backup.BackupSettings;
import com.ixdaria.backup.BackupTaskFactory;
import com.ixdaria.backup.CloudSettings;
import com.ixdaria.backup.LocalDiskConfig;
import com.ixdaria.backup.ExchangeEwsRestore;
import com.ixdaria.backup.Office365Restore;
import com.ixdaria.backup.SharePointBackupCommand;
import com.ixdaria.backup.SharePointRestore;
import com.ixdaria.backup.ReplicationConfig;
import com.ixdaria.backup.Replicator;
import com.ixdaria.backup.CdpBackupCommand;
import com.ixdaria.backup.FileBackupCommand;
import com.ixdaria.backup.StandardBackupCommand;
import com.ixdaria.cloud.ReplicableManager;
import com.ixdaria.event.JobStatus;
import com.ixdaria.exchange.ObsAccount;
import com.ixdaria.exchange.ObsManager;
import com.ixdaria.exchange.ProgressInfo;
import com.ixdaria.afc.util.PeriodicUpdater;
import org.json.JSONArray;
import org.json.JSONObject;
import com.ixdaria.obx.core.backup.file.CloudFileBackupEngine;
import com.ixdaria.obx.core.backup.file.IndexEntry;
import com.ixdaria.obx.core.backup.file.ObxFileBackupEngine;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.FtpDestination;
import com.ixdaria.obx.cxp.cloud.StorageDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.cloudbacko.core.profile.UserProfile;
import com.ixdaria.obx.cxp.cloud.User;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.restore.BackupCmdFactory;
import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.CloudException2;
import com.ixdaria.restore.BackupSetInfo;
import com.ixdaria.restore.CheckRegistry;
import com.ixdaria.restore.CloudConnector;
import com.ixdaria.restore.DestinationCache;
import com.ixdaria.restore.IntegrityCheckManager;
import com.ixdaria.restore.VerifyMode;
import com.ixdaria.restore.ClientContext;
import com.ixdaria.restore.ClientSettings;
import com.ixdaria.restore.ConnectionConfiguration;
import com.ixdaria.restore.ConnectionManager;
import com.ixdaria.restore.ObcProjectInfo;
import com.ixdaria.restore.Request;
import com.ixdaria.restore.RequestExecutor;
import com.ixdaria.restore.RequestListener;
import com.ixdaria.restore.StartBackupRequest;
import com.ixdaria.obx.cxp.cloud.ProxySettings;
import com.ixdaria.restore.FileEntry;
import com.ixdaria.restore.FileRestoreOp;
import com.ixdaria.restore.IpcThread;
import com.ixdaria.restore.RestoreDestinationType;
import com.ixdaria.restore.RestoreEvent;
import com.ixdaria.restore.RestoreFilesCmd;
import com.ixdaria.restore.RestoreJobList;
import com.ixdaria.restore.DeleteTable;
import com.ixdaria.restore.RestoreStatus;
import com.ixdaria.cloud.AppContext;
import com.ixdaria.restore.RestoreMode;
import com.ixdaria.restore.RestoreSet;
import com.ixdaria.restore.CloudBFS;
import com.ixdaria.afc.io.OutputTarget;
import com.ixdaria.restore.RestoreSetInfo;
import com.ixdaria.restore.FileEntryIterator;
import com.ixdaria.restore.RestoreOption;
import com.ixdaria.restore.ServerContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The backup client's start: runs one operation on one backup set of the user profile in the
 * settings file.
 */
public class obcs {
  /**
   * The messages of every line this start prints to the standard error.
   */
  static Messages messages = new Messages("com.ixdaria.obx.cmd_messages");

  public static void main(String[] args) {
    // run's status is the process's exit code.
    System.exit(run(args));
  }

  /**
   * Expects the settings file, an operation and a backup set name; fewer arguments print usage.
   * The user is the one the settings file's backup server describes (readUser). Returns the exit status.
   */
  public static int run(String[] args) {
    // With fewer than three arguments no profile is loaded; usage is printed and the status is 1.
    if (args.length < 3) {
      printUsage();
      return 1;
    }
    UserProfile profile;
    try {
      // A relative path resolves against the current directory. A profile that fails to load
      // prints its trace and gives 1.
      profile = UserProfile.load(new File(args[0]).getCanonicalFile());
    } catch (Exception e) {
      e.printStackTrace();
      return 1;
    }
    BackupSet named = findBackupSet(profile.getUser(), args[2]);
    // The server is asked only when the named set exists and the profile names a server; otherwise
    // the user stays as loaded. operate looks the set up again.
    if (named != null && profile.getServerAddress() != null) {
      readUser(profile, named);
    }
    return operate(profile, args);
  }

  /**
   * Runs the operation (args: the operation, the backup set name and what follows them, as after the
   * settings file) for a user profile already made, its user as it stands (no server is asked).
   */
  public static int run(UserProfile profile, String... args) {
    // The profile file's path is put first so that the operation is args[1] and the set is
    // args[2], as from main. For example, ("backup", "Set1") becomes [path, "backup", "Set1"].
    String[] all = new String[args.length + 1];
    all[0] = profile.getFile().getPath();
    System.arraycopy(args, 0, all, 1, args.length);
    return operate(profile, all);
  }

  /** Runs the operation of args (the settings file, the operation, the backup set name, ...) for the profile's user. */
  static int operate(UserProfile profile, String[] args) {
    // This is checked again because run(UserProfile, ...) does not pass through the first check.
    if (args.length < 3) {
      printUsage();
      return 1;
    }
    String operation = args[1];
    String backupSetName = args[2];
    User user = profile.getUser();
    BackupSet backupSet = findBackupSet(user, backupSetName);
    if (backupSet == null) {
      System.err.println(MessageFormat.format(messages.getMessage("BACKUPSET_NOT_FOUND"), backupSetName));
      return 1;
    }
    if ("backup".equals(operation)) {
      // Only an exact "CDP" as the fourth argument makes a CDP job; any other value, or none,
      // makes OFFSITE.
      return backup(profile, backupSet, args.length > 3 && "CDP".equals(args[3]) ? "CDP" : "OFFSITE");
    }
    if ("list".equals(operation)) {
      return list(profile, backupSet);
    }
    if ("stop".equals(operation)) {
      return stop(backupSet);
    }
    if ("replicate".equals(operation)) {
      return replicate(profile, backupSet);
    }
    if ("integrity-check".equals(operation)) {
      return integrityCheck(profile, backupSet);
    }
    // A restore needs a fourth argument, except for a FILE set, which without options restores its
    // last job to the original location.
    if ("restore".equals(operation) && (args.length > 3 || "FILE".equals(backupSet.getType()))) {
      try {
        // The special restores are tried in this order: a user path starting "Office 365/", then a
        // SharePoint set with --to, then a SharePoint path starting with "/", then an EWS mailbox.
        // The first that applies decides.
        if ("Office 365 Exchange Online".equals(backupSet.getType()) && args[3].startsWith("Office 365/")) {
          // into a user: [--date=<job>] [--from=<backed-up path>]… (none: what is under that user's own path)
          List<String> from = new ArrayList<String>();
          // Arguments from index 4 are checked here; --date is read through option(). Any argument
          // other than --from or --date refuses the restore.
          for (int i = 4; i < args.length; i++) {
            if (args[i].startsWith("--from=")) {
              from.add(args[i].substring("--from=".length()));
            } else if (!args[i].startsWith("--date=")) {
              System.err.println(MessageFormat.format(messages.getMessage("CMD_WRONG_PARAMETER"), args[i]));
              return 1;
            }
          }
          return new Office365Restore(backupSet, args[3], from).run(option(args, "--date"));
        }
        if ("Office 365 Exchange Online".equals(backupSet.getType()) && SharePointRestore.hasSites(backupSet) && option(args, "--to") != null) {
          String job = option(args, "--date");
          File folder = new File(option(args, "--to"));
          // The folder is made before the restore writes into it.
          folder.mkdirs();
          int status = new SharePointRestore(backupSet, folder).run(job);
          // the set's teams, mailboxes and drives as their stored files, as a set without sites is restored
          return SharePointRestore.hasTeams(backupSet) || !SharePointBackupCommand.isSiteOrTeamsSet(backupSet) ? Math.max(status, restore(profile, backupSet, folder, job,
              Collections.singletonList("Office 365"), new ArrayList<String[]>(), null, new HashSet<String>())) : status;
        }
        if ("Office 365 Exchange Online".equals(backupSet.getType()) && SharePointRestore.hasSites(backupSet) && args[3].startsWith("/")) {
          return new SharePointRestore(backupSet, args[3]).run(option(args, "--date"));
        }
        // A mailbox address here is text, one "@", text, with no slash or backslash on either
        // side.
        if ("EWS".equals(backupSet.getExchangeServerMailMode()) && args[3].matches("[^/\\\\]+@[^/\\\\]+")) {
          return new ExchangeEwsRestore(backupSet, args[3]).run(option(args, "--date"));
        }
      } catch (IllegalArgumentException e) {
        // a job or an entry the set's index does not hold, as the file restore tells it
        System.err.println(MessageFormat.format(messages.getMessage("CMD_WRONG_PARAMETER"), e.getMessage()));
        // An IllegalArgumentException is reported as a wrong parameter; any other exception prints
        // its trace. Both give 1.
        return 1;
      } catch (Exception e) {
        e.printStackTrace();
        return 1;
      }
      // the client's option names (CommandBase), each for a setting of the restore command (AbstractRestoreCmd)
      File target = null;
      File tempDir = null;
      String restoreJob = null;
      List<String[]> filters = new ArrayList<String[]>();
      List<String> paths = new ArrayList<String>();
      Set<String> switches = new HashSet<String>();
      for (int i = 3; i < args.length; i++) {
        // A switch has no "=", so indexOf gives -1 and value is the whole argument. An empty value
        // such as "--to=" falls through to the last branch and is refused.
        String value = args[i].substring(args[i].indexOf('=') + 1);
        if (args[i].startsWith("--to=") && !value.isEmpty()) {
          target = new File(value);
        } else if (args[i].startsWith("--from=") && !value.isEmpty()) {
          paths.add(value);
        } else if (args[i].startsWith("--date=") && !value.isEmpty()) {
          restoreJob = value;
        } else if (args[i].startsWith("--temp-dir=") && !value.isEmpty()) {
          tempDir = new File(value);
        } else if (args[i].startsWith("--filter=") && filter(value) != null) {
          filters.add(filter(value));
        } else if (Arrays.asList("--sync", "--verify-delta-file-chksum", "--set-permission", "--skip-invalid-key").contains(args[i])) {
          switches.add(args[i]);
        } else {
          System.err.println(MessageFormat.format(messages.getMessage("CMD_WRONG_PARAMETER"), args[i]));
          return 1;
        }
      }
      // Without --to, only a FILE set restores.
      if (target == null && !"FILE".equals(backupSet.getType())) {
        // an application set's original location is its application, which this start does not restore into
        System.err.println(MessageFormat.format(messages.getMessage("CMD_WRONG_PARAMETER"), "restore"));
        return 1;
      }
      try {
        List destinations = backupSet.getDestinationSettings().getDestinationList();
        // Only the first destination decides between the index restore and the job restore.
        // restoreIndex takes neither --date, --temp-dir nor the switches.
        if (!destinations.isEmpty() && hasCloudIndex(profile, backupSet, (AbstractDestination) destinations.get(0))) {
          return restoreIndex(profile, backupSet, (AbstractDestination) destinations.get(0), target, paths, filters);
        }
      } catch (IOException e) {
        // A message-less IOException prints its class and text instead of "null".
        System.err.println(e.getMessage() == null ? e.toString() : e.getMessage());
        return 1;
      }
      return restore(profile, backupSet, target, restoreJob, paths, filters, tempDir, switches);
    }
    // An unknown operation, or a restore without the arguments it needs, ends here.
    System.err.println(MessageFormat.format(messages.getMessage("CMD_WRONG_PARAMETER"), operation));
    printUsage();
    return 1;
  }

  /**
   * Backs the set up to each of its destinations, one command of the factory each (a job of the
   * backupType, OFFSITE or CDP), and prints the commands' messages. Returns 0 when every command
   * ended without error.
   */
  static int backup(UserProfile profile, BackupSet backupSet, String backupType) {
    BackupTaskFactory factory = new BackupTaskFactory();
    factory.setUserProfile(profile);
    if ("Microsoft Exchange Mail (MAPI)".equals(backupSet.getType())) {
      factory.setAppContext(mapiContext(backupSet));
    }
    BackupSetListener listener = new BackupSetListener() {
      public void onInfo(String backupSetId, String message) {
        System.out.println(message);
      }

      public void onError(String backupSetId, String message) {
        System.err.println(message);
      }

      public void onCompleted(String backupSetId, boolean successful) {
      }
    };
    // one job of a set at a time: the running file of the set's job IPC tells of another
    IpcThread other = new IpcThread("[BackupIpcThread]", ipcHome(backupSet), "", Locale.getDefault(), null);
    if (other.isRunning2()) {
      System.err.println(other.getRunningStatusMessage());
      return 1;
    }
    // The server learns the set once per run, before any destination. If it refuses, no
    // destination is backed up.
    if (profile.getServerAddress() != null && !updateOnServer(profile, backupSet)) {
      return 1;
    }
    int status = 0;
    List destinations = backupSet.getDestinationSettings().getDestinationList();
    for (Iterator it = destinations.iterator(); it.hasNext();) {
      AbstractDestination destination = (AbstractDestination) it.next();
      String serverJobId = null;
      // A destination whose job the server does not start gives 1 and is skipped; the other
      // destinations still run.
      if (profile.getServerAddress() != null && (serverJobId = startOnServer(profile, backupSet, destination)) == null) {
        status = 1;
        continue;
      }
      // Without a server this sets null, so no job ID carries over from an earlier destination.
      backupSet.setServerJobId(serverJobId);
      final Task task = factory.createTask((com.ixdaria.cloudbacko.core.profile.BackupSet) backupSet, profile.getUser().getID(), backupType, "MANUAL", destination, listener, null);
      if (task instanceof FileBackupCommand) {
        // CDP or not follows the command's class, not backupType.
        CloudFileBackupEngine engine = ObxFileBackupEngine.handles(backupSet) ? new ObxFileBackupEngine(backupSet, destination, task instanceof CdpBackupCommand)
            : new CloudFileBackupEngine(destination, backupSet.getWorkingDir(), backupSet.getID(), task instanceof CdpBackupCommand);
        engine.setInFileDelta(backupSet.getInFileDeltaSettings().isEnabled());
        // Only when the first destination is a local disk and the set has others: its writes are
        // then logged for replicate (replicableStorage). The comparison is by identity with the
        // list's first element.
        if (destination == destinations.get(0) && destinations.size() > 1 && CloudFileBackupEngine.configOf(destination) instanceof LocalDiskConfig) engine.setCloudManager(replicableStorage(profile, backupSet));
        ((FileBackupCommand) task).setEngine(engine);
      }
      // the job IPC: the set's running file while the job runs; a stop file (obcs stop) cancels it
      IpcThread ipc = new IpcThread("[BackupIpcThread]", ipcHome(backupSet), "[ACTION=BACKUP][BSET_NAME=" + backupSet.getName() + "][RUN_BY=MANUAL]", Locale.getDefault(), null) {
        protected void onStop() {
          task.cancel();
        }
      };
      ipc.start();
      // Progress is reported only for a job the server started.
      PeriodicUpdater progress = serverJobId == null ? null : reportToServer(profile, backupSet, destination, serverJobId, (StandardBackupCommand) task, ipc);
      // The thread is made even without progress but is started only with it.
      Thread reporter = new Thread(progress, "[ProgressKeepAlive]");
      if (progress != null) reporter.start();
      try {
        task.run();
      } finally {
        // The reporter is stopped and joined before the IPC shuts down, so it no longer writes a
        // stop status into a shut IPC. An interrupt during the join is kept on the thread.
        if (progress != null) {
          progress.stop();
          try {
            reporter.join();
          } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
          }
        }
        ipc.shutdown();
      }
      // A failed command gives 1 but does not stop the later destinations.
      if (!((StandardBackupCommand) task).getResult().isSuccessful()) {
        status = 1;
      }
      // The end is reported even for a failed job, as COMPLETED_WITH_ERROR. A server that does not
      // record it also gives 1.
      if (serverJobId != null && !endOnServer(profile, backupSet, destination, serverJobId, task instanceof CdpBackupCommand, ((StandardBackupCommand) task).getResult())) {
        status = 1;
      }
    }
    return status;
  }

  /**
   * The MAPI session of an Exchange mail set, which the command of its older versions reads through:
   * the set's MAPI message backup manager (ExchangeMailBackupCommand.mapiManager).
   */
  static com.ixdaria.backup.MapiContext mapiContext(BackupSet backupSet) {
    com.ixdaria.afc.microsoft.exchange.mapi.MAPIExMessageBackupManager mapi = com.ixdaria.backup.ExchangeMailBackupCommand.mapiManager(backupSet);
    // The manager is made once here; every call of the context returns that same one.
    return () -> mapi;
  }

  /**
   * Reports this computer (UpdateHostInfo: its host name) and the set (UpdateBackupSet: its ID, name and
   * destinations, each its ID, name and kind) to the user's backup server through the client's manager of the
   * server, signed in as server.user, so that the server knows the set before its jobs are started there.
   * False, with the server's message, when the server refuses them or cannot be reached.
   */
  static boolean updateOnServer(UserProfile profile, BackupSet backupSet) {
    ObsManager server = serverOf(profile, backupSet);
    // Both bodies are parsed from this string, so each carries its own LoginName and Password.
    String login = new JSONObject().put("LoginName", profile.getServerUser()).put("Password", profile.getServerPassword()).toString();
    JSONObject host = new JSONObject(login).put("HostInfo", new JSONObject().put("Hosts", new JSONArray().put(new JSONObject().put("Hostname", ClientEnv.getHostName()))));
    JSONArray destinations = new JSONArray();
    for (Iterator it = backupSet.getDestinationSettings().getDestinationList().iterator(); it.hasNext();) {
      AbstractDestination destination = (AbstractDestination) it.next();
      destinations.put(new JSONObject().put("ID", destination.getID()).put("Name", destination.getName()).put("Type", typeOf(destination)));
    }
    JSONObject set = new JSONObject(login).put("BackupSet", new JSONObject().put("ID", backupSet.getID()).put("Name", backupSet.getName()).put("Destination", destinations));
    try {
      // Pass 0 sends the host info and pass 1 the set. Only when the host is accepted is the set
      // sent.
      for (int i = 0; i < 2; i++) {
        byte[] body = (i == 0 ? host : set).toString().getBytes(StandardCharsets.UTF_8);
        JSONObject answer;
        try (InputStream in = i == 0 ? server.updateHostInfo(new ByteArrayInputStream(body)) : server.updateBackupSet(new ByteArrayInputStream(body))) {
          answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Status must be exactly "OK"; a missing Status reads as "" and counts as a refusal.
        if (!"OK".equals(answer.optString("Status"))) {
          System.err.println(profile.getServerAddress() + ": " + answer.optString("Message"));
          return false;
        }
      }
      return true;
    } catch (Exception e) {
      System.err.println(profile.getServerAddress() + ": " + e.getMessage());
      return false;
    } finally {
      // Every path shuts the manager down, including a refusal.
      server.shutdown();
    }
  }

  /**
   * Fills the user from its backup server (GetUser through the client's manager of the server, signed in as
   * server.user): the account's type and the add-on modules the server grants it, with their quotas. A server that
   * cannot be reached, or refuses the login, grants nothing: the user keeps no module and stays a trial account.
   */
  static void readUser(UserProfile profile, BackupSet backupSet) {
    ObsManager server = serverOf(profile, backupSet);
    byte[] login = new JSONObject().put("LoginName", profile.getServerUser()).put("Password", profile.getServerPassword()).toString().getBytes(StandardCharsets.UTF_8);
    try (InputStream in = server.getUser(new ByteArrayInputStream(login))) {
      JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
      JSONObject data = answer.optJSONObject("Data");
      // A refusal, or an answer without Data, leaves the user untouched.
      if (!"OK".equals(answer.optString("Status")) || data == null) {
        return;
      }
      User user = profile.getUser();
      // A missing LoginName or ClientType becomes ""; a missing Type keeps the user's current
      // type.
      user.setName(data.optString("LoginName"));
      user.setType(data.optString("Type", user.getType()));
      user.setClientType(data.optString("ClientType"));
      JSONArray modules = data.optJSONArray("Modules");
      for (int i = 0; modules != null && i < modules.length(); i++) {
        JSONObject module = modules.getJSONObject(i);
        // A missing Quota is stored as -1. A module without Name throws; the catch below then
        // skips it and every later module, and the earlier ones stay set.
        user.setModuleQuota(module.getString("Name"), module.optLong("Quota", -1));
        user.setModuleQuotaType(module.getString("Name"), module.optString("QuotaType"));
      }
    } catch (Exception e) {
      // no answer: nothing is granted (the backup's own calls to the server report it)
    } finally {
      server.shutdown();
    }
  }

  /**
   * The kind of the destination as its settings name it (type: S3, FTP, GoogleDrive ...; Local for a
   * local folder).
   */
  static String typeOf(AbstractDestination destination) {
    if (destination instanceof StorageDestination) {
      return ((StorageDestination) destination).getType();
    }
    return destination instanceof FtpDestination ? "FTP" : destination.getDisplayType();
  }

  /**
   * Starts the destination's job of the set on the user's backup server (server.address of the
   * profile), signed in as server.user: the client's request (StartBackupRequest) through its
   * request executor. Prints and returns the job ID the server gives; null, with the server's message (a
   * refused login among them), when the server refuses the job or cannot be reached.
   */
  static String startOnServer(UserProfile profile, BackupSet backupSet, AbstractDestination destination) {
    // Project info is set only when none is there, so an existing one is kept.
    if (ClientContext.getProjectInfo() == null) {
      ClientContext.setProjectInfo(new ObcProjectInfo("OBM", ""));
    }
    // One-element arrays let the listener hand its results back out of the anonymous class.
    final String[] error = new String[1];
    final String[] jobId = new String[1];
    RequestExecutor executor = new RequestExecutor(new ConnectionManager(new ConnectionConfiguration(900000)), new RequestListener() {
      public void onResponse(String serverID, Request request, InputStream response) throws IOException {
        try {
          jobId[0] = StartBackupRequest.getBackupJobId(response);
          System.out.println(serverID + ": " + jobId[0]);
        } catch (IOException e) {
          // A response whose job ID cannot be read counts as an error.
          error[0] = e.getMessage();
        }
      }

      public void onError(String serverID, Request request, IOException e) {
        // toString keeps the exception's class in the message.
        error[0] = e.toString();
      }
    }, true);
    ClientContext context = new ClientContext(new ClientSettings(new ProxySettings(false, "HTTP", "", "", "", "")));
    executor.execute(profile.getServerAddress(), profile.getServerAddress(), null, Collections.singletonList(
        new StartBackupRequest(profile.getServerUser(), profile.getServerPassword(), 1, context, backupSet.getID(), destination.getID())));
    if (error[0] != null) {
      System.err.println(profile.getServerAddress() + ": " + error[0]);
    }
    // A recorded error wins: a job ID received along with it is dropped and null is returned.
    return error[0] == null ? jobId[0] : null;
  }

  /**
   * Ends the job the server started (startOnServer) on the user's backup server, through the client's
   * manager of the server (ObsManager, the server's file service): the job's errors first, then its end
   * with its status, bytes and file count, which the server records as the job's end. False, with the
   * message, when the server does not record it.
   */
  static boolean endOnServer(UserProfile profile, BackupSet backupSet, AbstractDestination destination, String jobId, boolean cdp, BackupOutcome result) {
    ObsManager server = serverOf(profile, backupSet);
    try {
      // Errors go first, one call each, as String.valueOf gives them (a null error is sent as
      // "null").
      for (Iterator it = result.getErrors().iterator(); it.hasNext();) {
        server.logBackupError(backupSet.getID(), destination.getID(), jobId, "", String.valueOf(it.next()));
      }
      // The byte count is sent in both size places. The file count is narrowed to int.
      server.logEndBackup(backupSet.getID(), destination.getID(), jobId, String.valueOf(System.currentTimeMillis()), cdp, "",
          (result.isSuccessful() ? JobStatus.COMPLETED : JobStatus.COMPLETED_WITH_ERROR).name(), result.getByteCount(), result.getByteCount(), (int) result.getFileCount());
      return true;
    } catch (CloudException2 e) {
      System.err.println(profile.getServerAddress() + ": " + e.getMessage());
      return false;
    } finally {
      server.shutdown();
    }
  }

  /** The client's manager of the user's backup server (server.address, server.user, server.password of the profile). */
  static ObsManager serverOf(UserProfile profile, BackupSet backupSet) {
    // Each call makes a new manager keeping its state under <working dir>/<set ID>/server. The
    // caller shuts it down.
    return new ObsManager(new ObsAccount(profile.getServerAddress(), profile.getServerUser(), profile.getServerPassword()),
        new File(new File(backupSet.getWorkingDir(), backupSet.getID()), "server"), new Options(), new BackupLogger(), null, null);
  }

  /**
   * Reports the running job's progress to the user's backup server every second (ObsManager.updateProgress:
   * the files and bytes the job has backed up so far), and hands a stop the server was asked for (its
   * run-job info, GetRunJobInfo) to the job's IPC as its stop file, as obcs stop does.
   */
  static PeriodicUpdater reportToServer(final UserProfile profile, BackupSet backupSet, AbstractDestination destination, final String jobId, final StandardBackupCommand task, final IpcThread ipc) {
    final ObsManager server = serverOf(profile, backupSet);
    final ProgressInfo progress = new ProgressInfo(backupSet.getID(), destination.getID(), jobId);
    final byte[] login = new JSONObject().put("LoginName", profile.getServerUser()).put("Password", profile.getServerPassword()).toString().getBytes(StandardCharsets.UTF_8);
    return new PeriodicUpdater(1000) {
      protected void updateProgress() {
        // A file backup reports its running progress; other commands report their result so far.
        BackupOutcome done = task instanceof FileBackupCommand ? ((FileBackupCommand) task).getProgress() : task.getResult();
        progress.setTotalFilesCompleted(done.getFileCount());
        progress.setTotalCompletedSize(done.getByteCount());
        try {
          server.updateProgress(progress);
          InputStream in = server.getRunJobInfo(new ByteArrayInputStream(login));
          // An answer without Data throws; the error is printed and this tick ends.
          JSONArray jobs = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("Data");
          in.close();
          for (int i = 0; i < jobs.length(); i++) {
            // The stop is written on every tick in which the server still flags this job.
            if (jobId.equals(jobs.getJSONObject(i).getString("BackupJobID")) && jobs.getJSONObject(i).getBoolean("Stop")) {
              ipc.writeStopStatus("SERVER");
            }
          }
        } catch (Exception e) {
          System.err.println(profile.getServerAddress() + ": " + e.getMessage());
        }
      }

      protected void finish() {
        // This runs after stop(), and shuts down the manager the updates used.
        server.shutdown();
      }
    };
  }

  /** The folder of the set's job IPC (its running and stop files). */
  static File ipcHome(BackupSet backupSet) {
    // backup, stop and restore share this folder, so each sees the running file of the others.
    return new File(new File(backupSet.getWorkingDir(), backupSet.getID()), "ipc");
  }

  /**
   * Asks the running job of the set to stop (through its job IPC's stop file). Returns 1 when no
   * job of the set runs.
   */
  static int stop(BackupSet backupSet) {
    IpcThread job = new IpcThread("[BackupIpcThread]", ipcHome(backupSet), "", Locale.getDefault(), null);
    // With no running job the status is 1 and nothing is written.
    if (!job.isRunning2()) {
      System.err.println(MessageFormat.format(messages.getMessage("NO_JOB_RUNNING"), backupSet.getName()));
      return 1;
    }
    try {
      System.out.println(job.getRunningStatusMessage());
      job.writeStopStatus("MANUAL");
    } catch (IOException e) {
      e.printStackTrace();
      return 1;
    }
    return 0;
  }

  /**
   * Prints, for each destination of the set, its jobs (oldest first) and each job's files: path,
   * size, last modified time and the job that holds the file's data.
   */
  static int list(UserProfile profile, BackupSet backupSet) {
    for (Iterator it = backupSet.getDestinationSettings().getDestinationList().iterator(); it.hasNext();) {
      AbstractDestination destination = (AbstractDestination) it.next();
      CloudFileBackupEngine engine = ObxFileBackupEngine.forSet(backupSet, destination);
      System.out.println(destination.getName());
      try {
        List jobList = engine.listJobs();
        // A destination without jobs is tried as an index. One with neither prints only its name.
        if (jobList.isEmpty()) {
          listIndex(profile, backupSet, destination, engine);
          continue;
        }
        for (Iterator jobs = jobList.iterator(); jobs.hasNext();) {
          String job = (String) jobs.next();
          System.out.println("  " + job);
          for (Iterator files = engine.listFiles(job).values().iterator(); files.hasNext();) {
            IndexEntry e = (IndexEntry) files.next();
            // The columns are separated by tabs: path, size, last modified, and the folder of the
            // job holding the data.
            System.out.println("    " + e.getFileInfo().getDestinationFileName() + "\t" + e.getFileInfo().getFileSize() + "\t" + new Date(e.getFileInfo().getLastModified()) + "\t" + e.getSubIndexFolder());
          }
        }
      } catch (Exception e) {
        // The first failing destination ends the listing with 1; later destinations are not
        // listed.
        System.err.println(e.getMessage() == null ? e.toString() : e.getMessage());
        return 1;
      }
    }
    return 0;
  }

  /**
   * Lists a destination that holds the set's remote index (CloudIndex, its copy in the set's
   * index folder) rather than jobs of the set's engine (ObxFileBackupEngine.forSet), through the restore set over it (008
   * RestoreSet): its version label, then each current file with its size, last modified time,
   * backup date and number of versions. A destination with neither is listed empty. The engine is
   * the set's engine on the destination, whose storage is looked at.
   */
  static void listIndex(UserProfile profile, BackupSet backupSet, AbstractDestination destination, CloudFileBackupEngine engine) throws IOException {
    if (!holdsCloudIndex(profile, backupSet, destination, engine)) {
      return;
    }
    RestoreSet restoreSet = openRestoreSet(profile, backupSet, destination);
    try {
      System.out.println("  " + restoreSet.getVersionLabel());
      for (FileEntryIterator files = restoreSet.getCloudBasic().listEntries("/", 0); files.hasNext();) {
        com.ixdaria.restore.BackupFile f = files.nextFile();
        int versions = 0;
        // Only the count is used; each version is skipped past unread.
        for (FileEntryIterator v = restoreSet.getBackupFiles(f.getParentPath(), f.getName(), -1); v.hasNext(); v.next()) {
          versions++;
        }
        System.out.println("    " + f.getFullPath() + "\t" + f.getSize() + "\t" + new Date(f.getLastModified()) + "\t" + f.getBackupDate() + "\t" + versions);
      }
    } finally {
      // The restore set is closed on every path, a failed listing included.
      restoreSet.close();
    }
  }

  /**
   * Whether the set keeps its remote index (CloudIndex) for the destination (holdsCloudIndex),
   * and the destination holds no job of the set's engine (ObxFileBackupEngine.forSet).
   */
  static boolean hasCloudIndex(UserProfile profile, BackupSet backupSet, AbstractDestination destination) throws IOException {
    CloudFileBackupEngine engine = ObxFileBackupEngine.forSet(backupSet, destination);
    // The jobs are listed only when the index is held.
    return holdsCloudIndex(profile, backupSet, destination, engine) && engine.listJobs().isEmpty();
  }

  /**
   * Whether the set keeps its remote index (CloudIndex) for the destination: its copy in the set's
   * index folder, or, on a computer without that copy, the destination's job folders ("blocks"), from
   * whose last job the index downloads it when it opens (looked at through the file engine's storage).
   */
  static boolean holdsCloudIndex(UserProfile profile, BackupSet backupSet, AbstractDestination destination, CloudFileBackupEngine engine) throws IOException {
    // The local copy is checked first; the destination's storage is asked only without it.
    return cloudIndexFile(profile, backupSet, destination).isFile()
        || engine.getCloudManager().exists(backupSet.getID() + "/" + CloudFileBackupEngine.DATA_FOLDER);
  }

  /** The set's copy of its remote index (CloudIndex) for the destination, in the set's index folder. */
  static File cloudIndexFile(UserProfile profile, BackupSet backupSet, AbstractDestination destination) throws IOException {
    return new File(new CloudConnector(profile, Locale.getDefault()).getIndexFolder(backupSet, destination), "index/index.db");
  }

  static RestoreSet openRestoreSet(UserProfile profile, BackupSet backupSet, AbstractDestination destination) throws IOException {
    return new RestoreSet(new CloudConnector(profile, Locale.getDefault()), new RestoreSetInfo((com.ixdaria.cloudbacko.core.profile.BackupSet) backupSet, destination.getName()),
        destination.getID(), backupSet.getWorkingDir(), null);
  }

  /**
   * Restores the current files of a set whose destination holds its remote index (CloudIndex),
   * through the restore set over it (RestoreSet): the index reads each file's data from the
   * destination (CloudBFS.restoreFile) into the target folder under the file's path (no target
   * folder: to the path itself), which gets the file's last modified time; only the files that
   * the backed-up paths and filters select (selects). Returns 0 when every file was restored.
   */
  static int restoreIndex(UserProfile profile, BackupSet backupSet, AbstractDestination destination, File target, List<String> paths,
      List<String[]> filters) throws IOException {
    RestoreSet restoreSet = openRestoreSet(profile, backupSet, destination);
    int status = 0;
    try {
      CloudBFS index = restoreSet.getCloudBasic();
      for (FileEntryIterator files = index.listEntries("/", 0); files.hasNext();) {
        com.ixdaria.restore.BackupFile f = files.nextFile();
        // Only files are restored; folders come from createParentDirs.
        if (f.isDirectory() || !selects(paths, filters, f.getFullPath())) {
          continue;
        }
        // A null target gives new File(null, path), which is the path itself: the original
        // location.
        final File out = new File(target, f.getFullPath());
        try {
          com.ixdaria.afc.util.FileOps.createParentDirs(out);
          index.restoreFile(profile.getUser().getID(), f.getFullPath(), f, new OutputTarget() {
            public OutputStream getOutputStream() throws IOException {
              return new FileOutputStream(out);
            }
          }, null, null, null, null, false, false, false, 0, null);
          // This is set after the stream is written, so the write does not overwrite the time.
          out.setLastModified(f.getLastModified());
          System.out.println("Restored " + f.getFullPath());
        } catch (RuntimeException e) {
          System.err.println(e.getMessage());
          status = 1;
        }
      }
    } finally {
      restoreSet.close();
    }
    return status;
  }

  /**
   * A restore filter given as --filter=-Pattern=xxx-Type=yyy-Target=zzz (CommandBase's
   * template): its pattern, type (contains, exact, startWith, endWith) and target (toFile: the
   * file's name, toDir: its folders' names, toFileDir: both); null when it is not one.
   */
  static String[] filter(String value) {
    // The greedy (.*) keeps everything up to the last "-Type=" as the pattern. For example,
    // "-Pattern=log-Type=endWith-Target=toFile" gives {"log", "endWith", "toFile"}. An empty
    // pattern is allowed.
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("-Pattern=(.*)-Type=(contains|exact|startWith|endWith)-Target=(toFile|toDir|toFileDir)").matcher(value);
    return m.matches() ? new String[] { m.group(1), m.group(2), m.group(3) } : null;
  }

  /** The value of a restore option (CommandBase's name=value) after the set's name; null when not given. */
  static String option(String[] args, String name) {
    for (int i = 3; i < args.length; i++) {
      // The first occurrence wins. "--to=" with no value counts as not given.
      if (args[i].startsWith(name + "=") && args[i].length() > name.length() + 1) {
        return args[i].substring(name.length() + 1);
      }
    }
    return null;
  }

  /**
   * Whether a restore takes the backed-up file at path: it is at or under one of the backed-up
   * paths (none: every file) and, when there are filters, one of them takes it: each name it applies
   * to (the file's, and the folders' between that backed-up path, or the top, and the file) contains, is, starts
   * or ends with its pattern, in any case (an empty pattern takes every name).
   */
  static boolean selects(List<String> paths, List<String[]> filters, String path) {
    // With no paths, one empty path stands for the top, which covers every file.
    for (String from : paths.isEmpty() ? Collections.singletonList("") : paths) {
      // "/" is added before the prefix test so that "/data" does not take "/database/x".
      if (!from.isEmpty() && !path.equals(from) && !path.startsWith(from.endsWith("/") ? from : from + "/")) {
        continue;
      }
      // name is where the file's name starts. For "/a/b/c.txt" it is 5.
      int name = path.lastIndexOf('/') + 1;
      for (String[] filter : filters) {
        List<String> names = new ArrayList<String>();
        if (!"toDir".equals(filter[2])) {
          names.add(path.substring(name));
        }
        // The folder names come from the span between the backed-up path and the file's name. For
        // "/a/b/c.txt" under "/a", "/b/" splits into "" and "b". The empty name always passes.
        if (!"toFile".equals(filter[2]) && name > from.length()) {
          names.addAll(Arrays.asList(path.substring(from.length(), name).split("/")));
        }
        boolean takes = true;
        for (String n : names) {
          String a = n.toLowerCase(Locale.ROOT), p = filter[0].toLowerCase(Locale.ROOT);
          // Every name in the list must pass for a filter to take the file; any one filter taking
          // it is enough. An empty list (toDir on a file at the top) takes the file.
          takes &= a.isEmpty() || p.isEmpty() || ("exact".equals(filter[1]) ? a.equals(p) : "startWith".equals(filter[1]) ? a.startsWith(p)
              : "endWith".equals(filter[1]) ? a.endsWith(p) : a.contains(p));
        }
        if (takes) {
          return true;
        }
      }
      // The first backed-up path that covers the file decides; later paths are not tried.
      return filters.isEmpty();
    }
    // No backed-up path covers the file.
    return false;
  }

  /**
   * Restores the files of a job (the last one when none is named) from the set's first
   * destination, through the restore command (RestoreFilesCmd over AbstractRestoreCmd): into
   * the target folder, each under its source path less a drive's colon and the leading separator,
   * or, with no target folder, to its original location; only the files that the backed-up paths
   * and filters select (selects). The switches set the command's settings (the names of its start
   * log in brackets): --sync (deleteForSync) makes a restore to the original location then delete
   * the files of the set's restored folders that the job does not hold, --verify-delta-file-chksum
   * (verifyDeltaFileChecksum), --set-permission (restorePermission), --skip-invalid-key
   * (skipFaultKey: a file whose key is not known fails without a prompt). The restore works in a
   * folder made under tempDir (none: the system's temporary folder). The job's index is the restore's store
   * (CloudFileBackupEngine.openRestoreStore); each file is one FileRestoreOp reading its data
   * there, its size and CRC32 checked against the job's index, its last modified time set. The
   * restore holds the set's job IPC running file (a running job of the set refuses it; obcs stop
   * stops it). Returns 0 when every file was restored.
   */
  static int restore(UserProfile profile, BackupSet backupSet, final File target, String job, List<String> paths, List<String[]> filters, File tempDir,
      Set<String> switches) {
    AbstractDestination destination = (AbstractDestination) backupSet.getDestinationSettings().getDestinationList().get(0);
    final CloudFileBackupEngine engine = ObxFileBackupEngine.forSet(backupSet, destination);
    int status = 0;
    File work = null;
    try {
      List jobs = engine.listJobs();
      // With no job named, the last one listJobs gives is used.
      if (job == null && !jobs.isEmpty()) {
        job = (String) jobs.get(jobs.size() - 1);
      }
      // A named job the destination does not hold is refused with its name. A destination without
      // jobs is refused as "restore".
      if (job == null || !jobs.contains(job)) {
        System.err.println(MessageFormat.format(messages.getMessage("CMD_WRONG_PARAMETER"), job == null ? "restore" : job));
        return 1;
      }
      // The work folder is made under tempDir (tempDir is created when missing) and deleted in the
      // finally on every path.
      work = (tempDir == null ? Files.createTempDirectory("obcs-restore") : Files.createTempDirectory(Files.createDirectories(tempDir.toPath()), "obcs-restore")).toFile();
      final BackupSetInfo store = engine.openRestoreStore(job, work);
      RestoreFilesCmd cmd;
      try {
        ServerContext restoreSet = new ServerContext(backupSet, destination.getID(), store, new BackupCmdFactory("en", null, null, null),
            paths.isEmpty() ? Collections.singletonList("/") : paths, null, Collections.emptyList());
        restoreSet.setCacheDir(new File(work, "cache"));
        if (target != null) {
          // a MAPI mail set's messages go into a folder of the set's name there (the restore of mail)
          restoreSet.setGeneralPath(target.getPath());
        }
        restoreSet.setJobName(job);
        RestoreMode mode = new RestoreMode(target == null ? RestoreDestinationType.ORIGINAL : RestoreDestinationType.ALTERNATE, null);
        mode.setPath(target == null ? "" : target.getPath());
        RestoreOption option = new RestoreOption(restoreSet, backupSet.getName(), mode, false, null, null, null, new RestoreEvent(), new RestoreStatus(),
            false, "restore", backupSet.getName(), null, false);
        option.overwriteExisting = switches.contains("--sync");
        option.skipUnchanged = switches.contains("--verify-delta-file-chksum");
        option.dryRun = switches.contains("--set-permission");
        option.cancelled = switches.contains("--skip-invalid-key");
        List entries = new ArrayList();
        List<String> restored = new ArrayList<>();
        // Every file of the job goes to the DeleteTable, but only the selected ones are restored
        // and listed in restored.
        Set<String> jobFiles = engine.listFiles(job).keySet();
        for (Iterator files = jobFiles.iterator(); files.hasNext();) {
          // A job file may give several records of the store; each becomes its own entry.
          for (Iterator records = store.listFiles(new FileEntry((String) files.next(), 0)); records.hasNext();) {
            FileEntry entry = new FileEntry((com.ixdaria.restore.BackupFile) records.next());
            entry.setJobId(job);
            if (selects(paths, filters, entry.getFullPath())) {
              entries.add(entry);
              restored.add(entry.getFullPath());
            }
          }
        }
        AppContext appContext = new AppContext(Locale.getDefault(), profile.getUser()::isModuleEnabled, false, false,
            new File(backupSet.getWorkingDir(), "log"), profile.getUser().getID());
        cmd = new RestoreFilesCmd(appContext, option, new RestoreJobList(entries, new DeleteTable(new ArrayList(jobFiles), backupSet.getSelectedSourceList(), restored)), ipcHome(backupSet), new File(backupSet.getWorkingDir(), "report"));
        cmd.run();
      } finally {
        // The store is closed before the results are read, even when the command throws.
        store.close();
      }
      // Only completed files are printed; any error of the command gives 1.
      for (FileRestoreOp op : cmd.getOps()) {
        if (op.isCompleted()) {
          System.out.println(op.getSourceInfo().getFullPath());
        }
      }
      for (String error : cmd.getErrors()) {
        System.err.println(error);
        status = 1;
      }
    } catch (Exception e) {
      // Any exception prints its trace and gives 1; the work folder is still deleted.
      e.printStackTrace();
      return 1;
    } finally {
      FileUtil.deleteAll(work);
    }
    return status;
  }

  /**
   * Replicates the set's data from its first destination to each of its other destinations (under
   * "<first destination's name>/user/<user ID>/" there): the first time (and after a failure) a
   * resync, then the replay of the writes logged since (see replicableStorage). A failed pass would
   * make the replicator start over after a pause: the command stops it there. Returns 0 when every
   * replication ended its replay.
   */
  static int replicate(UserProfile profile, BackupSet backupSet) {
    List destinations = backupSet.getDestinationSettings().getDestinationList();
    // Replication needs a source and at least one other destination.
    if (destinations.size() < 2) {
      System.err.println(MessageFormat.format(messages.getMessage("CMD_WRONG_PARAMETER"), "replicate"));
      return 1;
    }
    int status = 0;
    // The first destination is the source; the others are replicated one at a time, in list order.
    for (int i = 1; i < destinations.size(); i++) {
      AbstractDestination to = (AbstractDestination) destinations.get(i);
      ReplicationConfig config = replication(profile, backupSet, (AbstractDestination) destinations.get(0), to);
      Replicator replicator = new Replicator(config);
      Thread thread = new Thread(replicator, replicator.getName());
      thread.start();
      try {
        while (thread.isAlive()) {
          // The list is polled every 100 ms. A restart is cancelled once, because the isCancelled
          // check stops a repeat, and the thread is interrupted to end its pause.
          if (config.isRestart() && !replicator.isCancelled()) {
            replicator.cancel();
            thread.interrupt();
          }
          thread.join(100);
        }
      } catch (InterruptedException e) {
        // An interrupted wait cancels the replicator and ends the wait without joining it.
        replicator.cancel();
      }
      System.out.println(to.getName() + ": " + config.getMode() + ", " + config.getReplayLogSeq());
      // A cancel, restarts included, or a replication that did not reach replay gives 1. The other
      // destinations are still tried.
      if (replicator.isCancelled() || !config.isReplay()) {
        status = 1;
      }
    }
    return status;
  }

  /**
   * The replication of the set's data from one of its destinations to another; its state is kept
   * in the set's working folder.
   */
  static ReplicationConfig replication(UserProfile profile, BackupSet backupSet, AbstractDestination from, AbstractDestination to) {
    // State lives in <working dir>/replication/<destination ID>. replicableStorage builds the same
    // configs, so the replay logs a backup writes are the ones replicate reads.
    return new ReplicationConfig(profile.getUser().getID(), backupSet.getID(), to.getID(), CloudFileBackupEngine.configOf(to),
        from.getName(), new File(from.getTopDir()), new File(backupSet.getWorkingDir(), "replication/" + to.getID()), new BackupSettings(false), CloudSettings.getDefault());
  }

  /**
   * The storage of the set's first destination, which replicate copies to the others: each file
   * written to it is logged in the replay logs of those replications.
   */
  static ReplicableManager replicableStorage(UserProfile profile, BackupSet backupSet) {
    List destinations = backupSet.getDestinationSettings().getDestinationList();
    AbstractDestination from = (AbstractDestination) destinations.get(0);
    List logs = new ArrayList();
    for (int i = 1; i < destinations.size(); i++) {
      // There is one replay log per other destination, in destination order.
      logs.add(replication(profile, backupSet, from, (AbstractDestination) destinations.get(i)).getReplayLog());
    }
    return new ReplicableManager(new LocalDiskConfig(from.getName(), from.getTopDir()), new File(backupSet.getWorkingDir()), new BackupSettings(false), logs);
  }

  /**
   * Runs a data integrity check of the set's index on each of its destinations
   * (IntegrityCheckManager, full mode): index records whose data on the destination is missing, of
   * another size or CRC32 leave the index, and the destination's statistics are recalculated. The
   * lines of the check go to the standard output, its start and end to HOME/log/System/IntegrityCheck.
   * Returns 0 when every destination was checked (a set without an index there is skipped: 1).
   */
  static int integrityCheck(UserProfile profile, BackupSet backupSet) {
    CloudConnector connector = new CloudConnector(profile, java.util.Locale.getDefault());
    IntegrityCheckManager manager = new IntegrityCheckManager(new DestinationCache(connector.getStatisticsDir()), new CheckRegistry());
    int status = 0;
    for (Iterator it = backupSet.getDestinationSettings().getDestinationList().iterator(); it.hasNext();) {
      AbstractDestination destination = (AbstractDestination) it.next();
      // Whether the folder existed is recorded before the check, which may create it.
      File indexFolder = new File(connector.getIndexFolder(backupSet, destination));
      boolean held = indexFolder.exists();
      boolean checked = false;
      try {
        // A non-null result counts as checked. An exception counts as unchecked and gives 1.
        checked = manager.runIntegrityCheck(connector, backupSet, destination, profile.getUser().getID(), VerifyMode.FULL, false, false, null, new ArrayList(), null, null) != null;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        // a destination without an index is left without one here too
        if (!checked && !held) {
          com.ixdaria.afc.util.FileUtil.deleteAll(indexFolder);
        }
      }
      if (!checked) {
        status = 1;
      }
    }
    return status;
  }

  /**
   * A backup set is named by its name or by its ID.
   */
  static BackupSet findBackupSet(User user, String nameOrId) {
    for (Iterator it = user.getBackupSetList().iterator(); it.hasNext();) {
      BackupSet bs = (BackupSet) it.next();
      // A name match wins over an ID. Among sets with the same name, the first in the list is
      // taken.
      if (bs.getName().equals(nameOrId)) {
        return bs;
      }
    }
    return user.getBackupSet(nameOrId);
  }

  public static void printUsage() {
    System.out.println("Usage:");
    System.out.println("java -cp $OBC_CLASSPATH unnamed.obcs <settings file> <operation> <backup set name> [<operation's arguments>]");
    System.out.println("  operation: backup [CDP (the changes queued in <working dir>/<set ID>/cdp)], list, replicate, integrity-check, restore [<restore options>], stop (the set's running job)");
    System.out.println("  restore options: --to=<target folder> (none: the original location), --date=<job> (none: the last), --from=<backed-up path>..., --filter=-Pattern=<text>-Type=contains|exact|startWith|endWith-Target=toFile|toDir|toFileDir..., --sync, --temp-dir=<folder>, --verify-delta-file-chksum, --set-permission, --skip-invalid-key");
    System.out.println("  (a Microsoft 365 set restores into a user's mailbox and OneDrive: restore \"Office 365/Users/<user>\" [--date=<job>] [--from=<backed-up path>]...;");
    System.out.println("   an Exchange mail set read over EWS into a mailbox: restore <mailbox address> [--date=<job>];");
    System.out.println("   a set of SharePoint sites to the site it was backed up from: restore <site, list or item path, e.g. /sites/team, /sites/team/{L}Tasks, /sites/team/{L}Tasks/{LI}3> [--date=<job>],");
    System.out.println("   or its documents and attachments to a local folder: restore --to=<folder> [--date=<job>])");
  }
}
