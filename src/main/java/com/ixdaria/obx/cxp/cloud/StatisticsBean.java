/*
 * Holds one statistics area's totals as named values of a settings key. Values are written through
 * updateValue and read back through typed getters that turn a wrong value type into null or 0. The
 * area constructor fixes the type and zeroes all three counts, while the no-argument constructor
 * leaves them unset, which is what clone relies on before copying into it.
 */
package com.ixdaria.obx.cxp.cloud;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;

/**
 * Settings sub-key of Statistics: the file count and the compressed and uncompressed sizes of one
 * StatisticsArea, whose type name it holds. A missing count reads as 0.
 */
public class StatisticsBean extends Key
{
    public StatisticsBean()
    {
        super(StatisticsBean.class.getName());
    }

    public StatisticsBean(StatisticsArea area)
    {
        // Runs the key-name constructor first so the values below are stored under this class's
        // key name.
        this();
        updateValue("type", area.getTypeName());
        setFileCount(0);
        setCompressedSize(0);
        setUncompressedSize(0);
    }

    public String getType()
    {
        try
        {
            return getStringValue("type");
        }
        catch (SettingException$InvalidValueTypeExpt expt)
        {
            return null;
        }
    }

    /**
     * Shared reader for the three counts; a value of the wrong type yields 0 instead of an
     * exception.
     */
    private long getCount(String name)
    {
        try
        {
            return getLongValue(name);
        }
        catch (SettingException$InvalidValueTypeExpt expt)
        {
            return 0;
        }
    }

    public long getFileCount()
    {
        return getCount("file-count");
    }

    public void setFileCount(long count)
    {
        updateValue("file-count", count);
    }

    public long getCompressedSize()
    {
        return getCount("compressed-size");
    }

    public void setCompressedSize(long size)
    {
        updateValue("compressed-size", size);
    }

    public long getUncompressedSize()
    {
        return getCount("uncompressed-size");
    }

    public void setUncompressedSize(long size)
    {
        updateValue("uncompressed-size", size);
    }

    /**
     * Copies this bean's type and counts into the target and returns it.
     */
    public StatisticsBean clone(StatisticsBean target)
    {
        // Key's clone copies the values into the target, and returning it lets the no-argument
        // clone give back a StatisticsBean.
        super.clone(target);
        return target;
    }

    @Override
    public StatisticsBean clone()
    {
        return clone(new StatisticsBean());
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof StatisticsBean)) return false;
        StatisticsBean other = (StatisticsBean) object;
        return isEqual(getType(), other.getType()) && getFileCount() == other.getFileCount()
                && getCompressedSize() == other.getCompressedSize() && getUncompressedSize() == other.getUncompressedSize();
    }

    @Override
    public int hashCode()
    {
        // Uses only file count and compressed size, which equal beans share, so it stays
        // consistent with equals; e.g. 2 files and 100 bytes give 2*31+100 = 162, and the long is
        // cut to int.
        return (int) (getFileCount() * 31 + getCompressedSize());
    }

    @Override
    public String toString()
    {
        return "Type = " + getType() + ", File Count = " + getFileCount() + ", Compressed Size = " + getCompressedSize()
                + ", Uncompressed Size = " + getUncompressedSize();
    }
}
