/*
 * Connects the turn-off radio button to the AutoUpdateConfigDialog given at construction, passing
 * each action event on unchanged.
 */
package com.ixdaria.access;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the turn-off radio button's action to onDisableSelected.
 */
class DisableRadioListener implements ActionListener
{
    private AutoUpdateConfigDialog dialog;

    DisableRadioListener(AutoUpdateConfigDialog adaptee)
    {
        this.dialog = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.onDisableSelected(e);
    }
}
