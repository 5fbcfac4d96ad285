package com.ixdaria.event;

/**
 * Default implementation of the event listener. Subclasses may override only the events they
 * are interested in without implementing the entire interface.
 */
public class JobEventListener extends BaseEventHandler
    implements ExtendedEventListener
{
    /**
     * Forwards the event to {@link #onEvent3(JobEvent)} when debugging is enabled.
     */
    @Override
    public void onEvent1(final JobEvent e)
    {
        // Without the debug flag this event is dropped; with it, onEvent3 handles it, so an
        // override of onEvent3 also receives onEvent1 events.
        if (BackupSetEventSource.debugEnabled)
        {
            onEvent3(e);
        }
    }
    
    
    @Override
    public void onEvent2(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onEvent3(final JobEvent e)
    {
    }
    
    
    @Override
    public void onEvent4(final JobEvent e)
    {
    }
    
    
    @Override
    public void onEvent5(final JobEvent e)
    {
    }
    

    @Override
    public void onEvent6(final JobEvent e)
    {
    }    

    @Override
    public void onEvent7(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onEvent8(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onEvent10(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onEvent9(final JobEvent e)
    {
    }    

    @Override
    public void onEvent11(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onEvent12(final JobEvent e)
    {
    }    


    @Override
    public void onEvent13(final JobEvent e)
    {
    }    

    @Override
    public void onEvent14(final JobEvent e)
    {
    }    

    @Override
    public void onEvent15(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onEvent16(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onEvent17(final JobEvent e)
    {
    }    

    
    @Override
    public void onEvent18(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onEvent19(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onEvent20(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onEvent21(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onEvent22(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onEvent23(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onEvent24(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onEvent25(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onEvent26(final JobEvent e)
    {
    }   

    
    @Override
    public void onEvent27(final JobEvent e)
    {
    }    
    

    @Override
    public void onEvent28(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onEvent29(final JobEvent e)
    {
    }    

    @Override
    public void onEvent30(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onEvent31(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onEvent32(final JobEvent e)
    {
    }

    
    @Override
    public void onEvent33(final JobEvent e)
    {
    }
}
