package com.ixdaria.exchange;

/**
 * The application names the storage classes name their folders after, by brand.
 */
public enum ProductInfo
{
    CLOUDBACKO_APP_NAME("Backup App");

    private final String[] texts;

    ProductInfo(String... texts)
    {
        this.texts = texts;
    }

    /**
     * The one brand here has a single text, so only index 0 exists; other indexes throw.
     */
    public String getText(int index)
    {
        return texts[index];
    }
}
