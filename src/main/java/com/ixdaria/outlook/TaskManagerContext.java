/*
 * Context named after the owning manager class that always reports itself disabled and gives no
 * owner name.
 */
package com.ixdaria.outlook;

class TaskManagerContext
    extends BaseContext
{

    TaskManagerContext(String managerInstance)
    {
        super(managerInstance);
    }

    @Override // BaseContext
    public boolean isEnabled()
    {
        return false;
    }

    @Override // BaseContext
    public String getOwnerName()
    {
        return null;
    }
}
