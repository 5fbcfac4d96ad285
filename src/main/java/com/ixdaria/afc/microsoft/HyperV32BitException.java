package com.ixdaria.afc.microsoft;

/**
 * The Hyper-V backup was started by a 32-bit process, which cannot reach the 64-bit Hyper-V services.
 */
public class HyperV32BitException extends HyperVException
{
	/**
	 * A HyperVException, so handlers of Hyper-V failures in general also catch it.
	 */
	public HyperV32BitException(String message)
	{
		super(message);
	}
}
