package com.ixdaria.obx.cxp.cloud;

/**
 * The areas a destination's Statistics keeps totals for; each is stored as a StatisticsBean whose
 * type is the area's type name.
 */
public enum StatisticsArea
{
    /**
     * Type names become StatisticsBean types and state-file keys, so renaming one changes the keys
     * that saved totals are found under.
     */
    DATA_AREA("data-area"),
    RETENTION_AREA("retention-area"),
    TOTAL_BACKUP("total-backup"),
    TOTAL_RESTORE("total-restore"),
    LAST_BACKUP("last-backup"),
    LAST_RESTORE("last-restore"),
    DEDUPE_SAVING("dedupe-saving");

    private final String typeName;

    StatisticsArea(String typeName)
    {
        this.typeName = typeName;
    }

    public String getTypeName()
    {
        return typeName;
    }
}
