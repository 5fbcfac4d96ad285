package com.ixdaria.cbs.obs.access.user;

/**
 * What a run-job request of the edit-user page does with a backup set's job.
 */
public enum EditUserBean$RunJobBean$ActionType
{
    /**
     * Start is the only action, and getType gives "start".
     */
    Start("start");

    private final String type;

    private EditUserBean$RunJobBean$ActionType(String type)
    {
        this.type = type;
    }

    public String getType()
    {
        return type;
    }
}
