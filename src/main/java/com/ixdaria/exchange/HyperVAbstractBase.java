/*
 * An abstract subclass of ManagerBase that adds no members.
 */
package com.ixdaria.exchange;

public abstract class HyperVAbstractBase
  extends ManagerBase
{
}
