package com.ixdaria.ani.util.nix;

/**
 * One processor of the machine: its number and model name.
 */
public class CpuModel
{
    private final String id;
    private final String modelName;

    /**
     * The id is kept as text, as the source reports it.
     */
    public CpuModel(String sId, String sModelName)
    {
        this.id = sId;
        this.modelName = sModelName;
    }

    public String getId()
    {
        return this.id;
    }

    public String getModelName()
    {
        return this.modelName;
    }
}
