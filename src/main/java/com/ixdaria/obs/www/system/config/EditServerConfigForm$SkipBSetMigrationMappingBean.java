package com.ixdaria.obs.www.system.config;

import org.apache.struts.action.ActionForm;

/**
 * One entry of the data-migration bean's list of backup sets the migration skips
 * (EditServerConfigForm$DataMigrationBean.getSkipBSetMigrationMappings()).
 */
public class EditServerConfigForm$SkipBSetMigrationMappingBean extends ActionForm
{
}
