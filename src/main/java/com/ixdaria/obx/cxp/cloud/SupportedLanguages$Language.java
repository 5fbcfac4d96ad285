package com.ixdaria.obx.cxp.cloud;

/**
 * A language of the user interface and reports by its resource code (see SupportedLanguage).
 */
public enum SupportedLanguages$Language
{
    /**
     * Only English has a constant here; the other codes exist only in SupportedLanguage.
     */
    ENGLISH("en");

    private final String code;

    private SupportedLanguages$Language(String code)
    {
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }
}
