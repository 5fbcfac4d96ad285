package com.ixdaria.support;

import java.awt.Insets;

/**
 * Background loop that moves the marquee block across the owner every 20 ms by 3 pixels, until
 * stopAnimation is called.
 */
class MarqueeThread
    extends Thread
{
    final MarqueeProgressBar owner;

    Pause ticker = new Pause();

    /**
     * Written by another thread in stopAnimation and not volatile, so the loop may see the change
     * late.
     */
    boolean stopped = false;

    Insets insets = null;

    int width = 0;

    int height = 0;

    int pos = 0;

    MarqueeThread(MarqueeProgressBar owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.offset = 0;

        while (!stopped)
        {
            //get size of visible portion of progress bar
            insets = owner.getInsets();
            if (insets != null)
            {
                //get size of the bar's inner area
                width = owner.getSize().width - insets.left - insets.right;
                height = owner.getSize().height - insets.top - insets.bottom;

                //calculate the clip area width for mask to appear over bar (1/6 of total width)
                owner.clipWidth = width / 6;

                if (owner.clipWidth > 0)
                {
                    /* The offset grows steadily. While it is within (width - clipWidth) the clip
                       moves from left to right with it. Beyond that the position is mirrored
                       (2*(width-clipWidth) - offset), so the clip moves back towards the left.
                       Once the mirrored position reaches 0, the offset is reset to 0 and the
                       cycle starts again.
                     */
                    pos = owner.offset;
                    if (pos > width - owner.clipWidth)
                    {
                        // Example: width 120 gives clipWidth 20; offset 130 is over 100, so pos
                        // becomes 200 - 130 = 70. At offset 200 or more, pos reaches 0 and the
                        // cycle starts over.
                        pos = 2 * (width - owner.clipWidth) - pos;
                        if (pos <= 0)
                        {
                            pos = 0;
                            owner.offset = 0;
                        }
                    }

                    //set clip parameters
                    owner.clipX = insets.left + pos;
                    owner.clipY = insets.top;
                    owner.clipHeight = height;
                }
            }
            else
            {
                //no insets available yet, don't draw the mask
                owner.clipWidth = 0;
            }
            // refresh progress bar
            owner.repaint();

            //pause between animation steps (sets the animation speed)
            ticker.pause(20);

            //advance offset of mask along progress bar
            owner.offset = owner.offset + 3;
        } // while (!stopped)
    } // method run

    /**
     * Ends the loop after the current step; cancel wakes the pause so it does not wait out the
     * rest of the 20 ms.
     */
    public void stopAnimation()
    {
        stopped = true;
        ticker.cancel();
    }
}
