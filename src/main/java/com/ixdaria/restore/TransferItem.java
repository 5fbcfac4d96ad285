/*
 * Queue item naming one entry in a parent path. It also formats display file names from an entry's
 * folder flags. getFileName applies the entry's own name. buildFileName accepts another name,
 * which ChecksumTracker uses for a checksum file's inner base name.
 */
package com.ixdaria.restore;

public class TransferItem extends TransferItemBase
{
    protected String path;
    protected FileEntry2 file;

    TransferItem(CloudManager context, String path, FileEntry2 file)
    {
        super(context);

        this.path = path;
        this.file = file;
    }

    public static String getFileName(FileEntry2 file)
    {
        String sFileName = file.getName();

        return buildFileName(file, sFileName);
    }

    protected static String buildFileName(FileEntry2 file, String fileName)
    {
        // The entry's hidden, digest and digest-member flags plus its digest folder name decide
        // how CloudManager formats the name.
        boolean oshiddenFolder = file.isOsHiddenFolder();
        boolean digestFolder = file.isDigestFolder();
        boolean inDigestFolder = file.isInDigestFolder();
        String digestFolderName = file.getDigestFolderName();

        return CloudManager.formatFileName(fileName, oshiddenFolder, digestFolder, inDigestFolder, digestFolderName);
    }

}
