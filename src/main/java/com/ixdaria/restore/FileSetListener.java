/*
 * Callback interface for a file set's lifecycle, its per-file outcomes and its progress, marked
 * with the standard EventListener interface.
 */
package com.ixdaria.restore;

import java.util.EventListener;

public interface FileSetListener extends EventListener
{
	public void onStart(ListenerEvent oEvent);
	public void onStop(ListenerEvent oEvent);
	public void onFinish(ListenerEvent oEvent);
	public void onError(ListenerEvent oEvent);
	public void onCancel(ListenerEvent oEvent);
	public void onPause(ListenerEvent oEvent);
	public void onResume(ListenerEvent oEvent);
	public void onSkip(ListenerEvent oEvent);
	public void onRetry(ListenerEvent oEvent);
    public void onWarning(ListenerEvent oEvent);
	public void onProgress(ListenerEvent oEvent);
    public void onFileFound(ListenerEvent oEvent);
    public void onFileDone(ListenerEvent oEvent);
    public void onFileSkipped(ListenerEvent oEvent);
    public void onFileFailed(ListenerEvent oEvent);
	public void onUpdate(ListenerEvent oEvent);
	/**
	 * The only callback taking three events, carrying progress, file name and throughput
	 * separately.
	 */
	public void onTransfer(ListenerEvent progress, ListenerEvent fileName, ListenerEvent throughput);
	public void onDone(ListenerEvent oEvent);
}
