/*
 * Declares an empty public class with no members.
 */
package com.ixdaria.outlook;

public class IpcStub 
{
}
