package com.ixdaria.restore;

import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The Microsoft 365 source of a set, as the backup manager of its destination: the users the set
 * selects in the tree "Office 365/Users/&lt;user&gt;[/Outlook|/OneDrive...]".
 */
public class Office365Users extends com.ixdaria.backup.BackupManager
{
    static final String USERS = "Office 365/Users/";

    public Office365Users(AbstractDestination destination, String workingDir, String backupSetId)
    {
        super(destination, workingDir, backupSetId);
    }

    /** One item per user the set selects (the user or anything below it), in the selection's order. */
    public List getItems(BackupSet set)
    {
        Set users = new LinkedHashSet();
        for (Iterator it = set.getSelectedSourceList().iterator(); it.hasNext();)
        {
            String path = String.valueOf(it.next());
            if (path.startsWith(USERS) && path.length() > USERS.length())
            {
                users.add(path.substring(USERS.length()).split("/")[0]);
            }
        }
        List items = new ArrayList();
        for (Iterator it = users.iterator(); it.hasNext();)
        {
            String user = (String) it.next();
            items.add(new Office365ItemFile(USERS + user, new FileItem(user, user, com.ixdaria.outlook.ItemType.USER, true, "", "", 0L)));
        }
        return items;
    }
}
