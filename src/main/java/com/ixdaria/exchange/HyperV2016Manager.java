/*
 * Extends the 2012 R2 manager for 2016 and replaces the support object that each parent
 * constructor set in turn. It accepts only the two 2016 version strings. When the inherited
 * hasSettings flag is set, the constructor copies the settings provider's entries into
 * cachedValues. The item lists start empty and the state starts as UNKNOWN.
 */
package com.ixdaria.exchange;

import com.ixdaria.cloudbacko.core.profile.BackupSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class HyperV2016Manager extends HyperV2012R2Manager {
    private HashMap cachedValues = new HashMap();

    private ArrayList selectedItems = new ArrayList();
    private ArrayList deselectedItems = new ArrayList();
    private HyperVState state = HyperVState.UNKNOWN;

    protected ArrayList resultList = new ArrayList();
    protected ArrayList entryList = new ArrayList();
    protected ArrayList nameList = new ArrayList();

    public HyperV2016Manager(BackupSet backupSet) throws HyperVException, IOException {
        super(backupSet);
        this.support = new HyperV2016Support();
        if (this.hasSettings) {
            this.cachedValues.putAll(this.settingsProvider.getSettings());
        }
    }

    @Override
    protected boolean isSupportedVersion(String version) {
        return "Microsoft Hyper-V Server 2016".equals(version) || "Microsoft Hyper-V Server 2016 (Failover Cluster)".equals(version);
    }
}
