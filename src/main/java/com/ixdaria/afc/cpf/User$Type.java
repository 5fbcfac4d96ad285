package com.ixdaria.afc.cpf;

/**
 * The kinds of users a user group holds (the type of a group's users): backup users or system users.
 */
public final class User$Type
{
    public static final String BACKUP_USER = "backup-user";

    /**
     * Never instantiated; the class only holds user type strings.
     */
    private User$Type()
    {
    }
}
