package com.ixdaria.obx.core.backup.file;

import com.ixdaria.restore.TransferFileAnalyser;
import com.ixdaria.restore.TransferFileController;

/**
 * How a remote index is downloaded: the controller that mirrors its files down and, for a check
 * that only compares, the analyser that looks at them first.
 */
public class DownloadContext
{
	private final TransferFileAnalyser analyser;
	private final TransferFileController controller;

	public DownloadContext(TransferFileAnalyser analyser, TransferFileController controller)
	{
		this.analyser = analyser;
		this.controller = controller;
	}

	public TransferFileAnalyser getAnalyser()
	{
		return analyser;
	}

	public TransferFileController getController()
	{
		return controller;
	}
}
