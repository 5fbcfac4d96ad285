package com.ixdaria.afc.lotus;

import com.ixdaria.afc.util.StringUtil;

import java.io.File;

/**
 * <b>NotesEntry</b> contains details of a Lotus Notes/Domino database or directory.
 */
public class NotesEntry
{
    public static final String DOMINO_DATA_PATH = "Lotus Domino" + File.separator + "Data";
    public static final String NOTES_DATA_PATH = "Lotus Notes" + File.separator + "Data";

    private String fileName;

    /**
     * The type of this instance. It can either be one of the followings:
     * <ul>
     *   <li>$DIR</li>
     *   <li>$NOTEFILE</li>
     * </ul>
     */
    private String type;

    private String linkType;
    private String fullRef;
    private long size;
    private String filePath;
    private String name;
    private String linkTarget;
    private String source;
    private String label;
    private String alias;
    private String tag;
    private boolean enabled;
    private int priority;

    /**
     * Whether this entry is ready for further processing.
     */
    private boolean ready;

    /**
     * Sets the label, alias, tag, enabled flag and priority from a DatabaseSpec.<br>
     * Values in the wrong format are cleared. If DatabaseSpec is null, the strings are set to
     * null, enabled to false and priority to -1.
     */
    public void applySpec(DatabaseSpec dbSpec)
    {
        // A null spec resets every field, so an entry can be reused without keeping earlier
        // values.
        if (dbSpec == null)
        {
            setValues(null, null, null, false, -1);
        }
        else
        {
            String label = dbSpec.label;
            String alias = dbSpec.alias;
            String tag = dbSpec.tag;
            boolean enabled = dbSpec.enabled;
            int priority = dbSpec.priority;

            // A label needs at least one '-' separating two non-empty parts; otherwise it is
            // cleared rather than rejected.
            if (label == null || !hasTwoSegments(label))
            {
                label = null;
            }

            if (alias == null || !hasTwoSegments(alias))
            {
                alias = null;
            }

            if (tag == null || !hasFourSegments(tag))
            {
                tag = null;
            }

            // A missing or malformed tag also turns the entry off: enabled becomes false and
            // priority -1, whatever the spec said.
            if (tag == null || !hasFourSegments(tag))
            {
                tag = null;
                enabled = false;
                priority = -1;
            }

            setValues(label, alias, tag, enabled, priority);
        }
    }

    public void setValues(String label, String alias, String tag, boolean enabled, int priority)
    {
        this.label = label;
        this.alias = alias;
        this.tag = tag;
        this.enabled = enabled;
        this.priority = priority;
    }

    /**
     * @return <b>fileName</b>.
     */
    public String getFileName()
    {
        return fileName;
    }

    /**
     * @return <b>size</b>.
     */
    public long getSize()
    {
        return size;
    }

    /**
     * @return The file extension if this entry points to a database.
     *         <br>
     *         For example:
     *         <br>
     *         The extension of "Apploc.nsf" is "nsf"
     *         <br>
     *         Otherwise, this method returns an empty String
     */
    public String getExtension()
    {
        // Only the last dot counts, so "a.b.nsf" gives "nsf"; a name ending in "." gives an empty
        // string.
        int dotIndex = fileName.lastIndexOf(".");

        if (dotIndex == -1)
        {
            return "";
        }

        return fileName.substring(dotIndex + 1);
    }

    /**
     * @return <b>true</b> if this <b>NotesEntry</b> represents a directory, otherwise
     *         <b>false</b>.
     */
    public boolean isDirectory()
    {
        return "$DIR".equals(type) || isDirLink();
    }

    /**
     * @return <b>true</b> if this <b>NotesEntry</b> represents a Lotus Notes/Domino database,
     *         otherwise <b>false</b>.
     */
    public boolean isNoteFile()
    {
        return "$NOTEFILE".equals(type) || isDbLink();
    }

    /**
     * @return <b>true</b> if this <b>NotesEntry</b> represents a <b>link</b> in either the form
     *         of a database or directory link.
     */
    public boolean isLink()
    {
        return isDirLink() || isDbLink();
    }

    /**
     * @return <b>true</b> if this <b>NotesEntry</b> represents a <b>directory link</b>, otherwise
     *         <b>false</b>.
     */
    public boolean isDirLink()
    {
        return "$DIRLINK".equals(linkType);
    }

    /**
     * @return <b>true</b> if this <b>NotesEntry</b> represents a <b>database link</b>, otherwise
     *         <b>false</b>.
     */
    public boolean isDbLink()
    {
        return "$DBLINK".equals(linkType);
    }

    public boolean isReady()
    {
        return ready;
    }

    /**
     * @return <b>name</b>.
     */
    public String getItemName()
    {
        return getRawName();
    }

    public String getRawName()
    {
        return name;
    }

    /**
     * @return <b>linkTarget</b> if it is Lotus Notes/Domino link, otherwise an empty string is
     *         returned.
     */
    public String getLinkTarget()
    {
        return isLink() ? linkTarget : "";
    }

    /**
     * @return <b>name</b> if <b>filePath</b> is empty, otherwise <b>filePath</b>
     */
    public String getEffectivePath()
    {
        // An empty filePath falls back to name, but a null filePath is returned as it stands.
        return "".equals(filePath) ? name : filePath;
    }

    /**
     * @return The name; for a directory link it is passed through
     *         {@link StringUtil#removeSuffix} with ".dir".
     */
    public String getDirName()
    {
        // Only directory links carry the ".dir" suffix that is stripped here; other entries return
        // name unchanged.
        return isDirLink() ? StringUtil.removeSuffix(name, ".dir") : name;
    }

    /**
     * Extracts the fragment name from the full reference.
     *
     * @return The part of <b>fullRef</b> after the last '#', or <b>fullRef</b> if it has none
     */
    public String getFragmentName()
    {
        String fragName;

        // The last '#' is used, so "a#b#c" gives "c".
        int hashCharIndex = fullRef.lastIndexOf("#");

        if (hashCharIndex == -1)
        {
            fragName = fullRef;
        }
        else
        {
            fragName = fullRef.substring(hashCharIndex + 1);
        }

        return fragName;
    }

    public String getLabel()
    {
        return label;
    }

    public String getTag()
    {
        return tag;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public String getSource()
    {
        return source;
    }

    private boolean hasTwoSegments(String s)
    {
        if (s == null)
        {
            return false;
        }
        // String.split drops trailing empty parts, so "a-" yields one segment and fails, while
        // "a--b" yields three.
        String[] carr = s.split("-");
        if (carr == null || carr.length < 2)
        {
            return false;
        }

        return true;
    }

    private boolean hasFourSegments(String s)
    {
        if (s == null)
        {
            return false;
        }
        String[] carr = s.split("-");
        if (carr == null || carr.length < 4)
        {
            return false;
        }

        return true;
    }

    /**
     * @return The last name element of <b>filePath</b>
     */
    @Override
    public String toString()
    {
        // A null filePath makes the File constructor throw NullPointerException.
        return new File(filePath).getName();
    }
}
