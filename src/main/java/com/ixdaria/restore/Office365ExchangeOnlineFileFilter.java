/*
 * Filter for Exchange Online restore listings. Mail items are tested against date ranges and mail
 * fields, and folders against name patterns. initApplyFlags turns the target into file and folder
 * flags. accept chooses the mail or folder path. matchesPattern adds date comparisons for the
 * received and sent date targets before falling back to the inherited text match. Date values
 * arrive as millisecond strings and are normalized before comparison, while the from and to bounds
 * use MM-dd-yyyy. getEntryName is the hook subclasses replace to change which folder name is
 * matched.
 */
package com.ixdaria.restore;

import java.util.Date;
import java.util.Locale;

public class Office365ExchangeOnlineFileFilter extends FileFilter
{
    public Office365ExchangeOnlineFileFilter(boolean useFilter, String pattern, String type, String target, Locale locale, String bSetType, String bSetVersion, String mailMode, String cloudSrcType, String fromDate, String toDate)
    {
        super(useFilter, pattern, type, target, locale, bSetType, bSetVersion, mailMode, cloudSrcType, fromDate, toDate);
    }

    @Override
    protected void initApplyFlags()
    {
        // Any target that names neither files nor folders, the mail targets included, applies to
        // files only. The named cases only set flags to true, leaving the other flag as it was.
        if ("toFileDir".equals(target))
        {
            applyToFile = true;
            applyToDir = true;
        }
        else if ("toFile".equals(target))
        {
            applyToFile = true;
        }
        else if ("toDir".equals(target))
        {
            applyToDir = true;
        }
        else
        {
            applyToFile = true;
            applyToDir = false;
        }
    }

    @Override
    public boolean accept(BackupFile file)
    {
        // A disabled filter accepts every entry, before any type check.
        if (!useFilter)
        {
            return true;
        }
        else if (file.isMail()) // mail
        {
            boolean result = true;

            // filter date range if provided
            if (!fromDate.isEmpty() || !toDate.isEmpty())
            {
                // A mail outside the date range is rejected before any pattern is tested; inside
                // the range, the pattern check still decides.
                result = matchesDateRange(file);
                if (!result)
                {
                    return result;
                }
            }

            // With no pattern, or a target that does not apply to files, a mail in range is
            // accepted by the final return.
            if (applyToFile && !"".equals(pattern))
            {
                if ("toMailSubject".equals(this.target))
                {
                    return super.matchesPattern(file.getMailSubject());
                }
                else if ("toMailFrom".equals(this.target))
                {
                    return super.matchesPattern(file.getMailFrom());
                }
                else if ("toMailTo".equals(this.target))
                {
                    return super.matchesPattern(file.getMailTo());
                }
                else if ("toMailReceivedDate".equals(this.target))
                {
                    // Date targets go through this class's matchesPattern for date comparison,
                    // while the text fields use the inherited match directly.
                    return matchesPattern(file.getMailReceivedDate());
                }
                else if ("toMailSentDate".equals(this.target))
                {
                    return matchesPattern(file.getMailSentDate());
                }
                else if ("toMailCC".equals(this.target))
                {
                    // CC holds several addresses joined by a separator character, and the mail
                    // matches as soon as one address matches. An empty CC yields a single empty
                    // string to test.
                    String[] ccAddresses = file.getMailCc().split(Character.toString((char) 0x1E)); // record separator
                    for (String ccAddress : ccAddresses)
                    {
                        if (super.matchesPattern(ccAddress))
                        {
                            return true;
                        }
                    }

                    return false;
                }
                else if ("toMailBCC".equals(this.target))
                {
                    // Same per-address rule as CC.
                    String[] bccAddresses = file.getMailBcc().split(Character.toString((char) 0x1E)); // record separator
                    for (String bccAddress : bccAddresses)
                    {
                        if (super.matchesPattern(bccAddress))
                        {
                            return true;
                        }
                    }

                    return false;
                }
                else
                {
                    // Other targets fall back to the inherited accept.
                    return super.accept(file);
                }

            }
        }
        else if (file.isFolder()) // folder
        {
            // Folders are checked only when the filter applies to folders and has a pattern, and a
            // date search never matches a folder.
            if (applyToDir && !"".equals(pattern))
            {
                if (isDateSearch())
                {
                    return false;
                }

                return super.matchesPattern(getEntryName(file));
            }
        }
        else
        {
            // An entry that is neither mail nor folder is rejected whenever the filter is on.
            return false;
        }

        return true;
    }

    protected String getEntryName(BackupFile file)
    {
        return file.getName();
    }

