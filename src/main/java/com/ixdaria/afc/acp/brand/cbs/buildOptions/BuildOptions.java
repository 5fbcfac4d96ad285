package com.ixdaria.afc.acp.brand.cbs.buildOptions;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException;
import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;

/**
 * Contains all build options.
 */
public class BuildOptions extends Key
{

	/**
	 * Create a BuildOptions instance.
	 * <br>
	 * <br>It will set the namespace: "com.ixdaria.afc.acp.brand.cbs.buildOptions.BuildOptions"
	 * <br>It will create these elements:
	 * <br>true, true, false, false, false, false
	 */
	public BuildOptions()
	{
		// The default builds for Windows and Unix only, with no disk images and both rebrand steps
		// left enabled.
		this(true, true, false, false, false, false);
	}

	/**
	 * Create a BuildOptions instance.
	 * <br>
	 * <br>It will set the namespace: "com.ixdaria.afc.acp.brand.cbs.buildOptions.BuildOptions"
	 *
	 * @param win boolean value for creating build for Windows or not.
	 * @param unix boolean value for creating build for Unix or not.
	 * @param iso boolean value for creating build ISO image or not.
	 * @param img boolean value for creating build IMG image or not.
	 * @param disableTargetRebrand disable target rebrand if true.
	 * @param disableSelfRebrand disable self rebrand if true.
	 */
	public BuildOptions(boolean win, boolean unix, boolean iso, boolean img, boolean disableTargetRebrand, boolean disableSelfRebrand)
	{
		// Passing the namespace here is what lets validate() accept this key; both flags are
		// handed to Key unchanged.
		super("com.ixdaria.afc.acp.brand.cbs.buildOptions.BuildOptions", false, false);

		// Every element is written at construction, so the getters normally find a stored value
		// rather than falling back.
		setWin(win);
		setUnix(unix);
		setIso(iso);
		setImg(img);
		setDisableTargetRebrand(disableTargetRebrand);
		setDisableSelfRebrand(disableSelfRebrand);
	}

	/**
	 * Get the boolean value for creating Windows build or not.
	 *
	 * @return boolean value for creating Windows build or not.
	 */
	public boolean isWin()
	{
		boolean win = false;

		// A stored value of the wrong type is treated as false instead of failing the caller; the
		// same rule holds for every getter below.
		try
		{
			win = getBooleanValue("win");
		}
		catch(SettingException$InvalidValueTypeExpt ivte)
		{
			;
		}

		return win;
	}

	/**
	 * Set boolean value to indicate whether create Windows build or not.
	 *
	 * @param win boolean value to indicate whether create Windows build or not.
	 */
	public void setWin(boolean win)
	{
		updateValue("win", win);
	}

	/**
	 * Get the boolean value for creating Unix build or not.
	 *
	 * @return boolean value for creating Unix build or not.
	 */
	public boolean isUnix()
	{
		boolean unix = false;

		try
		{
			unix = getBooleanValue("unix");
		}
		catch(SettingException$InvalidValueTypeExpt ivte)
		{
			;
		}

		return unix;
	}

	/**
	 * Set boolean value to indicate whether create Unix build or not.
	 *
	 * @param unix Boolean value to indicate whether create Unix build or not.
	 */
	public void setUnix(boolean unix)
	{
		updateValue("unix", unix);
	}

	/**
	 * Get the boolean value for creating ISO image build or not.
	 *
	 * @return boolean value for creating ISO image build or not.
	 */
	public boolean isIso()
	{
		boolean iso = false;

		try
		{
			iso = getBooleanValue("iso");
		}
		catch(SettingException$InvalidValueTypeExpt ivte)
		{
			;
		}

		return iso;
	}

	/**
	 * Set boolean value to indicate whether create ISO image build or not.
	 *
	 * @param iso Boolean value to indicate whether create ISO image build or not.
	 */
	public void setIso(boolean iso)
	{
		updateValue("iso", iso);
	}

	/**
	 * Get the boolean value for creating IMG image build or not.
	 *
	 * @return boolean value for creating IMG image build or not.
	 */
	public boolean isImg()
	{
		boolean img = false;

		try
		{
			img = getBooleanValue("img");
		}
		catch(SettingException$InvalidValueTypeExpt ivte)
		{
			;
		}

		return img;
	}

	/**
	 * Set boolean value to indicate whether create IMG image build or not.
	 *
	 * @param img Boolean value to indicate whether create IMG image build or not.
	 */
	public void setImg(boolean img)
	{
		updateValue("img", img);
	}

