package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.ani.util.FileObject;
import com.ixdaria.constants.FileObjectProxy;
import com.ixdaria.constants.FileResource;

/**
 * implementation to override the backup value of a symbolic link if either
 * {@link #resolveLinks} is set to resolve the link or {@link #supportEnabled}
 * is set to disable the support entirely {@link #supportEnabled} always takes precedence
 * over {@link #resolveLinks}
 */
public class WrappedFileSystemObject extends FileObjectProxy {
	/**
	 * Passed to FileUtil.getFile when the target file is first resolved.
	 */
	protected boolean resolveLinks;
	protected boolean supportEnabled;
	private FileObject resolvedFile = null;

	/**
	 * @param path
	 * @param resource
	 * @param resolveLinks Set if the links should be resolved 
	 * @param supportEnabled Set if the linked object is supported at all
	 */
	public WrappedFileSystemObject(String path, FileResource resource, boolean resolveLinks, boolean supportEnabled) {
		super(path, resource);
		this.resolveLinks = resolveLinks;
		this.supportEnabled = supportEnabled;
	}
	
	/**
	 * if {@link #supportEnabled} is not set, it will not matter what
	 * the linked file itself is!
	 */
	@Override
	public boolean isSupported() {
		// When support is disabled this is false whatever the wrapped file reports, so
		// supportEnabled takes precedence over resolveLinks.
		return supportEnabled && super.isSupported();
	}

	@Override
	public String getFilePermission() {
		// These overrides describe the resolved file, which is the link target when resolveLinks
		// is set, rather than the proxy's own entry.
		return getResolvedFile().getFilePermission();
	}

	@Override
	public long getActualFileSize() {
		return getResolvedFile().getActualFileSize();
	}

	@Override
	public String getCanonicalPath() {
		return getResolvedFile().getCanonicalPath();
	}
	
	@Override
	public boolean isNamedPipe() {
		return getResolvedFile().isNamedPipe();
	}

	@Override
	public boolean isSocket() {
		return getResolvedFile().isSocket();
	}

	@Override
	public boolean isBlockDev() {
		return getResolvedFile().isBlockDev();
	}

	@Override
	public boolean isCharDev() {
		return getResolvedFile().isCharDev();
	}

	@Override
	public byte getLinkType() {
		return getResolvedFile().getLinkType();
	}
	
	@Override
	public String FileSystemObjectTargetPath() {
		return getResolvedFile().FileSystemObjectTargetPath();
	}
	
	/**
	 * Writes go to the cached resolved object, so later reads through this wrapper see the new
	 * value.
	 */
	@Override
	public void setEncryptedContent(String encryptedContent) {
		getResolvedFile().setEncryptedContent(encryptedContent);
	}
	
	@Override
	public FileObject getResolvedFile() {
		// Resolved lazily and only once; if FileUtil.getFile returned null, the lookup would be
		// tried again on the next call.
		if (resolvedFile == null) {
			// resolved once and cached
			resolvedFile = FileUtil.getFile(path, resolveLinks);
		}
		return resolvedFile;
	}
}
