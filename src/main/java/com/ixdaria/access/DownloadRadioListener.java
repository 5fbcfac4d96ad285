/*
 * Turns the download-only radio button's action callback into a call on the AutoUpdateConfigDialog
 * it was built with, passing the event unchanged.
 */
package com.ixdaria.access;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the download-only radio button's action to onDownloadSelected.
 */
class DownloadRadioListener implements ActionListener
{
    private AutoUpdateConfigDialog dialog;

    DownloadRadioListener(AutoUpdateConfigDialog adaptee)
    {
        this.dialog = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.onDownloadSelected(e);
    }
}
