package com.ixdaria.obx.core.backup.file;

import com.ixdaria.restore.TransferFileAnalyser;
import com.ixdaria.restore.TransferFileController;
import com.ixdaria.restore.TransferProgress;

/**
 * How a remote index is downloaded: the controller that mirrors its files down and, for a check
 * that only compares, the analyser that looks at them first; the transfer progress the download
 * reports to.
 */
public class DownloadContext
{
	private final TransferFileAnalyser analyser;
	private final TransferFileController controller;
	/**
	 * One progress per context, made with it; the getter returns this same object, so counts add
	 * up across all transfers of this download.
	 */
	private final TransferProgress progress = new TransferProgress();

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

	/** The progress (files and bytes) of this download's transfers. */
	public TransferProgress getMirrorOptions()
	{
		return progress;
	}
}
