/*
 * A commons-beanutils converter that resolves enum targets by constant name and turns any FormFile
 * target into null. Every other target type uses the standard ConvertUtilsBean conversion.
 */
package com.ixdaria.cbs;

import com.ixdaria.obs.www.ContextListener;
import org.apache.commons.beanutils.ConvertUtilsBean;
import org.apache.struts.upload.FormFile;

class ContextConvertUtilsBean extends ConvertUtilsBean
{
	/**
	 * The listener argument is never stored; only the parent's default converter setup runs.
	 */
	ContextConvertUtilsBean(ContextListener listener) 
	{
		super();
	}
	
	@Override
	public Object convert(String value, Class clazz) 
	{
		if (clazz.isEnum()) 
		{

			try 
			{
				@SuppressWarnings({"rawtypes"})
				Object obj = Enum.valueOf(clazz, value);
				return obj;
			} 
			catch(Exception e) 
			{
				throw new RuntimeException("[ContextListener.contextInitialized] Unable to convert enum value to enum object. class = " + clazz.getName() + " value = " + value, e);
			}
		} 
		else if(clazz == FormFile.class) 
		{
			return null;
		} 
		else 
		{
			return super.convert(value, clazz);
		}
	}
}
