package com.ixdaria.exchange;

/**
 * Where the credentials of a OneDrive destination are made (see OneDrive4BizAuthorization).
 */
public class OneDriveAuthorization
{
}
