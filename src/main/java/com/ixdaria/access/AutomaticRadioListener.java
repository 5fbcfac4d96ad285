/*
 * Adapts a Swing ActionListener callback into a call on the AutoUpdateConfigDialog given at
 * construction, passing the event through unchanged.
 */
package com.ixdaria.access;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the automatic-update radio button's action to onAutomaticSelected.
 */
class AutomaticRadioListener implements ActionListener
{
    private AutoUpdateConfigDialog dialog;

    AutomaticRadioListener(AutoUpdateConfigDialog adaptee)
    {
        this.dialog = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.onAutomaticSelected(e);
    }
}
