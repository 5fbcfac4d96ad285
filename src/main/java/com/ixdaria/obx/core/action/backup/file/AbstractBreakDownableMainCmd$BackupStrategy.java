/*
 * Three memory profiles, each with an exponent for the minimal heap, a buffer size in units of 256
 * MB and a scaling factor.
 */
package com.ixdaria.obx.core.action.backup.file;

public enum AbstractBreakDownableMainCmd$BackupStrategy
{
	MINIMAL(30, 1, 0.7),
	NORMAL(31, 3, 1.0),
	MAXIMAL(32, 8, 1.4);
	
	// power-of-two exponent of the minimal Xmx
	protected int iMinimalXmxBitSize;
	protected int iMemoryMultipleOf256MB;
	protected double dFactor;
	
	private AbstractBreakDownableMainCmd$BackupStrategy(int minsize, int multiplier, double factor)
	{
		iMinimalXmxBitSize = minsize;
		iMemoryMultipleOf256MB = multiplier;
		dFactor = factor;
	}
	
	/**
	 * Uses the exponent of the strategy held in AbstractBreakDownableMainCmd.backupStrategy, not
	 * of this constant; for example, 30 gives 1L << 30 = 1,073,741,824 bytes.
	 */
	public long getMinimalXmxRequired()
	{
		return 1L << AbstractBreakDownableMainCmd.backupStrategy.iMinimalXmxBitSize;
	}

	/**
	 * NORMAL gives 3 × 256 MB = 805,306,368 bytes.
	 */
	public long getMemoryForBuffering()
	{
		return 256L * 1024L * 1024L * iMemoryMultipleOf256MB;
	}
	
	public double getFactor()
	{
		return dFactor;
	}
	
	/**
	 * Looks up a strategy by ordinal; an index of 3 or more throws IllegalArgumentException, while
	 * a negative index passes the check and fails on the array access.
	 */
	public static AbstractBreakDownableMainCmd$BackupStrategy getInstance(int index)
	{
		if(values().length <= index)
		{
			throw new IllegalArgumentException("[BackupStrategy.getInstance] Unknown BackupStrategy of ordinal " + index);
		}
		return values()[index];
	}
}