    @Override
    protected boolean matchesPattern(String s)
    {
        try
        {
            // For the two date targets, s is a millisecond timestamp and pattern is a date. onDate
            // holds when the normalized value is neither before nor after the parsed pattern, and
            // any other type never matches.
            if ("toMailReceivedDate".equals(target) || "toMailSentDate".equals(target))
            {
                // value in milliseconds
                Date dVal = com.ixdaria.afc.util.DateUtil.normalize(new Date(Long.parseLong(s)));
                Date cmpDVal = DateParser.parseDate(pattern);
                if ("onDate".equals(type))
                {
                    return !dVal.before(cmpDVal) && !dVal.after(cmpDVal);
                }
                else if ("beforeDate".equals(type))
                {
                    return dVal.before(cmpDVal);
                }
                else if ("afterDate".equals(type))
                {
                    return dVal.after(cmpDVal);
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return super.matchesPattern(s);
            }
        }
        catch (NumberFormatException nfe)
        {
            return super.matchesPattern(s);
        }
    }

    private boolean isDateSearch()
    {
        return "onDate".equals(type) || "beforeDate".equals(type) || "afterDate".equals(type);
    }

    /**
     * Apply from and to date for the selected restore option.
     * 
     * @param file BackupFile object
     * @return true if the BackupFile object is in range else false
     */
    private boolean matchesDateRange(BackupFile file)
    {
        // Picks one or two millisecond strings by target. The combined targets compare received
        // and sent together. toMailReceivedSentModifiedDate takes the first non-empty of received,
        // sent and modified. Any other target leaves both strings empty, so the range never
        // excludes it.
        boolean result = true;
        String recvVal = "";
        String recvVal2 = "";

        // Handle the date by selected restore option
        if ("toFileModifiedDate".equals(this.target))
        {
            // Get file modified date
            recvVal = Long.toString(file.getLastModified());
        }
        else if ("toMailReceivedDate".equals(this.target))
        {
            recvVal = file.getMailReceivedDate();
        }
        else if ("toMailSentDate".equals(this.target))
        {
            recvVal = file.getMailSentDate();
        }
        else if ("toMailReceivedSentDate".equals(this.target) || "toMailReceivedSentModifiedDateSortBySentDate".equals(this.target))
        {
            // Put 2 values into one comparison
            recvVal = file.getMailReceivedDate();
            recvVal2 = file.getMailSentDate();
        }
        else if ("toMailReceivedSentModifiedDate".equals(this.target))
        {
            // Priority on whichever date exists (not blank)
            recvVal =  file.getMailReceivedDate();
            if (recvVal.isEmpty())
            {
                // Try checking sent date
                recvVal = file.getMailSentDate();
            }

            if (recvVal.isEmpty())
            {
                // Try checking modified date
                recvVal = Long.toString(file.getLastModified());
            }
        }

        if (recvVal.isEmpty() && recvVal2.isEmpty())
        {
            // This means we have no dates to compare
            // Allow it to proceed
            return true;
        }

        // parseDate gives null for an empty string, and the bound checks treat a null date as not
        // satisfying.
        Date recvDt = parseDate(recvVal);
        Date recvDt2 = parseDate(recvVal2);

        if (this.fromDate != null && !this.fromDate.isEmpty())
        {
            // Each bound is checked on its own, is met when either date satisfies it, and is
            // inclusive; e.g. a mail dated exactly on fromDate passes.
            result &= matchesFromDate(recvDt, recvDt2);
        }

        if (this.toDate != null && !this.toDate.isEmpty())
        {
            result &= matchesToDate(recvDt, recvDt2);
        }

        return result;
    }

    /**
     * Parse milliseconds date to a Date object
     * 
     * @param dateStringVal Date String in milliseconds
     * @return Date object
     */
    private Date parseDate(String dateStringVal)
    {
        return !dateStringVal.isEmpty() ? com.ixdaria.afc.util.DateUtil.normalize(new Date(Long.parseLong(dateStringVal))) : null;
    }

    /**
     * Checks whether either of the given dates is on or after the from date.
     */
    private boolean matchesFromDate(Date recvDt, Date recvDt2)
    {
        Date fromDt = com.ixdaria.afc.util.DateUtil.parse(this.fromDate, "MM-dd-yyyy");
        return (recvDt != null && recvDt.compareTo(fromDt) >= 0) || (recvDt2 != null && recvDt2.compareTo(fromDt) >= 0);
    }

    /**
     * Checks whether either of the given dates is on or before the to date.
     */
    private boolean matchesToDate(Date recvDt, Date recvDt2)
    {
        Date toDt = com.ixdaria.afc.util.DateUtil.parse(this.toDate, "MM-dd-yyyy");
        return (recvDt != null && recvDt.compareTo(toDt) <= 0) || (recvDt2 != null && recvDt2.compareTo(toDt) <= 0);
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("[Office365ExchangeOnlineFileFilter] ");
        sb.append("useFilter=");
        sb.append(useFilter);
        sb.append(", applyToDir=");
        sb.append(isApplyToDir());
        sb.append(", applyToFile=");
        sb.append(isApplyToFile());
        sb.append(", pattern=");
        sb.append(pattern);
        sb.append(", type=");
        sb.append(type);
        sb.append(", target=");
        sb.append(target);
        sb.append(", locale=");
        sb.append(getLocale());
        sb.append(", bSetType=");
        sb.append(getBSetType());
        sb.append(", bSetVersion=");
        sb.append(bSetVersion);
        sb.append(", mailMode=");
        sb.append(mailMode);
        sb.append(", cloudSrcType=");
        sb.append(cloudSrcType);
        sb.append(", fromDate=");
        sb.append(fromDate);
        sb.append(", toDate=");
        sb.append(toDate);

        return sb.toString();
    }
}
