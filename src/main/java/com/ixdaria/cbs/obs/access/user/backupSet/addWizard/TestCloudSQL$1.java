/*
 * A User whose language is always the English code, whose home directory is the empty string and
 * whose name is "dummy"; the constructor ignores its argument.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.addWizard;

import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obx.cxp.cloud.SupportedLanguages$Language;

class TestCloudSQL$1 extends User
{

	TestCloudSQL$1(TestCloudSQL sql)
	{

	}

	@Override
	public String getLanguage()
	{
		return SupportedLanguages$Language.ENGLISH.getCode();
	}

	@Override
	public String getHomeDir()
	{
		return "";
	}

	@Override
	public String getName()
	{
		return "dummy";
	}
}
