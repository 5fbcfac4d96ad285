package com.ixdaria.sharepoint;

/**
 * Keeps a listing's pages in memory up to a share of the memory (percent), and frees them down to
 * a lower share when it is reached.
 */
public class ListingRatio extends ListingTuner
{
    private final int highPercent;

    private final int lowPercent;

    /**
     * Both percentages are stored as given. Nothing here checks that low is below high or that
     * they lie within 0 to 100.
     */
    public ListingRatio( int highPercent, int lowPercent )
    {
        this.highPercent = highPercent;
        this.lowPercent  = lowPercent;
    }

    public int getHighPercent()
    {
        return highPercent;
    }

    public int getLowPercent()
    {
        return lowPercent;
    }
}
