package com.ixdaria.atl.jsp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * The images of an image-map column: each cell value (key) is shown as its image.
 */
public class IConstant$KeyLabelMap
{
    /**
     * Keys are kept in String order, so getLabels lists images in that order. A null key throws
     * NullPointerException.
     */
    private final TreeMap<String, LabelInfo> labels = new TreeMap<String, LabelInfo>();

    public IConstant$KeyLabelMap(Map<String, String> keyImages)
    {
        for (Map.Entry<String, String> e : keyImages.entrySet())
        {
            labels.put(e.getKey(), new LabelInfo(e.getKey(), e.getValue()));
        }
    }

    public LabelInfo getLabel(String key)
    {
        return labels.get(key);
    }

    /**
     * A fresh list on each call; changing it leaves the map alone.
     */
    public Collection<LabelInfo> getLabels()
    {
        return new ArrayList<LabelInfo>(labels.values());
    }
}
