package com.ixdaria.exchange;

/**
 * The OneDrive for Business apps the client is registered as: two client ids per brand (set with
 * -Dcom.ixdaria.onedrive4biz.clientIds=a,b,c,d: the first brand's two, then the second's) and the
 * app names that go with them.
 */
public enum AppConstant
{
    ONEDRIVE4BIZ_IXDARIA_CLIENT_ID(Ids.IDS[0], Ids.IDS[1]),
    ONEDRIVE4BIZ_CLOUDBACKO_CLIENT_ID(Ids.IDS[2], Ids.IDS[3]),
    IXDARIA_APP_NAME("Ixdaria", "Ixdaria (2)"),
    CLOUDBACKO_APP_NAME("Backup", "Backup (2)");

    /**
     * A holder class, because enum constants are built before the enum's own static fields are
     * set. Ids is initialized on first use, so IDS is ready when the constants need it.
     */
    private static final class Ids
    {
        /**
         * Split on "," with no trimming. Fewer than four values makes the enum's initialization
         * fail.
         */
        static final String[] IDS = System.getProperty("com.ixdaria.onedrive4biz.clientIds",
            "ixdaria-onedrive4biz-1,ixdaria-onedrive4biz-2,backup-onedrive4biz-1,backup-onedrive4biz-2").split(",");
    }

    private final String[] values;

    AppConstant(String... values)
    {
        this.values = values;
    }

    /**
     * Only 0 and 1 are valid; any other index throws.
     */
    public String getValue(int i)
    {
        return values[i];
    }
}
