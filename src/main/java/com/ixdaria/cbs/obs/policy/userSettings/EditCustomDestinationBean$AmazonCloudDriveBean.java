package com.ixdaria.cbs.obs.policy.userSettings;

/**
 * The application Amazon Cloud Drive destinations sign in through (EditCustomDestinationBean).
 */
public class EditCustomDestinationBean$AmazonCloudDriveBean extends EditCustomDestinationBean
{
    @Override
    public EditCustomDestinationBean$AmazonCloudDriveBean clone()
    {
        // A new bean of this provider, so the copy keeps its type.
        return copyTo(new EditCustomDestinationBean$AmazonCloudDriveBean());
    }
}
