package com.ixdaria.sharepoint;

import com.ixdaria.restore.DialogResult;

/**
 * Asks the user for the encrypting key when the backed-up data do not decrypt with the one known.
 */
public interface KeyDialog
{
    /**
     * Shown with a message and an instruction; the result and input are read afterwards.
     */
    void show( String message, String instruction );

    /**
     * How the user closed the dialog last shown.
     */
    DialogResult getResult();

    /**
     * The key as typed.
     */
    String getInput();
}
