package com.ixdaria.event;

/**
 * <b>BaseEventHandler</b> is an base event handler implementation, which does nothing.
 */
public abstract class BaseEventHandler implements EventHandler
{
    /**
     * Delivers debug information
     * @param e event holding the message
     */
    @Override
    public void onDebug(final JobEvent e) 
    {
    }
    
    
    /**
     * Delivers hidden information
     * @param e event holding the message
     */

    @Override
    public void onHideInfo(final JobEvent e) 
    {
    }    
    
    
    /**
     * Delivers information
     * @param e event holding the message
     */

    @Override
    public void onInfo(final JobEvent e) 
    {
    }    
    
    
    /**
     * Delivers warning information
     * @param e event holding the message
     */

    @Override
    public void onWarn(final JobEvent e) 
    {
    }    
    
    
    /**
     * Delivers error information
     * @param e event holding the message
     */

    @Override
    public void onError(final JobEvent e) 
    {
    }    
    
    
    /**
     * Delivers system information
     * @param e event holding the message
     */

    @Override
    public void onSystemInfo(final JobEvent e) 
    {
    }    
    
    
    /**
     * Delivers system error information
     * @param e event holding the message
     */

    @Override
    public void onSystemError(final JobEvent e) 
    {
    }    
}
