package com.ixdaria.atl.jsp;

/**
 * A page button: its label, its image and the trigger it fires.
 */
public class ButtonInfo extends LabelInfo
{
    private ITrigger<?> trigger;

    public ButtonInfo(String labelRes, String imageUrl, ITrigger<?> trigger)
    {
        super(labelRes, imageUrl);
        this.trigger = trigger;
    }

    public ITrigger<?> getTrigger()
    {
        return trigger;
    }
}
