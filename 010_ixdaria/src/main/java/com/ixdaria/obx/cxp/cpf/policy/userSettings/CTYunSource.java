/*
 * Represents a CTYun cloud source with no settings beyond those of AbstractCTYunSettings. It
 * compares equal to any other CTYunSource, and it clones into a fresh or given CTYunSource.
 */
package com.ixdaria.obx.cxp.cpf.policy.userSettings;

public class CTYunSource extends AbstractCTYunSettings implements CloudSource {

    public CTYunSource() {
        super("com.ixdaria.obx.cxp.cpf.policy.userSettings.CTYunSource");
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof CTYunSource);
    }

    @Override
    public String toString() {
        return "CTYun Source";
    }

    @Override
    public CTYunSource clone() {
        return clone(new CTYunSource());
    }

    @Override
    public CTYunSource clone(AbstractCloudSettings obj) {
        // A null target falls back to clone(), which supplies a new instance, so this path
        // recurses only once.
        if (obj == null) {
            return clone();
        }

        if (!(obj instanceof CTYunSource)) {
            throw new IllegalArgumentException("[CTYunSource.clone] Incompatible type, CTYunSource object is required.");
        }

        CTYunSource dest = (CTYunSource) obj;
        super.clone(dest);

        return dest;
    }
}
