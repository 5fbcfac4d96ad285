package com.ixdaria.restore;

import com.ixdaria.afc.util.FileUtil;
import lombok.SneakyThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Helper to extract the attachment content from plain message
 */
public class AttachmentExtractor
{

    /**
     * Set from the filename property. It stays null until that property has been seen.
     */
    private String attachmentName = null;

    private AttachmentMethod attachmentMethod = null;

    private File tempDir;

    private File attachmentFile;

    /**
     * Bit flags: 0x01 is the name, 0x02 the method, 0x04 the data. All three set gives 0x07.
     */
    private int flags = 0;

    /**
     * Create an extractor for attachment content
     *
     * @param tempDir temp folder for extracted file
     * @param attachmentName name of the temporary file
     */
    protected AttachmentExtractor(File tempDir, String attachmentName)
    {
        this.tempDir = tempDir;
        this.attachmentFile = new File(tempDir, attachmentName);
    }

    /**
     * Get formatted attachment's name
     *
     * @return formatted attachment's name
     */
    protected String getAttachmentName()
    {
        return attachmentName;
    }

    /**
     * Get attachment method (type).
     *
     * @return {@link AttachmentMethod} of associated file type.
     */
    protected AttachmentMethod getAttachmentMethod()
    {
        return attachmentMethod;
    }

    /**
     * Get temporary file
     *
     * @return file pointer
     */
    protected File getTempFile()
    {
        return attachmentFile;
    }

    /**
     * Get final attachment file after decoded.
     *
     * @return file pointer.
     */
    protected File getAttachmentFile()
    {
        // This gives null until all three properties have been seen. The file is built from
        // attachmentName, which may differ from the temporary file's name.
        return isComplete() ? new File(tempDir, attachmentName) : null;
    }

    /**
     * Check if the information of attachment is complete.
     * The attachment file is correct only if the information is complete.
     *
     * @return true if attachment is complete, false otherwise
     */
    protected boolean isComplete()
    {
        return flags == 0x07;
    }

    @SneakyThrows
    protected boolean processAttachment(Property pProperty, List pNameList)
    {
        // The name filter works only once a name is known. A name not in the list resets the
        // flags, so the attachment never counts as complete.
        if (attachmentName != null && pNameList != null && !pNameList.contains(attachmentName))
        {
            //the attachment name is not in the list, skip this attachment
            flags = 0;
            return false;
        }

        //go sequentially, find out the filename property,
        //and then method property, then data property
        PropertyValue pv = pProperty.getValue();
        if (pProperty instanceof TaggedProperty && PropertyTag.FILENAME_TAG.matches(((TaggedProperty) pProperty).getTag()))
        {
            //is attachment name property
            if (!(pv instanceof NameValue))
            {
                throw new Exception("Un-expected attachment file name format. ");
            }
            this.attachmentName = ((NameValue) pv).getValue();
            //update process flag
            flags |= 0x01;
            return true;
        }
        else if (pProperty instanceof TaggedProperty && PropertyTag.METHOD_TAG.matches(((TaggedProperty) pProperty).getTag()))
        {
            //is attachment method property
            if (!(pv instanceof MethodValue))
            {
                throw new Exception("Un-expected attachment method format. ");
            }
            int methodCode = ((MethodValue) pv).getValue();
            this.attachmentMethod = AttachmentMethod.fromValue(methodCode);
            //update process flag
            flags |= 0x02;
            return true;
        }
        else if (pProperty instanceof TaggedProperty && PropertyTag.DATA_TAG.matches(((TaggedProperty) pProperty).getTag()))
        {
            if (!(pv instanceof DataValue))
            {
                throw new Exception("Un-expected attachment data format. ");
            }
            //is attachment data property
            //remove any existing file
            FileUtil.removeFile(attachmentFile);
            //extract data
            InputStream is = ((DataValue) pv).openStream();
            FileOutputStream fileOutput = new FileOutputStream(attachmentFile);
            try
            {
                int count = 0;
                byte[] buf = new byte[64 * 1024];
                while ((count = is.read(buf)) != -1)
                {
                    fileOutput.write(buf, 0, count);
                }
                //update process flag
                flags |= 0x04;
                return true;
            }
            finally
            {
                // The nested finally closes the input even if closing the output throws.
                try
                {
                    fileOutput.close();
                }
                finally
                {
                    is.close();
                }
            }
        }
        return false;
    }
}
