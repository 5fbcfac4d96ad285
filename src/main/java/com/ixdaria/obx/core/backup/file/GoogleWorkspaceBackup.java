/*
 * Specializes the cloud file backup for a source whose items carry an extended type.
 * buildItemStream uses that type to choose between a tracked stream that is released on close, a
 * fully staged in-memory copy, or the base job's stream. Content comes from createContentSource,
 * which prefers inline text stored on the path. For revision content, staging also refreshes the
 * path's stored revision key from the store index. The job never asks for a full scan, and it
 * widens retryable errors with the cloud error check.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.io.StagingBuffer;
import com.ixdaria.afc.util.Options;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.restore.BackupContext;
import com.ixdaria.outlook.CloudErrors;
import com.ixdaria.outlook.CloudPath;
import com.ixdaria.outlook.ContentRef;
import com.ixdaria.outlook.StoreIndex;
import com.ixdaria.outlook.StoreInfo;
import com.ixdaria.outlook.StoreSource;
import com.ixdaria.outlook.Target;
import com.ixdaria.outlook.TokenStore;
import com.ixdaria.outlook.TrackedStream;
import com.ixdaria.outlook.UserArea;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.InputStream;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;

public class GoogleWorkspaceBackup extends CloudFileBackup
{
    public GoogleWorkspaceBackup(BackupContext pContext, UserArea pUserArea, BackupSet pBackupSet,
                                 String pName, Target pTarget, String pTargetName, TokenStore pTokenStore,
                                 ItemSource pReporter, BackupSettings pSettings, String pProxyPath, int pThreads, Options pOptions,
                                 boolean pVerifyAll, Runnable pOnCompleted)
    {
        super(pContext, pUserArea, pBackupSet, pName, pTarget, pTargetName, pTokenStore, pReporter, pSettings,
              pProxyPath, pThreads, pOptions, pVerifyAll, pOnCompleted);
    }

    @Override
    public boolean requiresFullScan(CloudPath pConfigPath)
    {
        // Always false, whatever the path.
        return false;
    }
    
    @Override
    protected ContentSource createContentSource(CloudPath pConfigPath, ContentRef pRef, InputStream pStream)
    {
        String inline = pConfigPath != null ? pConfigPath.getInlineContent() : null;
        // Non-empty inline content takes priority over the reference and stream, while an empty
        // string falls through to the base source.
        if (inline != null && !inline.isEmpty()) return new StringStreamSource(this, inline);
        
        return super.createContentSource(pConfigPath, pRef, pStream);
    }

    @SneakyThrows
    private InputStream getStagingStream(CloudPath pConfigPath)
    {
        ContentSource source;
        String path = pConfigPath.getPathId();
        // Uses the two-argument overload with a null ref. A null source ends in an exception,
        // which SneakyThrows lets escape without a throws clause.
        if ((source = createContentSource(pConfigPath, (ContentRef) null)) == null)
        {
            throw new Exception("[GWS.getStreamForStaging] Failed to create InputStreamUtil for " + path);
        }

        return source.readContent(path);
    }

    @Override
    @SneakyThrows
    protected StagedStream buildItemStream(CloudPath pConfigPath)
    {
        String extType = pConfigPath.getExtType();
        if ("GMAIL_MESSAGE".equals(extType))
        {
            // Message items are streamed rather than staged, and closing the wrapper releases the
            // item's content and the item instead of closing the tracked stream.
            InputStream in = new TrackedStream(getStagingStream(pConfigPath));
            in = new ItemCompletingStream(this, in, pConfigPath);
            return new StagedStream(in, pConfigPath.getSize());
        }

        boolean revisionContent = false;
        boolean reStaging = false;
        if ("DRIVE_REVISION_CONTENT".equals(extType))
        {
            String oldRevisionId = pConfigPath.getRevisionKey();
            // Revision content with no stored revision key is handled by the base job like any
            // other item.
            if (oldRevisionId == null || oldRevisionId.isEmpty()) return super.buildItemStream(pConfigPath);

            revisionContent = reStaging = true;
        }
        else if ("CHAT_SHARED_MEDIA".equals(extType)
                 || "TASK_TASK_POSITIONS".equals(extType) || "TASK_TASKLIST_POSITIONS".equals(extType)
                 || "CONTACTS_PERSON_PHOTO".equals(extType))
        {
            reStaging = true;
        }

        // Types not listed above go to the base job.
        if (!reStaging) return super.buildItemStream(pConfigPath);

        try (InputStream in = getStagingStream(pConfigPath))
        {
            // Buffers the whole stream before returning, using a 1048576-byte size argument and
            // reporting progress through the item source.
            StagingBuffer out = new StagingBuffer(1048576, ((ItemSource)itemSource).getProgress());
            try
            {
                out.readFrom(in);

                if (revisionContent)
                {
                    // Keep the stored revision key in step with the store
                    String path = pConfigPath.getPathId();
                    StoreSource itemSrc = (StoreSource)itemSource;
                    String storeKey = itemSrc.getStoreId(path);
                    StoreIndex index = (StoreIndex)itemSrc.getStoreIndex();
                    StoreInfo info = index.findStore(storeKey);
                    // When the store is not found, the key is left unchanged; it is written back
                    // to the token store only when the new name differs.
                    if (info != null)
                    {
                        String oldRevisionId = pConfigPath.getRevisionKey();
                        String newRevisionId = info.getName();
                        if (!StringUtil.isEqual(oldRevisionId, newRevisionId))
                        {
                            pConfigPath.setRevisionKey(newRevisionId);
                            tokenStore.update(pConfigPath);
                        }
                    }
                }

                // The staged buffer is returned with its length as the size, and
                // try-with-resources closes the source stream in every case.
                return new StagedStream(out, out.getLength());
            }
            catch (Exception e)
            {
                // On failure the buffer is closed before the error is rethrown, so only a
                // successful return hands the buffer to the caller.
                IOUtils.closeQuietly(out);
                throw e;
            }
        }
    }

    @Override
    public boolean isRetryableError(Throwable e)
    {
        // Retryable if either the base job or the cloud error check says so.
        return super.isRetryableError(e) || CloudErrors.isRetryable(e);
    }
}
