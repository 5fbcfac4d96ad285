package com.ixdaria.cbs.obs.access.user.backupSet.restore;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.cbs.IConstant;

/**
 * The class RestoreFrom is the super class of the restoring tabs
 */
 public abstract class RestoreFrom extends EditTabs<RestoreFrom> implements IConstant

{
}
