/*
 * Stops a marquee progress bar's animation as soon as the window it was registered on starts
 * closing.
 */
package com.ixdaria.support;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ProgressWindowListener
    extends WindowAdapter
{
    final MarqueeProgressBar owner;

    ProgressWindowListener(MarqueeProgressBar owner)
    {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        owner.setAnimating(false);
    }
}
