package com.ixdaria.cbs.obs.policy.userSettings;

/**
 * The application OneDrive for Business destinations sign in through (EditCustomDestinationBean).
 */
public class EditCustomDestinationBean$OneDrive4BizBean extends EditCustomDestinationBean
{
    @Override
    public EditCustomDestinationBean$OneDrive4BizBean clone()
    {
        // A new OneDrive for Business bean, so the copy keeps its type.
        return copyTo(new EditCustomDestinationBean$OneDrive4BizBean());
    }
}
