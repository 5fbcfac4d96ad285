/*
 * Action listener for the dialog's Cancel button; each click is forwarded to the dialog's
 * onCancel, which disposes it.
 */
package com.ixdaria.access;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseListener implements ActionListener
{
    private AutoUpdateConfigDialog dialog;

    DialogCloseListener(AutoUpdateConfigDialog adaptee)
    {
        this.dialog = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.onCancel(e);
    }
}
