package com.ixdaria.restore;

/**
 * <font style=font-style:times-roman>Placeholder for additional listener
 * functions.</font>
 */
public interface ExtendedEventListener extends BasicListener
{
}
