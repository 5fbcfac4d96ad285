package com.ixdaria.access;

import javax.swing.JProgressBar;

/**
 * One stage of the update window (connection, download, install): 0 not done, 1 done; while the
 * stage runs the bar moves back and forth.
 */
public class UpdateProgressBar extends JProgressBar
{
    public UpdateProgressBar(UpdateFrame frame)
    {
        // The range 0 to 1 stands for not done and done.
        super(0, 1);
    }

    public void showMessage(boolean running)
    {
        // Indeterminate mode gives the back-and-forth motion while the stage runs.
        setIndeterminate(running);
    }
}
