package com.ixdaria.atl.jsp;

/**
 * The operation a list table page performs, checked against the account's privileges.
 */
public enum IConstant$EditType
{
    /**
     * The edit type is only named in the denial message; any signed-in system user passes.
     */
    READ, INSERT, UPDATE, DELETE
}
