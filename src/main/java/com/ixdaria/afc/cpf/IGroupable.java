package com.ixdaria.afc.cpf;

/**
 * An item that can be a member of a group (a user, a function area).
 */
public interface IGroupable
{
}
