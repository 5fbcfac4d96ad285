package com.ixdaria.cbs.obs.policy.userSettings;

/**
 * The application Microsoft OneDrive destinations sign in through (EditCustomDestinationBean).
 */
public class EditCustomDestinationBean$OneDriveBean extends EditCustomDestinationBean
{
    @Override
    public EditCustomDestinationBean$OneDriveBean clone()
    {
        // A new OneDrive bean, so the copy keeps its type.
        return copyTo(new EditCustomDestinationBean$OneDriveBean());
    }
}
