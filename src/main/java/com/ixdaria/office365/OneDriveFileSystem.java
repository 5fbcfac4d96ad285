/*
 * Builds a GraphFileSystem whose constructor accepts only a OneDriveRequest.
 */
package com.ixdaria.office365;

public class OneDriveFileSystem extends GraphFileSystem
{
    public OneDriveFileSystem(OneDriveRequest request, ItemFactory tran)
    {
        super(request, tran);
    }
}
