package com.ixdaria.obx.cxp.cloud;

/**
 * The defaults of a MariaDB backup set's settings.
 */
public class MariaDBSettings
{
    /**
     * The folder of the server's client programs (the dump program); empty for the ones on the PATH.
     */
    public static final String DEFAULT_HOME = "";

    /**
     * The JDBC driver the set connects through.
     */
    public static final String DRIVER_NAME = "org.mariadb.jdbc.Driver";
}
