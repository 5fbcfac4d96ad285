package com.ixdaria.cbs.obs.policy.userSettings;

/**
 * The application Google Drive destinations sign in through (EditCustomDestinationBean).
 */
public class EditCustomDestinationBean$GDriveBean extends EditCustomDestinationBean
{
    @Override
    public EditCustomDestinationBean$GDriveBean clone()
    {
        // A new Google Drive bean, so the copy keeps its type.
        return copyTo(new EditCustomDestinationBean$GDriveBean());
    }
}
