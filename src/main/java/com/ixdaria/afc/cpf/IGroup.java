package com.ixdaria.afc.cpf;

/**
 * A group of members, each named by its ID.
 */
public interface IGroup extends Comparable
{
}
