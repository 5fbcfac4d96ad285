package com.ixdaria.atl.jsp;

/**
 * A page button: its label, its image and the trigger it fires; a list's buttons may name the
 * read privilege that shows them.
 */
public class ButtonInfo extends LabelInfo
{
    private ITrigger<?> trigger;

    /**
     * The three-argument constructor leaves this false.
     */
    private boolean rowButton;

    private String readPrivilegeName;

    public ButtonInfo(String labelRes, String imageUrl, ITrigger<?> trigger)
    {
        super(labelRes, imageUrl);
        this.trigger = trigger;
    }

    /**
     * rowButton is true for a list's own create and delete buttons, false for its custom ones.
     */
    public ButtonInfo(String labelRes, String imageUrl, ITrigger<?> trigger, boolean rowButton, String readPrivilegeName, String style)
    {
        super(labelRes, imageUrl, style);
        this.trigger = trigger;
        this.rowButton = rowButton;
        this.readPrivilegeName = readPrivilegeName;
    }

    public ITrigger<?> getTrigger()
    {
        return trigger;
    }

    public boolean isRowButton()
    {
        return rowButton;
    }

    @Override
    public String getReadPrivileges()
    {
        // A null name falls back to LabelInfo's privileges. Buttons built with the three-argument
        // constructor always fall back.
        return (readPrivilegeName != null) ? readPrivilegeName : super.getReadPrivileges();
    }
}
