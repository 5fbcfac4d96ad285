/*
 * Collects NixFile entries as a list. addFile makes one NixFile per child, fills it with set and
 * appends it, so entries keep the order of the addFile calls. NixFile is a mutable FileStat that
 * keeps the parent folder and the name apart and joins them on request. DefaultUtil and SosUtil
 * also create one for getFileStat.
 */
package com.ixdaria.ani.util.nix;

import com.ixdaria.ani.util.FileStat;

import java.util.ArrayList;

/**
 * The entries of one folder, filled in by the native utility's listFiles.
 */
public class NixFileList extends ArrayList
{
    /**
     * Adds one entry; called for each child the native lister reads.
     */
    public void addFile(String sParent, String sName, boolean bDir, boolean bLink, long lLength, long lLastModified, String sTarget)
    {
        NixFile oFile = new NixFile();
        oFile.set(sParent, sName, bDir, bLink, lLength, lLastModified, sTarget);
        add(oFile);
    }

    /**
     * The status of one path, read without following a link.
     */
    public static class NixFile implements FileStat
    {
        private String parent;
        private String name;
        private boolean dir;
        private boolean link;
        private long length;
        private long lastModified;
        /**
         * Starts as "", and set turns a null target into "", so getCanonicalPath never returns
         * null.
         */
        private String target = "";

        /**
         * Overwrites every field on each call, so an empty NixFile must be filled here before its
         * getters mean anything.
         */
        public void set(String sParent, String sName, boolean bDir, boolean bLink, long lLength, long lLastModified, String sTarget)
        {
            this.parent = sParent;
            this.name = sName;
            this.dir = bDir;
            this.link = bLink;
            this.length = lLength;
            this.lastModified = lLastModified;
            this.target = sTarget == null ? "" : sTarget;
        }

        public String getParent()
        {
            return this.parent;
        }

        public String getName()
        {
            return this.name;
        }

        public String getAbsolutePath()
        {
            // Joins parent and name with '/' without doubling it at the root: parent "/" and name
            // "etc" give "/etc", and parent "/usr" gives "/usr/etc". A null parent gives the name
            // alone.
            return this.parent == null ? this.name : ("/".equals(this.parent) ? "/" + this.name : this.parent + "/" + this.name);
        }

        public boolean isDir()
        {
            return this.dir;
        }

        public boolean isLink()
        {
            return this.link;
        }

        public long getLength()
        {
            return this.length;
        }

        public long getLastModified()
        {
            return this.lastModified;
        }

        public String getCanonicalPath()
        {
            return this.target;
        }
    }
}
