package com.ixdaria.afc.cpf;

/**
 * A group of members, each named by its ID; groups are ordered among themselves.
 */
public interface IGroup extends Comparable
{
}
