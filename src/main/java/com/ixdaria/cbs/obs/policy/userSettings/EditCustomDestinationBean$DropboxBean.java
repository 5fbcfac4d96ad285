package com.ixdaria.cbs.obs.policy.userSettings;

/**
 * The application Dropbox destinations sign in through (EditCustomDestinationBean).
 */
public class EditCustomDestinationBean$DropboxBean extends EditCustomDestinationBean
{
    @Override
    public EditCustomDestinationBean$DropboxBean clone()
    {
        // A new Dropbox bean, so the copy keeps its type.
        return copyTo(new EditCustomDestinationBean$DropboxBean());
    }
}
