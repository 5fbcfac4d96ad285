package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

/**
 * Implements FileManager interface.
 */
public class ExchangeCloudService implements CloudService, FileManager
{
	private String          name;
	private ExchangeService service;
	private ExchangeManager manager;
	private String          accountId;
	
	public ExchangeCloudService(ExchangeService service, ExchangeManager manager, String accountId)
	{
		this.service   = service;
		this.manager   = manager;
		this.accountId = accountId;
	}

	@Override
	public String getName()
	{
		// The name is read from the manager's config on first use and cached. This is not
		// synchronized, so concurrent first calls may each read it.
		if (name == null) name = manager.getConfig().getName();
		
		return name;
	}

	/**
	 * Gets file attribute by the specified complete file path.
	 * @param completePath		The complete file path to the file.
	 * @return the file attribute.
	 * @throws CloudException2
	 */
	@Override
	public FileAttribute getFileAttribute(String completePath) throws CloudException2
	{
		// Path-based lookup is never supported for Exchange. Both overloads always throw.
		throw new CloudException2("[ExchangeCloudService.getFileAttribute] Not supported for Exchange service!");
	}

	/**
	 * Gets file attribute by the specified folder path and file name.
	 * @param folderPath		The path to the folder contains the file.
	 * @param fileName			The file name.
	 * @return the file attribute.
	 * @throws CloudException2
	 */
	@Override
	public FileAttribute getFileAttribute(String folderPath, String fileName) throws CloudException2
	{
		throw new CloudException2("[ExchangeCloudService.getFileAttribute] Not supported for Exchange service!");
	}
}
