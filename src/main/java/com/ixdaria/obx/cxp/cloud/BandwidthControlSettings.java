package com.ixdaria.obx.cxp.cloud;

/**
 * A backup set's bandwidth limit: the highest transfer rate, in kilobits per second (0: no limit),
 * the backup server's MaxTransferRate of the set.
 */
public class BandwidthControlSettings
{
	private final long maxTransferRate;

	/**
	 * Kept as given. Negative values are not checked here.
	 */
	public BandwidthControlSettings(long maxTransferRate)
	{
		this.maxTransferRate = maxTransferRate;
	}

	public long getMaxTransferRate()
	{
		return maxTransferRate;
	}
}
