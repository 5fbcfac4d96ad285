package com.ixdaria.event;

/**
 * Listener interface for {@link JobEvent} notifications.
 */
public interface ExtendedEventListener extends EventHandler
{
    /**
     * All callbacks take one JobEvent; JobEventListener gives empty defaults for each.
     */
    void onEvent1(final JobEvent e);

    void onEvent2(final JobEvent e);    

    void onEvent3(final JobEvent e);

    void onEvent4(final JobEvent e);

    void onEvent5(final JobEvent e);

    void onEvent6(final JobEvent e);    

    
    void onEvent7(final JobEvent e);    
    
    
    void onEvent8(final JobEvent e);    
    
    
    /**
     * Declared before onEvent9; implementations match by name, so the order carries no meaning.
     */
    void onEvent10(final JobEvent e);    
    
    
    void onEvent9(final JobEvent e);    

    void onEvent11(final JobEvent e);    
    
    
    void onEvent12(final JobEvent e);    


    void onEvent13(final JobEvent e);    

    void onEvent14(final JobEvent e);    

    void onEvent15(final JobEvent e);    
    
    
    void onEvent16(final JobEvent e);    
    
    
    void onEvent17(final JobEvent e);    

    
    void onEvent18(final JobEvent e);    
    
    
    void onEvent19(final JobEvent e);    
    
    
    void onEvent20(final JobEvent e);    
    
    
    void onEvent21(final JobEvent e);    
    
    
    void onEvent22(final JobEvent e);    
    
    
    void onEvent23(final JobEvent e);    
    
    
    void onEvent24(final JobEvent e);
    

    void onEvent25(final JobEvent e);    
    
    
    void onEvent26(final JobEvent e);   

    
    void onEvent27(final JobEvent e);    
    

    void onEvent28(final JobEvent e);    
    
    
    void onEvent29(final JobEvent e);    

    void onEvent30(final JobEvent e);    
    
    
    void onEvent31(final JobEvent e);    
    
    
    void onEvent32(final JobEvent e);


    void onEvent33(final JobEvent e);
}
