package com.ixdaria.support;

import java.awt.Graphics;
import java.awt.Window;

import javax.swing.JProgressBar;

/**
 * Progress bar that draws a moving block over itself while animating; it is driven by
 * MarqueeThread and stopped when its window closes.
 */
public class MarqueeProgressBar
    extends JProgressBar
{
    /**
     * Current animation thread; a Thread can only be started once, so a new one is created when
     * animation resumes after setAnimating(false).
     */
    MarqueeThread animator = new MarqueeThread(this);

    private boolean running = false;

    int offset = 0;

    int clipX = 0;

    int clipY = 0;

    int clipWidth = 0;

    int clipHeight = 0;

    public MarqueeProgressBar(Window progressWindow)
    {
        //add window listener to stop animator if window is closed
        attachWindowListener(progressWindow);
    }

    private void attachWindowListener(Window progressWindow)
    {
        progressWindow.addWindowListener(new ProgressWindowListener(this));

    }

    @Override
    protected void paintComponent(Graphics g)
    {
        //draw the bar as usual
        super.paintComponent(g);

        //if animating and the clip area has a width, fill the marquee block
        if ((running) && (clipWidth > 0))
        {
            // Fills with the current color of the graphics context, left at the foreground after
            // the bar is painted.
            g.fillRect(clipX, clipY, clipWidth, clipHeight);
        }
    }

    /**
     * Idempotent per state: repeated true or false calls do nothing, so each thread is started at
     * most once here.
     */
    public void setAnimating(boolean animating)
    {
        if (animating)
        {
            if (!running)
            {
                running = true;
                if (animator.getState() != Thread.State.NEW)
                {
                    animator = new MarqueeThread(this);
                }
                animator.start();
            }
        }
        else
        {
            if (running)
            {
                running = false;
                animator.stopAnimation();
            }
        }
    }
}