	/**
	 * Get the boolean value to disable target rebrand or not.
	 *
	 * @return boolean value to disable target rebrand or not.
	 */
	public boolean isDisableTargetRebrand()
	{
		boolean bool = false;

		try
		{
			bool = getBooleanValue("disable-target-rebrand");
		}
		catch(SettingException$InvalidValueTypeExpt ivte)
		{
			;
		}

		return bool;
	}

	/**
	 * Set boolean value to indicate whether disable target rebrand or not.
	 *
	 * @param bool Boolean value to indicate whether disable target rebrand or not.
	 */
	public void setDisableTargetRebrand(boolean bool)
	{
		updateValue("disable-target-rebrand", bool);
	}

	/**
	 * Get the boolean value to disable self rebrand or not.
	 *
	 * @return boolean value to disable self rebrand or not.
	 */
	public boolean isDisableSelfRebrand()
	{
		boolean bool = false;

		try
		{
			bool = getBooleanValue("disable-self-rebrand");
		}
		catch(SettingException$InvalidValueTypeExpt ivte)
		{
			;
		}

		return bool;
	}

	/**
	 * Set boolean value to indicate whether disable self rebrand or not.
	 *
	 * @param bool Boolean value to indicate whether disable self rebrand or not.
	 */
	public void setDisableSelfRebrand(boolean bool)
	{
		updateValue("disable-self-rebrand", bool);
	}

	/**
	 * Check if it is a "com.ixdaria.afc.acp.brand.cbs.buildOptions.BuildOptions" data structure.
	 *
	 * @throws SettingException Namespace is not "com.ixdaria.afc.acp.brand.cbs.buildOptions.BuildOptions".
	 */
	public void validate() throws SettingException
	{
		// Only the key name is checked; the stored element values are not inspected.
		if(!getKeyName().equals("com.ixdaria.afc.acp.brand.cbs.buildOptions.BuildOptions"))
		{
			throw new SettingException("Namespace must be com.ixdaria.afc.acp.brand.cbs.buildOptions.BuildOptions");
		}
	}

	/**
	 * Compares this <code>BuildOptions</code> object against the specified object.
	 * The result is <code>true</code> if and only if the argument is not
	 * <code>null</code> and is an <code>BuildOptions</code> object that represent all the
	 * elements the same as the object.
	 *
	 * @param obj The object to compare this <code>BuildOptions</code> against.
	 * @return <code>true</code> if the given object represents an <code>BuildOptions</code>
	 *         equivalent to this BuildOptions, <code>false</code> otherwise.
	 */
	public boolean equals(Object obj)
	{
		// Each field goes through its getter, so a badly typed element compares as false on both
		// sides.
		if(!(obj instanceof BuildOptions))
		{
			return false;
		}

		BuildOptions bo = (BuildOptions)obj;

		if(isWin() != bo.isWin())
		{
			return false;
		}

		if(isUnix() != bo.isUnix())
		{
			return false;
		}

		if(isIso() != bo.isIso())
		{
			return false;
		}

		if(isImg() != bo.isImg())
		{
			return false;
		}

		if(isDisableTargetRebrand() != bo.isDisableTargetRebrand())
		{
			return false;
		}

		if(isDisableSelfRebrand() != bo.isDisableSelfRebrand())
		{
			return false;
		}

		return true;
	}

	/**
	 * Returns a String object with the BuildOptions elements.
	 *
	 * @return A String object with all elements.
	 */
	public String toString()
	{
		return "Build Options: Win = " + isWin() +
			", Unix = " + isUnix() +
			", ISO = " + isIso() +
			", IMG = " + isImg() +
			", target rebrand disabled = " + isDisableTargetRebrand() +
			", self rebrand disabled = " + isDisableSelfRebrand();
	}

	/**
	 * Clone a BuildOptions instance.
	 *
	 * @return A cloned BuildOptions instance.
	 */
	public BuildOptions clone()
	{
		// A fresh default instance is the target, and every field is overwritten by
		// clone(BuildOptions).
		return clone(new BuildOptions());
	}

	/**
	 * Clone a BuildOptions instance.
	 *
	 * @return A cloned BuildOptions instance.
	 */
	public BuildOptions clone(BuildOptions cbse)
	{
		// A null target falls back to a new instance, so the result is never null.
		if (cbse == null)
		{
			return clone();
		}

		// Values are copied one by one through the setters rather than through Key's own clone.
		cbse.setWin(isWin());

		cbse.setUnix(isUnix());

		cbse.setIso(isIso());

		cbse.setImg(isImg());

		cbse.setDisableTargetRebrand(isDisableTargetRebrand());

		cbse.setDisableSelfRebrand(isDisableSelfRebrand());

		return cbse;
	}
}
