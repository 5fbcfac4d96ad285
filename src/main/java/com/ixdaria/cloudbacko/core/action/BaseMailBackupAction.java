/*
 * Base for mail source actions: it builds the inherited source action using the project info taken
 * from the given backup set, and passes the other arguments through unchanged.
 */
package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.restore.BackupSourceAction;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.cloudbacko.core.profile.SourceProfile;

import java.util.ArrayList;

public abstract class BaseMailBackupAction extends BackupSourceAction
{
    protected BaseMailBackupAction(SourceProfile pProfile, BackupSet pBS,
            ArrayList pList, String pRestoreDest)
    {
        super(pBS.getProjectInfo(), pProfile, pBS, pList, pRestoreDest);
    }
}
