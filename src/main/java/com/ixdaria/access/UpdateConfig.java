package com.ixdaria.access;

/**
 * How the agent updates on its own: automatically (download and install, at the install day and
 * time), download only, notify only, or not at all; and the minutes between its checks.
 */
public class UpdateConfig
{
    /**
     * UpdateConfigManager stores these modes as the enabled, auto-download and auto-install flags.
     */
    static final int AUTOMATIC = 0;
    static final int DOWNLOAD_ONLY = 1;
    static final int NOTIFY_ONLY = 2;
    static final int DISABLED = 3;

    private int mode;
    private int refreshInterval;
    private Interval interval;
    private Time time;

    /**
     * No value is checked; day, hour and minute are kept exactly as given.
     */
    UpdateConfig(int mode, int refreshInterval, int day, int hour, int minute)
    {
        this.mode = mode;
        this.refreshInterval = refreshInterval;
        this.interval = new Interval(day);
        this.time = new Time(hour, minute);
    }

    int getMode()
    {
        return mode;
    }

    /** The install day: 0 every day, 1 to 7 Sunday to Saturday. */
    public Interval getInterval()
    {
        return interval;
    }

    public Time getTime()
    {
        return time;
    }

    /** Minutes between two update checks. */
    public int getRefreshInterval()
    {
        return refreshInterval;
    }

    public boolean isEveryday()
    {
        // True for automatic mode whatever the install day, including days 1 to 7.
        return mode == AUTOMATIC;
    }

    public boolean isDownloadOnly()
    {
        return mode == DOWNLOAD_ONLY;
    }

    public boolean isNotifyOnly()
    {
        return mode == NOTIFY_ONLY;
    }

    public boolean isDisabled()
    {
        return mode == DISABLED;
    }

    /**
     * Sets the minutes between checks, not the install day that getInterval returns.
     */
    public void setInterval(int refreshInterval)
    {
        this.refreshInterval = refreshInterval;
    }

    /** Automatic update, installing on the given day (0 every day) at hour:minute. */
    public void setTime(int day, int hour, int minute)
    {
        // Setting a time always switches the mode to automatic.
        this.mode = AUTOMATIC;
        this.interval = new Interval(day);
        this.time = new Time(hour, minute);
    }

    public void setDownloadOnly()
    {
        // The mode-only setters keep the previous install day and time.
        mode = DOWNLOAD_ONLY;
    }

    public void setNotifyOnly()
    {
        mode = NOTIFY_ONLY;
    }

    public void setDisabled()
    {
        mode = DISABLED;
    }

    public static class Interval
    {
        private final int value;

        Interval(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }

    public static class Time
    {
        private final int hour;
        private final int minute;

        Time(int hour, int minute)
        {
            this.hour = hour;
            this.minute = minute;
        }

        public int getHour()
        {
            return hour;
        }

        public int getMinute()
        {
            return minute;
        }
    }
}
