package com.ixdaria.exchange;

/**
 * The paths of a manager's store: names joined by "/", with no "/" at either end.
 */
public class PathResolver implements com.ixdaria.cloud.PathResolver
{
    private AbstractFileManager owner;

    public void setOwner(AbstractFileManager owner)
    {
        this.owner = owner;
    }

    /** The path of the entry sName in the folder sParent. */
    public String resolve(String sParent, String sName)
    {
        String sDir = normalize(sParent);
        String sChild = normalize(sName);
        if (sDir.length() == 0)
        {
            return sChild;
        }
        // E.g. ("/a/b/", "/c") gives "a/b/c"; an empty name gives the folder itself.
        return sChild.length() == 0 ? sDir : sDir + "/" + sChild;
    }

    /** sPath without the "/" at its ends ("" for none). */
    public String normalize(String sPath)
    {
        if (sPath == null)
        {
            return "";
        }
        // Strips every leading and trailing "/" but keeps inner ones: "//x/y//" becomes "x/y".
        return sPath.replaceAll("^/+|/+$", "");
    }
}
