package com.ixdaria.ssl;

import java.util.Locale;

/**
 * Operating system and processor flags that decide whether a native helper library is built for
 * this JVM, and that library's file name. The "Lic" flags mark a processor whose JVM runs with its
 * own word size, the only case a native build of that size loads into.
 */
public class Util
{
    public static final String sOS = System.getProperty("os.name", "");

    public static final String sArch = System.getProperty("os.arch", "");

    /**
     * Lowercased with Locale.US so the checks hold under any default locale, e.g. one whose "I"
     * lowercases otherwise.
     */
    private static final String os = sOS.toLowerCase(Locale.US);

    private static final String arch = sArch.toLowerCase(Locale.US);

    private static final String dataModel = System.getProperty("sun.arch.data.model", "");

    public static final boolean isWindows = os.startsWith("windows");

    public static final boolean isMac = os.startsWith("mac") || os.startsWith("darwin");

    public static final boolean isLin = os.startsWith("linux");

    public static final boolean isFreeBSD = os.startsWith("freebsd");

    public static final boolean isSolarisOS = os.startsWith("sunos") || os.startsWith("solaris");

    public static final boolean isUnix = isLin || isFreeBSD || isSolarisOS || os.startsWith("aix") || os.startsWith("hp-ux");

    /**
     * Matches x86 and i386 to i686.
     */
    public static final boolean is32 = arch.equals("x86") || arch.matches("i[3-6]86");

    public static final boolean is64 = arch.equals("amd64") || arch.equals("x86_64");

    public static final boolean isPPC = arch.equals("ppc") || arch.equals("powerpc");

    public static final boolean isItanium = arch.startsWith("ia64");

    /**
     * Not covered by isPPC, which only matches "ppc" or "powerpc" exactly.
     */
    private static final boolean isPPC64 = arch.startsWith("ppc64");

    private static final boolean isSparc = arch.startsWith("sparc");

    /** SPARC on Solaris 11 (os.version 5.11). */
    public static final boolean isSpark11 = isSparc && System.getProperty("os.version", "").startsWith("5.11");

    /** SPARC on an older Solaris release. */
    public static final boolean isSpark20 = isSparc && !isSpark11;

    /**
     * Each Lic flag needs both the processor and the JVM's data model; where sun.arch.data.model
     * is unset, none is true.
     */
    public static final boolean is32Lic = is32 && "32".equals(dataModel);

    public static final boolean is64Lic = is64 && "64".equals(dataModel);

    public static final boolean isPPCLic = isPPC && "32".equals(dataModel);

    public static final boolean isPPC64Lic = isPPC64 && "64".equals(dataModel);

    /**
     * The library built for this word size: the base name with "64" or "32".
     */
    public static String getLibraryName(String baseName)
    {
        // "64" when the data model says so or the processor is 64-bit, else "32", e.g. "helper"
        // gives "helper64" on amd64.
        return baseName + ("64".equals(dataModel) || is64 || isPPC64 ? "64" : "32");
    }
}
