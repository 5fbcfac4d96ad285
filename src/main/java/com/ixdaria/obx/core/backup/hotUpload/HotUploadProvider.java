package com.ixdaria.obx.core.backup.hotUpload;

/**
 * What a backup's hot upload reads: the handler of its source.
 */
public abstract class HotUploadProvider
{
	/**
	 * Returned as Object: each source gives its own handler type.
	 */
	public abstract Object getSourceHandler();
}
