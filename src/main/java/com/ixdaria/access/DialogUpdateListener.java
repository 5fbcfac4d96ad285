/*
 * Forwards each Update button ActionEvent, unchanged, to the AutoUpdateConfigDialog it was
 * constructed with; the listener keeps no other state.
 */
package com.ixdaria.access;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the Update button's action to onUpdate.
 */
class DialogUpdateListener implements ActionListener
{
    private AutoUpdateConfigDialog dialog;

    DialogUpdateListener(AutoUpdateConfigDialog adaptee)
    {
        this.dialog = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.onUpdate(e);
    }
}
