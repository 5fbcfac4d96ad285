/*
 * Holds the AutoUpdateConfigDialog given at construction and hands it every action event from the
 * notify-only radio button, unchanged.
 */
package com.ixdaria.access;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the notify-only radio button's action to onNotifySelected.
 */
class NotifyRadioListener implements ActionListener
{
    private AutoUpdateConfigDialog dialog;

    NotifyRadioListener(AutoUpdateConfigDialog adaptee)
    {
        this.dialog = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.onNotifySelected(e);
    }
}
