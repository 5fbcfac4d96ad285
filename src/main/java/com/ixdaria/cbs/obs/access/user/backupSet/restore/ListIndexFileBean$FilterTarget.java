/*
 * Names the fields a restore index filter can apply to: file names, mail subject, sender,
 * recipients, copy lists, and the received and sent dates. Each constant carries a short name, a
 * message key turned into locale text when asked, and a group of TEXT or DATE. FilterType tags its
 * constants with the same Group values. getValue turns a short name back into its constant.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.restore;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.obx.core.Messages;

import java.util.Locale;

public enum ListIndexFileBean$FilterTarget
{
	MATCH_APPLY_TO_FILES("toFile", "TITLE_FILES", ListIndexFileBean$Group.TEXT),
	MATCH_APPLY_TO_MAIL_SUBJECT("toMailSubject", "MAIL_SUBJECT", ListIndexFileBean$Group.TEXT),
	MATCH_APPLY_TO_MAIL_FROM("toMailFrom", "MAIL_FROM", ListIndexFileBean$Group.TEXT),
	MATCH_APPLY_TO_MAIL_TO("toMailTo", "MAIL_TO", ListIndexFileBean$Group.TEXT),
	MATCH_APPLY_TO_MAIL_CC("toMailCC", "MAIL_CC", ListIndexFileBean$Group.TEXT),
	MATCH_APPLY_TO_MAIL_BCC("toMailBCC", "MAIL_BCC", ListIndexFileBean$Group.TEXT),
	MATCH_APPLY_TO_MAIL_RECV_DATE("toMailReceivedDate", "MAIL_RECEIVED_DATE", ListIndexFileBean$Group.DATE),
	MATCH_APPLY_TO_MAIL_SENT_DATE("toMailSentDate", "MAIL_SENT_DATE", ListIndexFileBean$Group.DATE);

	private String sName;
	private String sDisplayNameResourceKey;
	private ListIndexFileBean$Group group;

	private ListIndexFileBean$FilterTarget(String sName, String displayNameResourceKey, ListIndexFileBean$Group group)
	{
		this.sName = sName;
		this.sDisplayNameResourceKey = displayNameResourceKey;
		this.group = group;
	}

	/**
	 * <b>Description: </b>Return the display name
	 */
	public String getDisplayName(Locale locale)
	{
		// The key is looked up on each call, so one constant gives text in whatever locale is
		// passed.
		return Messages.RESOURCE.getMessage(sDisplayNameResourceKey, locale);
	}

	/**
	 * <b>Description: </b>Return the short name of this filter target
	 */
	public String getName()
	{
		return sName;
	}

	/**
	 * <b>Description: </b>Get the group
	 * @return the group
	 */
	public ListIndexFileBean$Group getGroup()
	{
		return group;
	}

	/**
	 * Matches on the short name, not the constant name: "toMailCC" gives MATCH_APPLY_TO_MAIL_CC.
	 * Null, empty or unmatched input gives null.
	 */
	public static ListIndexFileBean$FilterTarget getValue(String inValue)
	{
		if (inValue == null || "".equals(inValue))
		{
			return null;
		}

		for (ListIndexFileBean$FilterTarget iType : ListIndexFileBean$FilterTarget.values())
		{
			if (StringUtil.isEqual(inValue, iType.getName()))
			{
				return iType;
			}
		}

		return null;
	}
}
