package com.ixdaria.aua;

import java.awt.Color;

public abstract class AbstractInfo extends arX
{
	protected static final e[] types = new e[] {
			new e("DEFAULT"),
			new e("PASSWORD"),
			new e("CUSTOM")
	};
	
	protected Color color = null;
	
	/**
	 * Any language other than exactly "zh_CN" or "zh_TW" returns the English text, so "zh" or null
	 * yields en.
	 */
	protected static String localize(String en, String zh_CN, String zh_TW)
	{
		String locale = acT.getLanguage();

		if ("en".equals(locale))
		{
			return en;
		}
		else if ("zh_CN".equals(locale))
		{
			return zh_CN;
		}
		else if ("zh_TW".equals(locale))
		{
			return zh_TW;
		}
		else
		{
			return en;
		}
	}
	
	@Override
	public String a()
	{
		return "5.15.0.0";
	}
	
	@Override
	public String b()
	{
		return "5";
	}
	
	@Override
	public String c()
	{
		return "15.0.0";
	}
	
	public abstract boolean isSupported();
	
}
