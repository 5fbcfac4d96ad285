/*
 * Builds the backup command for a backup set by comparing the set type in s2 against fixed type
 * names. Within some types it then chooses by the set's mail mode, SQL backup mode, site/Teams
 * test or application version. Any type not matched falls through to the parent factory. Each
 * command gets the same set of inherited values (backupSet, owner, backupType, trigger,
 * destination, listener) plus this factory, and some also get appContext cast to the context type
 * they need. configureTask then attaches a DbPlugin and string to the command kinds that accept
 * one, sending standard commands to the parent's setup.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.util.Task;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;

import java.io.FileNotFoundException;

public class BackupTaskFactory extends AbstractTaskFactory
{
   boolean cdpMode;

   /**
    * Picks the command class from the backup set type in s2; a type not listed here goes to the
    * parent factory.
    */
   @Override
   protected Task createTask(String s, String s1, String s2, AbstractDestination abstractdestination, BackupSetListener backupSetListener)
   {
      // Every type test calls equals on the constant, so a null s2 matches no branch and is handed
      // to the parent factory.
      if ("FILE".equals(s2))
      {
         // Any FILE backup that is not CDP first stops a running CDP job for the same set, so the
         // two do not run together.
         if ("CDP".equals(backupType))
         {
            // The CDP command is the only one here that receives stopTimeMs.
            return new CdpBackupCommand((BackupSet) backupSet, owner, backupType, backupSetListener, trigger, this, abstractdestination, stopTimeMs);
         }
         else
         {
            // If anything in this block throws FileNotFoundException, the catch ignores it, no
            // stop is tried, and the plain file command below is still returned.
            try
            {
               // The job name must be built exactly as CdpBackupCommand.getJobName builds it, or
               // the running CDP job will not be found.
               String jobName = JobProcess.buildName(backupSet.getType(), backupSet.getName(), "BACKUP", "CDP");
               JobProcess csp = new JobProcess(userProfile.getBackupSetHome(backupSet.getID()), jobName, userProfile.getUserHome(), null);
               // The stop happens only when the check reports a running CDP job. Otherwise control
               // goes straight on to build the file command.
               if (((BackupSet) backupSet).isCdpJobRunning(csp))
               {
                  ((BackupSet) backupSet).stopCdpJob(csp);
               }
            }
            catch (FileNotFoundException ex)
            {
            }
            // Reached whether or not a CDP job was stopped, and also after a
            // FileNotFoundException.
            return new FileBackupCommand((BackupSet) backupSet, owner, backupType, backupSetListener, trigger, this, abstractdestination);
         }
      }
      else if ("Microsoft Exchange Server".equals(s2))
      {
         return new ExchangeServerBackupCommand(appContext, (BackupSet) backupSet, owner, backupType, backupSetListener, trigger, this, abstractdestination);
      }
      else if ("Microsoft Exchange Mail (MAPI)".equals(s2))
      {
         // EWS mode is tested before the application version, so an EWS set gets the EWS command
         // whatever its version.
         if ("EWS".equals(backupSet.getExchangeServerMailMode()))
         {
            return new ExchangeEwsBackupCommand((BackupSet) backupSet, owner, backupType, backupSetListener, trigger, this, abstractdestination);
         }

         // The application version decides between the new Exchange mail command and the MAPI one;
         // the MAPI path needs appContext to be a MapiContext.
         if (VersionUtil.useNewExchangeBackup(backupSet.getApplicationVersion()))
         {
            return new ExchangeMailBackupCommand(userProfile, appContext, (BackupSet) backupSet, owner, backupType, backupSetListener, trigger, this, abstractdestination);
         }
         // Reached only for a non-EWS set whose application version makes useNewExchangeBackup
         // false. The session taken from the context is handed to the MAPI command.
         VmSession vm = ((MapiContext) appContext).getSession();
         return new MapiMailBackupCommand((BackupSet) backupSet, owner, backupType, backupSetListener, trigger, this, abstractdestination, vm);
      }
      else if ("Microsoft SQL Server".equals(s2))
      {

         // Mode "1" selects the VSS command; any other value, null included, uses the plain SQL
         // Server command. Each needs its matching context type or the cast fails.
         if ("1".equals(backupSet.getMSSQLBackupMode()))
         {
            return new MsSqlVssBackupCommand((MsSqlVssContext) appContext, (BackupSet) backupSet, owner, backupType, backupSetListener, trigger, this, abstractdestination);
         }
         return new MsSqlBackupCommand((MsSqlContext) appContext, (BackupSet) backupSet, owner, backupType, backupSetListener, trigger, this, abstractdestination);
      }
      else if ("MySQL".equals(s2) || "MariaDB".equals(s2))
      {
         // MySQL and MariaDB sets share one command, and both need appContext to be a
         // MySqlContext.
         return new MySqlBackupCommand((MySqlContext) appContext, (BackupSet) backupSet, owner, backupType, backupSetListener, trigger, this, abstractdestination);
      }
      else if ("Microsoft Windows Virtualization".equals(s2))
      {
         // The set's application version alone picks the Hyper-V variant. Both variants take
         // appContext without a cast.
         if (BackupDiskFilter.useNewHyperVBackup(backupSet.getApplicationVersion()))
         {
            return new HyperVBackupCommand(appContext, (BackupSet) backupSet, owner, backupType, backupSetListener, trigger, this, abstractdestination);
         }
         else
         {
            return new HyperVClassicBackupCommand(appContext, (BackupSet) backupSet, owner, backupType, backupSetListener, trigger, this, abstractdestination);
         }
      }
      else if ("VMware Virtualization".equals(s2))
      {
         return new VMwareBackupCommand((BackupSet) backupSet, owner, backupType, backupSetListener, trigger, this, abstractdestination);
      }
      else if ("Oracle Database Server".equals(s2))
      {
         return new OracleBackupCommand((BackupSet) backupSet, owner, backupType, backupSetListener, trigger, this, abstractdestination);
      }
      else if ("Lotus Domino".equals(s2))
      {
         return new DominoBackupCommand(appContext, (BackupSet) backupSet, owner, backupType, backupSetListener, trigger, this, abstractdestination);
      }
      else if ("Lotus Notes".equals(s2))
      {
         return new NotesBackupCommand(appContext, (BackupSet) backupSet, owner, backupType, backupSetListener, trigger, this, abstractdestination);
      }
      // For getting System state
      else if ("System State".equals(s2))
      {
         return new SystemStateBackupCommand(appContext, (BackupSet) backupSet, owner, backupType, backupSetListener, trigger, this, abstractdestination);
      }
      else if ("ShadowProtect Bare Metal".equals(s2))
      {
         return new ShadowProtectBackupCommand((BackupSet) backupSet, owner, backupType, backupSetListener, trigger, this, abstractdestination);
      }
      else if ("Microsoft Windows System Backup".equals(s2))
      {
         // appContext must be a WindowsSystemBackupContext; any other context type makes this cast
         // throw ClassCastException.
         return new WindowsSystemBackupCommand((WindowsSystemBackupContext) appContext, (BackupSet) backupSet, owner, backupType, backupSetListener, trigger, this, abstractdestination);
      }
      else if ("Office 365 Exchange Online".equals(s2))
      {
         // The tests run in a fixed order: EWS mode, then the site/Teams check, then the default
         // Office 365 command. An EWS set therefore never reaches the SharePoint check.
         if ("EWS".equals(backupSet.getExchangeServerMailMode()))
         {
            return new Office365EwsBackupCommand((BackupSet) backupSet, owner, backupType, backupSetListener, trigger, this, abstractdestination);
         }
         if (SharePointBackupCommand.isSiteOrTeamsSet(backupSet))
         {
            return new SharePointBackupCommand((BackupSet) backupSet, owner, backupType, backupSetListener, trigger, this, abstractdestination);
         }
         return new Office365BackupCommand((BackupSet) backupSet, owner, backupType, backupSetListener, trigger, this, abstractdestination);
      }
      else if ("Google Workspace".equals(s2))
      {
         return new GoogleWorkspaceBackupCommand((BackupSet) backupSet, owner, backupType, backupSetListener, trigger, this, abstractdestination);
      }

      // The original arguments are passed through unchanged, so the parent decides for every type
      // not matched above.
      return super.createTask(s, s1, s2, abstractdestination, backupSetListener);
   }

   /**
    * Commands not listed here get no plugin setup.
    */
   @Override
   protected void configureTask(Task intbackupcommand, DbPlugin plugin, String s)
   {
      // The instanceof tests run in order, so a command matching StandardBackupCommand gets only
      // the parent setup even if a later test would also match.
      if (intbackupcommand instanceof StandardBackupCommand)
      {
         super.configureTask(intbackupcommand, plugin, s);
      }
      else if (intbackupcommand instanceof MsSqlVssBackupCommand)
      {
         ((MsSqlVssBackupCommand) intbackupcommand).setPlugin(plugin, s);
      }
      else if (intbackupcommand instanceof MySqlBackupCommand)
      {
         ((MySqlBackupCommand) intbackupcommand).setPlugin(plugin, s);
      }
      else if (intbackupcommand instanceof ShadowProtectBackupCommand)
      {
         ((ShadowProtectBackupCommand) intbackupcommand).setPlugin(plugin, s);
      }
      else if (intbackupcommand instanceof WindowsSystemBackupCommand)
      {
         ((WindowsSystemBackupCommand) intbackupcommand).setPlugin(plugin, s);
      }
   }
}
