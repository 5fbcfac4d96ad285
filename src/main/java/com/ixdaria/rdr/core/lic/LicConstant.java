/*
 * Fixed strings only: the element and attribute names of the licence XML, and a short name paired
 * with a product name for each licence type (OEM, evaluation OEM and evaluation standard).
 */
package com.ixdaria.rdr.core.lic;

/**
 * Names of the licence documents exchanged with the licence server, and of the licence types.
 */
public class LicConstant
{
    public static final String ROOT_ELEMENT = "licence";

    public static final String ACTION_ATTR = "action";

    public static final String TYPE_ATTR = "type";

    public static final String LICENSE_ELEMENT = "key";

    public static final String LICENSEE_ATTR = "licensee";

    public static final String PRODUCT_KEY_ATTR = "product-key";

    public static final String LICENSE_KEY_ATTR = "licence-key";

    public static final String OEM_NAME = "OEM";

    /**
     * Each product name is the display form of the short name just above it.
     */
    public static final String OEM_PRODUCT_NAME = "Redirector OEM Edition";

    public static final String EVAL_OEM_NAME = "Evaluation OEM";

    public static final String EVAL_OEM_PRODUCT_NAME = "Redirector OEM Edition (Evaluation)";

    public static final String EVAL_STANDARD_NAME = "Evaluation Standard";

    public static final String EVAL_STANDARD_PRODUCT_NAME = "Redirector Standard Edition (Evaluation)";
}
