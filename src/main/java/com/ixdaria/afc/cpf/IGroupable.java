package com.ixdaria.afc.cpf;

/**
 * An item that can be a member of a group (a user, a function area), ordered among the others.
 */
public interface IGroupable extends Comparable
{
}
