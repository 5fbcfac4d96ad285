package com.ixdaria.afc.cpf;

/**
 * The kinds of users a user group holds (a group's user type): backup users or system users.
 */
public final class User$Type
{
    public static final String BACKUP_USER = "backup-user";

    private User$Type()
    {
    }
}
