/*
 * Decides whether a policy, a user object or a user name belongs in a filtered listing. The first
 * constructor sets an inclusive first-letter range. The second sets flags, and matchAll wins over
 * all of them. For users and names, the first set status, type, lock or inactivity flag picks a
 * single test. Otherwise the upper-cased first character is checked against A–Z for nonAlphabetic,
 * or against the range. Any exception thrown by a lookup or read during a flag test counts as no
 * match.
 */
package com.ixdaria.obs.api.json.user;

import com.ixdaria.afc.cpf.Policy;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.DbsManager;
import com.ixdaria.obx.cxp.obs.BackupSet;

import java.sql.SQLException;
import java.util.List;

public final class ListUsers$NameMatcher
{
	/**
	 * Only the constructors set these fields, so each instance's filter is fixed. Fields the
	 * chosen constructor leaves alone keep false or the zero char.
	 */
	private boolean locked, suspended, matchAll, paid, trial, nonAlphabetic, inactive;
	private char firstCharacterBegin;
	private char firstCharacterEnd;

	/**
	 * Both bounds are upper-cased, so a range given as 'a','f' matches names starting with either
	 * 'b' or 'B'.
	 */
	public ListUsers$NameMatcher(char firstCharacterBegin, char firstCharacterEnd)
	{
		this.firstCharacterBegin = Character.toUpperCase(firstCharacterBegin);
		this.firstCharacterEnd = Character.toUpperCase(firstCharacterEnd);
		this.matchAll = false;
		this.nonAlphabetic = false;
	}

	public ListUsers$NameMatcher(boolean matchAll, boolean nonAlphabetic, boolean paid, boolean trial, boolean suspended, boolean locked, boolean inactive)
	{
		this.locked = locked;
		this.suspended = suspended;
		this.matchAll = matchAll;
		this.paid = paid;
		this.trial = trial;
		this.nonAlphabetic = nonAlphabetic;
		this.inactive = inactive;
	}

	public boolean matches(Policy policy)
	{
		if (matchAll)
		{
			return true;
		}
		else
		{
			String p = policy.getPolicyName();
			// A policy with a null or empty name never matches, even when nonAlphabetic is set.
			if (p == null || "".equals(p))
			{
				return false;
			}

			// Upper-casing makes 'x' compare as 'X'. A letter outside A–Z, such as 'é' upper-cased
			// to 'É', counts as non-alphabetic.
			char firstCharacter = p.toUpperCase().charAt(0);
			if (nonAlphabetic)
			{
				if (firstCharacter >= 'A' && firstCharacter <= 'Z')
				{
					return false;
				}
				else
				{
					return true;
				}
			}

			return firstCharacterBegin <= firstCharacter && firstCharacter <= firstCharacterEnd;
		}
	}

	/**
	 * Only the first set flag is tested, in the order suspended, paid, trial, locked, inactive;
	 * any later flags are ignored.
	 */
	public boolean matches(User user)
	{
		if (matchAll)
		{
			return true;
		}
		else if (suspended)
		{
			try
			{
				return "SUSPENDED".equals(user.getStatus());
			}
			catch (Exception e)
			{
				return false;
			}
		}
		else if (paid)
		{
			try
			{
				return "PAID".equals(user.getType());
			}
			catch (Exception e)
			{
				return false;
			}
		}
		else if (trial)
		{
			try
			{
				return "TRIAL".equals(user.getType());
			}
			catch (Exception e)
			{
				return false;
			}
		}
		else if (locked)
		{
			try
			{
				return user.isLocked();
			}
			catch (Exception e)
			{
				return false;
			}
		}
		else if (inactive)
		{
			try
			{
				return isInactive(user);
			}
			catch (Exception e)
			{
				return false;
			}
		}

		// Any other matcher falls through to the letter checks.
		String alias = user.getAlias();

		if (nonAlphabetic)
		{
			// Unlike the policy check, a user with a null or empty alias counts as non-alphabetic
			// here.
			if (alias == null || "".equals(alias))
			{
				return true;
			}

			char firstCharacter = alias.toUpperCase().charAt(0);
			if (firstCharacter >= 'A' && firstCharacter <= 'Z')
			{
				return false;
			}
			else
			{
				return true;
			}
		}

		if (alias == null || "".equals(alias))
		{
			return false;
		}

		char firstCharacter = alias.toUpperCase().charAt(0);
		if (firstCharacterBegin <= firstCharacter && firstCharacter <= firstCharacterEnd)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * True when the user started no backup in the last 30 days.
	 */
	private static boolean isInactive(User user) throws SQLException
	{
		// Keeps the latest start time across all backup sets. With no sets it stays 0, so a user
		// who never backed up counts as inactive. 2592000000 ms is 30 × 86,400,000 ms.
		List<BackupSet> backupSetList = user.getBackupSetList();
		long lastBackupStartTime = 0;
		for (BackupSet backupSet : backupSetList)
		{
			if (backupSet.getLastBackupStartTime() > lastBackupStartTime)
			{
				lastBackupStartTime = backupSet.getLastBackupStartTime();
			}
		}
		// inactive when no backup was started in the last 30 days
		return System.currentTimeMillis() - lastBackupStartTime > 2592000000L;
	}

	/**
	 * Every flag test looks the user up through DbsManager, so each call can reach storage. The
	 * order here puts paid before suspended, unlike matches(User). Paid, suspended and trial use
	 * the two-argument getUser, while locked and inactive use the one-argument form.
	 */
	public boolean matches(String name)
	{
		if (matchAll)
		{
			return true;
		}
		else if (paid)
		{
			DbsManager dm = ObsManager.getDbsManager();
			try
			{
				User user = dm.getUser(name, "");
				if (!"PAID".equals(user.getType()))
				{
					return false;
				}
				return true;
			}
			catch (Exception e)
			{
				return false;
			}
		}
		else if (suspended)
		{
			DbsManager dm = ObsManager.getDbsManager();
			try
			{
				User user = dm.getUser(name, "");
				return "SUSPENDED".equals(user.getStatus());
			}
			catch (Exception e)
			{
				return false;
			}
		}
		else if (trial)
		{
			DbsManager dm = ObsManager.getDbsManager();
			try
			{
				User user = dm.getUser(name, "");
				if (!"TRIAL".equals(user.getType()))
				{
					return false;
				}
				return true;
			}
			catch (Exception e)
			{
				return false;
			}
		}
		else if (locked)
		{
			DbsManager dm = ObsManager.getDbsManager();
			try
			{
				return dm.getUser(name).isLocked();
			}
			catch (Exception e)
			{
				return false;
			}
		}
		else if (inactive)
		{
			DbsManager dm = ObsManager.getDbsManager();
			try
			{
				return isInactive(dm.getUser(name));
			}
			catch (Exception e)
			{
				return false;
			}
		}

		// A null name fails, but an empty name reaches charAt(0) below and throws
		// StringIndexOutOfBoundsException to the caller.
		if (name == null)
		{
			return false;
		}

		char firstCharacter = name.toUpperCase().charAt(0);
		if (nonAlphabetic)
		{
			if (firstCharacter >= 'A' && firstCharacter <= 'Z')
			{
				return false;
			}
			else
			{
				return true;
			}
		}

		if (firstCharacterBegin <= firstCharacter && firstCharacter <= firstCharacterEnd)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
