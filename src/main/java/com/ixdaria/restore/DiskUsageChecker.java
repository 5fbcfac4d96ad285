package com.ixdaria.restore;

import com.ixdaria.afc.util.DiskUtil;
import com.ixdaria.afc.util.PathUtil;

import java.io.File;

public class DiskUsageChecker extends DiskSpaceChecker
{
	private int minPercent;
	private int maxPercent;

	private long lowThreshold = -1;
	private long highThreshold = -1;

	private boolean belowThreshold = true;

	public DiskUsageChecker(int minPercent, int maxPercent)
	{
		this.minPercent = minPercent;
		this.maxPercent = maxPercent;
	}

	/**
	 * Only on Windows is the path reduced to its drive root, for example "C:\x" becomes "C:".
	 * Other platforms return the path unchanged.
	 */
	private String resolveDrive(String target) throws Exception
	{
		if(!AppConfig.IS_WINDOWS || target == null || "".equals(target))
		{
			return target;
		}

		String sDrive = PathUtil.getDriveRoot(target);

		if(sDrive != null)
		{
			target = sDrive;
		}
		else if(target.indexOf(":\\") == 1)
		{
			target = target.substring(0, 2);
		}

		if("".equals(target))
		{
			throw new Exception("Invalid drive check path");
		}

		return target;
	}

	@Override
	protected boolean isWithinLimit(File drive, long usedSpace, boolean quickMode) throws Exception
	{		
		// The check runs only when both percentages are positive and quick mode is off. Otherwise
		// usage is always within the limit.
		if(!quickMode && minPercent > 0 && maxPercent > 0)
		{
			if(lowThreshold < 0 || highThreshold < 0)
			{
				long freeSpace = DiskUtil.getFreeSpace(resolveDrive(drive.getAbsolutePath()));
				
				// Thresholds are computed once, from the free space at first call. For example,
				// 200 GB free at 10% gives a 20 GB low threshold.
				lowThreshold = freeSpace * minPercent / 100;
				highThreshold = freeSpace * maxPercent / 100;
				
				belowThreshold = true;
			}
						
			// Once usage reaches the low threshold it counts as over the limit, and it counts as
			// within again only when usage falls back to the high threshold or below.
			if(belowThreshold)
			{
				if(usedSpace >= lowThreshold)
				{
					belowThreshold = false;

					return false;
				}
			}
			else
			{
				if(usedSpace <= highThreshold)
				{
					belowThreshold = true;
					
					return true;
				}
			}
			
			return belowThreshold;
		}
				
		return true;
	}
}
