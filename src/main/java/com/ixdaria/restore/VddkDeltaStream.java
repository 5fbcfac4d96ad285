/*
 * Opens a disk reader for a VDDK data file, loading its changed-block map from stored V2 delta
 * info. If loading fails, it can retry once with a fallback reference key. openDeltaStream picks
 * the keys and builds the reader, then fills a VddkDataMap and may trim it by allocation. Last, it
 * writes back delta info naming the key actually used, plus the change ids. The map and the mode
 * flag are kept on the returned stream.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.vmware.vddk.ChangeIdUtil;
import com.ixdaria.afc.vmware.vddk.VddkCbtException;
import com.ixdaria.afc.vmware.vddk.VddkDataMap;
import com.ixdaria.afc.vmware.vddk.VddkDiskReader;
import com.ixdaria.afc.vmware.vddk.VddkException;
import com.ixdaria.afc.vmware.vddk.VddkLib;
import com.ixdaria.afc.vmware.vddk.VddkLibHelper;
import com.ixdaria.afc.vmware.vddk.VddkRetryPolicy;

import java.io.InputStream;

public class VddkDeltaStream extends VddkDiskReader
{
	/**
	 * Records the bUseFallbackKey argument once a map loads, not whether a retry took place.
	 */
	private boolean usingFallbackKey = false;
	/**
	 * Changed-block map from the pass that succeeded; null until then.
	 */
	private VddkDataMap deltaContext = null;

	public VddkDeltaStream(VddkLib vddkLib, String vmMOId, String vDiskPath, long diskSize, VddkRetryPolicy retryPolicy) throws VddkException
	{
		super(vddkLib, vmMOId, vDiskPath, diskSize, retryPolicy);
	}

	public boolean isUsingFallbackKey()
	{
		return this.usingFallbackKey;
	}

	protected VddkDataMap getDeltaContext()
	{
		return this.deltaContext;
	}

	public static InputStream openDeltaStream(
		BackupContext context, BackupFile bf, int bufferSize, boolean bLoadRange, boolean bTrimSparse,
		BackupLogger logger, boolean bUseFallbackKey
	) throws VddkException
	{
		// Any other backup file type yields null rather than an error.
		if(!BackupFileType.VddkDataFile.toString().equals(bf.getFileType()))
			return null;

		String sDeltaInfo = DeltaInfoStore.getDeltaInfo(bf);
		if(!DeltaInfoCodec.isV2(sDeltaInfo))
			throw new RuntimeException("V2 VDDK delta info is required");

		VddkDeltaInfo vddkDeltaInfo = VddkDeltaInfo.parse(DeltaInfoCodec.getBody(sDeltaInfo));
		if(vddkDeltaInfo == null)
			throw new RuntimeException("No VDDK delta info is defined");

		String sPrimKey;
		String sPrevChangeId;
		String sNextChangeId;
		String sFallbackKey;

		// In fallback mode the base reference key is primary and both change ids take the next id.
		// The literal INVALID_KEY becomes the retry key unless the base key already equals it.
		if(bUseFallbackKey)
		{
			sPrimKey = vddkDeltaInfo.getBaseRefId();
			sPrevChangeId = sNextChangeId = vddkDeltaInfo.getNextChangeId();
			sFallbackKey = "INVALID_KEY".equals(sPrimKey) ? null : "INVALID_KEY";
		}
		else
		{
			// In normal mode the reference id is primary and there is no retry: a reference id
			// equal to INVALID_KEY throws here, so sFallbackKey is null from then on.
			sPrimKey = vddkDeltaInfo.getRefId();
			sPrevChangeId = vddkDeltaInfo.getPrevChangeId();
			sNextChangeId = vddkDeltaInfo.getNextChangeId();
			sFallbackKey = "INVALID_KEY".equals(sPrimKey) ? "INVALID_KEY" : null;
			if(sFallbackKey != null)
				throw new VddkCbtException("VDDK delta is broken");
		}

		// The context controller serves as the retry policy only when it implements
		// VddkRetryPolicy; otherwise null is passed.
		VddkDeltaStream vddkDeltaStream = new VddkDeltaStream(context.getVddkLib(), vddkDeltaInfo.getVmId(), vddkDeltaInfo.getDiskPath(),
			vddkDeltaInfo.getDiskSize(), (context.getController() instanceof VddkRetryPolicy) ? (VddkRetryPolicy) context.getController() : null
		);

		StatusHandler statusHandler = new RunStateAdapter(context);

		try
		{
			// Runs at most twice: a successful pass breaks out, and a failed pass with a fallback
			// key swaps it in and repeats. A failure without a fallback key rethrows.
			while(true)
			{
				try
				{
					VddkDataMap dataMap = new VddkDataMap(vddkDeltaInfo.getDiskSize(),
						com.ixdaria.afc.util.BufferUtil.getBufferSize(bufferSize, false), statusHandler
					);

					CbtReader.loadChangedBlocks(context, sPrimKey, vddkDeltaInfo, dataMap);

					statusHandler.log("VDisk '" + vddkDeltaInfo.getDiskPath() + "' delta info:");
					statusHandler.log(" - Total size: " + dataMap.formatSize(vddkDeltaInfo.getDiskSize()));
					statusHandler.log(" - Ref-Id: '" + sPrimKey + "'");
					statusHandler.log(" - Next-Change-Id: '" + vddkDeltaInfo.getNextChangeId() + "'");

					String extra = vddkDeltaInfo.getExtra();
					if(!(extra == null || "".equals(extra)))
						statusHandler.log(" - Extra: " + extra);

					long usedSize = dataMap.getUsedSize();

					statusHandler.log(" - Used size (raw): " + dataMap.formatSize(usedSize));
					// Allocation is loaded only when some blocks are used and range loading or
					// sparse trimming is requested, and the used size is logged again afterwards.
					if(usedSize > 0 && (bLoadRange || bTrimSparse))
					{
						// @formatter:off
						if(!VddkLibHelper.loadAllocation(
							context.getVddkLib(),
							vddkDeltaInfo.getVmId(),
							vddkDeltaInfo.getDiskPath(),
							bLoadRange, bTrimSparse,
							dataMap
						))
						{
							// @formatter:on

							throw new VddkException("Fail to load effective data range");
						}

						statusHandler.log(" - Used size: " + dataMap.formatSize(dataMap.getUsedSize()));

						long droppedCAData = dataMap.getDroppedCaSize();
						if(droppedCAData > 0)
							statusHandler.log(" - Dropped size (ca): " + dataMap.formatSize(droppedCAData));

						long droppedSparseData = dataMap.getDroppedSparseSize();
						if(droppedSparseData > 0)
							statusHandler.log(" - Dropped size (sw): " + dataMap.formatSize(droppedSparseData));
					}

					vddkDeltaStream.deltaContext = dataMap;
					vddkDeltaStream.usingFallbackKey = bUseFallbackKey;
				}
				catch(Throwable e)
				{
					if(logger != null)
					{
						logger.logInfo("VM changed block tracking data for VDDK mode is corrupted (Ref-Id: " + sPrimKey
							+ "). Reason = \"" + (e.getMessage() == null ? "" : e.getMessage()) + "\"");
					}

					// With no fallback key left, the error reaches the outer handler, which closes
					// the stream and raises a VddkException.
					if(sFallbackKey == null)
						throw e;

					if(e instanceof VddkCbtException && logger != null)
					{
						String sErrMsg = Messages.INSTANCE.getMessage("MSG_WITH_REASON",
							Messages.INSTANCE.getMessage("VMWARE_QUERY_CBT_FAIL"), e.getMessage()
						);

						if(context.getOptions().isStrict())
							logger.logError(sErrMsg);
						else
							logger.logWarning(sErrMsg);
					}

					// Retry once with the fallback key
					sPrimKey = sFallbackKey;
					// Clearing the key makes a second failure rethrow instead of retrying.
					sFallbackKey = null;

					continue;
				}

				break;
			}

			// An invalid next change id is reported as an error or a warning under the same strict
			// rule, but the stream is still returned.
			if(ChangeIdUtil.isInvalid(sNextChangeId) && logger != null)
			{
				String sWarnMsg = Messages.INSTANCE.getMessage("VMWARE_GET_NEXT_CHANGE_ID_FAIL");

				if(context.getOptions().isStrict())
					logger.logError(sWarnMsg);
				else
					logger.logWarning(sWarnMsg);
			}

			// sPrimKey holds the key from the last pass, so after a retry the stored record names
			// INVALID_KEY.
			DeltaInfoRecord deltaInfoUpd = new DeltaInfoRecord(
				vddkDeltaInfo.getDiskId(),
				vddkDeltaInfo.getDiskSize(),
				sPrimKey,
				vddkDeltaInfo.getNextChangeId(),
				VddkLibHelper.readMetaData(context.getVddkLib(), vddkDeltaInfo.getVmId(), vddkDeltaInfo.getDiskPath())
			);

			DeltaInfoStore.setDeltaInfo(bf, DeltaInfoCodec.compose(DeltaInfoCodec.getHeader(sDeltaInfo), deltaInfoUpd.toString()));
			DeltaInfoWriter.setChangeIds(bf, sPrevChangeId, sNextChangeId);
		}
		catch(Throwable e)
		{
			// Close errors are printed and suppressed so that the original error is the one
			// raised.
			try
			{
				vddkDeltaStream.close();
			}
			catch(Throwable te)
			{
				te.printStackTrace();
			}

			if(e instanceof VddkException)
				throw (VddkException) e;

			throw new VddkException(e.getMessage(), e);
		}

		return vddkDeltaStream;
	}
}
