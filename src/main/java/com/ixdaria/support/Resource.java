/*
 * Looks up localized message strings through Java resource bundles, using one language shared by
 * every instance and chosen by code through setLanguage or setLocale. Each getMessage call loads
 * the bundle named by the constructor argument or by the runtime class name, and returns the key
 * itself when the bundle or key is missing. The parameterized form runs the text through
 * MessageFormat. The parallel tables tie each language code to names, a resource key, a locale and
 * a charset; setLanguage reads the code and locale tables, and getContents lets the class act as a
 * root bundle by copying a same-named properties file.
 */
package com.ixdaria.support;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Extends ListResourceBundle, so this class or a subclass can itself serve as a class-based bundle
 * whose entries come from getContents.
 */
public class Resource
    extends ListResourceBundle
{
    /**
     * Read once when the class loads, so changing the system property later does not switch
     * logging on or off.
     */
    private static final String DEBUG_PROPERTY = System.getProperty("com.ixdaria.afc.res.Resource.debug"); //$NON-NLS-1$

    /**
     * True only for a case-insensitive "true"; an unset property gives null, for which
     * equalsIgnoreCase returns false, so logging stays off.
     */
    private static final boolean debug = "true".equalsIgnoreCase(DEBUG_PROPERTY); //$NON-NLS-1$

    public static final Locale localeUS = Locale.US;

    public static final Locale localeTraditionalChinese = Locale.TRADITIONAL_CHINESE;

    public static final Locale localeSimplifiedChinese = Locale.SIMPLIFIED_CHINESE;

    public static final Locale localeFrance = Locale.FRANCE;

    public static final Locale localeNetherlands = new Locale("nl", "NL"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeDenmark = new Locale("da", "DK"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeGermany = Locale.GERMAN;

    public static final Locale localeItaly = Locale.ITALIAN;

    public static final Locale localeSpain = new Locale("es", "ES"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeIceland = new Locale("IS", "is"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeRomania = new Locale("ro", "RO"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeSweden = new Locale("sv", "SE"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeCzech = new Locale("cs", "CZ"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeNorway = new Locale("no", "NO"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeJapan = new Locale("ja", "JP"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeKorea = new Locale("ko", "KR"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeIndonesia = new Locale("id", "ID"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeMalaysia = new Locale("ms", "MY"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeVietnam = new Locale("vi", "VI"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeThailand = new Locale("th", "TH"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeThailandVariant = new Locale("th", "TH", "TH"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    public static final Locale localeEgypt = new Locale("ar", "EG"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeIsrael = new Locale("iw", "IL"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeIndia = new Locale("hi", "IN"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeGreece = new Locale("el", "GR"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeRussia = new Locale("ru", "RU"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeTurkey = new Locale("tr", "TR"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeUkraine = new Locale("uk", "UA"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeSlovenia = new Locale("sl", "SL"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeFinland = new Locale("fi", "FI"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeLithuania = new Locale("lt", "LT"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localePortugal = new Locale("pt", "PT"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeBrazil = new Locale("pt", "BR"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeHungary = new Locale("hu", "HU"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localePoland = new Locale("pl", "PL"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeCatalan = new Locale("ca", ""); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeBasque = new Locale("eu", ""); //$NON-NLS-1$ //$NON-NLS-2$

    public static final Locale localeBulgaria = new Locale("bg", "BG"); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Each charset constant becomes "utf-8" when ResourceFlags.useUtf8 is set at class
     * initialization and otherwise names a legacy encoding; the value is fixed from then on.
     */
    public static final String charsetTraditionalChinese = ResourceFlags.useUtf8 ? "utf-8" : "big5"; //$NON-NLS-1$ //$NON-NLS-2$

    public static final String charsetSimplifiedChinese = ResourceFlags.useUtf8 ? "utf-8" : "gb2312"; //$NON-NLS-1$ //$NON-NLS-2$

    public static final String charsetThai = ResourceFlags.useUtf8 ? "utf-8" : "TIS620"; //$NON-NLS-1$ //$NON-NLS-2$

    public static final String charsetKorean = ResourceFlags.useUtf8 ? "utf-8" : "iso-2022-kr"; //$NON-NLS-1$ //$NON-NLS-2$

    public static final String charsetJapanese = ResourceFlags.useUtf8 ? "utf-8" : "iso-2022-jp"; //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Private aliases holding the same strings as the public constants; the languageCharsets table
     * refers to these.
     */
    private static final String traditionalChineseCharset = charsetTraditionalChinese;

    private static final String simplifiedChineseCharset = charsetSimplifiedChinese;

    private static final String japaneseCharset = charsetJapanese;

    private static final String koreanCharset = charsetKorean;

    private static final String thaiCharset = charsetThai;

    private static final String thaiCharsetAlt = charsetThai;

    /**
     * Shared by all instances and read by every getMessage call; English until setLanguage or
     * setLocale runs, and a change affects every instance at once.
     */
    private static Locale language = Locale.ENGLISH;

    /**
     * Bundle base name; when left null, getResourceName falls back to the runtime class name.
     */
    private String resourceName = null;

    /**
     * Index i here and in languageNames, languageNativeNames, languageResourceKeys,
     * languageLocales and languageCharsets describes the same language, so all six tables must be
     * edited together and kept at 32 entries each. setLanguage matches these codes exactly and
     * case-sensitively.
     */
    protected static final String[] languageCodes = { "en", //$NON-NLS-1$
        "eu", //$NON-NLS-1$
        "bg", //$NON-NLS-1$
        "ca", //$NON-NLS-1$
        "cs", //$NON-NLS-1$
        "da", //$NON-NLS-1$
        "nl", //$NON-NLS-1$
        "fi", //$NON-NLS-1$
        "fr", //$NON-NLS-1$
        "de", //$NON-NLS-1$
        "el", //$NON-NLS-1$
        "iw", //$NON-NLS-1$
        "hu", //$NON-NLS-1$
        "is", //$NON-NLS-1$
        "it", //$NON-NLS-1$
        "ja", //$NON-NLS-1$
        "ko", //$NON-NLS-1$
        "lt", //$NON-NLS-1$
        "no", //$NON-NLS-1$
        "pl", //$NON-NLS-1$
        "pt_BR", //$NON-NLS-1$
        "pt_PT", //$NON-NLS-1$
        "ro", //$NON-NLS-1$
        "ru", //$NON-NLS-1$
        "sl", //$NON-NLS-1$
        "es", //$NON-NLS-1$
        "sv", //$NON-NLS-1$
        "th_TH", //$NON-NLS-1$
        "tr", //$NON-NLS-1$
        "uk", //$NON-NLS-1$
        "zh_CN", //$NON-NLS-1$
        "zh_TW" }; //$NON-NLS-1$

    /**
     * English display names, in languageCodes order.
     */
    protected static final String[] languageNames = { "English", //$NON-NLS-1$
        "Basque", //$NON-NLS-1$
        "Bulgarian", //$NON-NLS-1$
        "Catalan", //$NON-NLS-1$
        "Czech", //$NON-NLS-1$
        "Danish", //$NON-NLS-1$
        "Dutch", //$NON-NLS-1$
        "Finnish", //$NON-NLS-1$
        "French", //$NON-NLS-1$
        "German", //$NON-NLS-1$
        "Greek Modern", //$NON-NLS-1$
        "Hebrew", //$NON-NLS-1$
        "Hungarian", //$NON-NLS-1$
        "Icelandic", //$NON-NLS-1$
        "Italian", //$NON-NLS-1$
        "Japanese", //$NON-NLS-1$
        "Korean", //$NON-NLS-1$
        "Lithuanian", //$NON-NLS-1$
        "Norwegian", //$NON-NLS-1$
        "Polish", //$NON-NLS-1$
        "Portuguese (Brazil)", //$NON-NLS-1$
        "Portuguese (Portugal)", //$NON-NLS-1$
        "Romanian", //$NON-NLS-1$
        "Russian", //$NON-NLS-1$
        "Slovenian", //$NON-NLS-1$
        "Spanish", //$NON-NLS-1$
        "Swedish", //$NON-NLS-1$
        "Thai", //$NON-NLS-1$
        "Turkish", //$NON-NLS-1$
        "Ukrainian", //$NON-NLS-1$
        "Chinese (Simplified)", //$NON-NLS-1$
        "Chinese (Traditional)" }; //$NON-NLS-1$

    /**
     * Each language's name in its own script, stored as Unicode escapes, in languageCodes order.
     */
    protected static final String[] languageNativeNames = { "English", //$NON-NLS-1$
        "Euskara", //$NON-NLS-1$
        "\u0431\u044a\u043b\u0433\u0430\u0440\u0441\u043a\u0438", //$NON-NLS-1$
        "Catal\u00e0", //$NON-NLS-1$
        "\u010cesky", //$NON-NLS-1$
        "Dansk", //$NON-NLS-1$
        "Nederlands", //$NON-NLS-1$
        "Suomi", //$NON-NLS-1$
        "Fran\u00e7ais", //$NON-NLS-1$
        "Deutsch", //$NON-NLS-1$
        "\u0395\u03bb\u03bb\u03b7\u03bd\u03b9\u03ba\u03ac", //$NON-NLS-1$
        "\u05e2\u05d1\u05e8\u05d9\u05ea", //$NON-NLS-1$
        "Magyar", //$NON-NLS-1$
        "\u00edslenska", //$NON-NLS-1$
        "Italiano", //$NON-NLS-1$
        "\u65e5\u672c\u8a9e", //$NON-NLS-1$
        "\ud55c\uad6d\uc5b4", //$NON-NLS-1$
        "Lietuvi\u0173", //$NON-NLS-1$
        "Norsk", //$NON-NLS-1$
        "Polski", //$NON-NLS-1$
        "Portugu\u00eas (Brasil)", //$NON-NLS-1$
        "Portugu\u00eas (Portugal)", //$NON-NLS-1$
        "Rom\u00e2n\u0103", //$NON-NLS-1$
        "\u043d\u0430 \u0440\u0443\u0441\u0441\u043a\u043e\u043c", //$NON-NLS-1$
        "Sloven\u0161\u010dina", //$NON-NLS-1$
        "Espa\u00f1ol", //$NON-NLS-1$
        "Svenska", //$NON-NLS-1$
        "\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22", //$NON-NLS-1$
        "T\u00fcrk\u00e7e", //$NON-NLS-1$
        "\u0423\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430 \u043c\u043e\u0432\u0430", //$NON-NLS-1$
        "\u7b80\u4f53\u4e2d\u6587", //$NON-NLS-1$
        "\u7e41\u9ad4\u4e2d\u6587" }; //$NON-NLS-1$

    /**
     * Resource keys for each language's display name, in languageCodes order.
     */
    protected static final String[] languageResourceKeys = { "GLOBAL.General.English", //$NON-NLS-1$
        "GLOBAL.General.Euskara", //$NON-NLS-1$
        "GLOBAL.General.Bulgarian", //$NON-NLS-1$
        "GLOBAL.General.Catalan", //$NON-NLS-1$
        "GLOBAL.General.Czech", //$NON-NLS-1$
        "GLOBAL.General.Danish", //$NON-NLS-1$
        "GLOBAL.General.Dutch", //$NON-NLS-1$
        "GLOBAL.General.Finnish", //$NON-NLS-1$
        "GLOBAL.General.French", //$NON-NLS-1$
        "GLOBAL.General.German", //$NON-NLS-1$
        "GLOBAL.General.GreekModern", //$NON-NLS-1$
        "GLOBAL.General.Hebrew", //$NON-NLS-1$
        "GLOBAL.General.Hungarian", //$NON-NLS-1$
        "GLOBAL.General.Icelandic", //$NON-NLS-1$
        "GLOBAL.General.Italian", //$NON-NLS-1$
        "GLOBAL.General.Japanese", //$NON-NLS-1$
        "GLOBAL.General.Korean", //$NON-NLS-1$
        "GLOBAL.General.Lithuanian", //$NON-NLS-1$
        "GLOBAL.General.Norwegian", //$NON-NLS-1$
        "GLOBAL.General.Polish", //$NON-NLS-1$
        "GLOBAL.General.PortugueseBrazil", //$NON-NLS-1$
        "GLOBAL.General.PortuguesePortugal", //$NON-NLS-1$
        "GLOBAL.General.Romanian", //$NON-NLS-1$
        "GLOBAL.General.Russian", //$NON-NLS-1$
        "GLOBAL.General.Slovenian", //$NON-NLS-1$
        "GLOBAL.General.Spanish", //$NON-NLS-1$
        "GLOBAL.General.Swedish", //$NON-NLS-1$
        "GLOBAL.General.ThaiWesternDigits", //$NON-NLS-1$
        "GLOBAL.General.Turkish", //$NON-NLS-1$
        "GLOBAL.General.Ukrainian", //$NON-NLS-1$
        "GLOBAL.General.SimplifiedChinese", //$NON-NLS-1$
        "GLOBAL.General.TraditionalChinese" }; //$NON-NLS-1$

    /**
     * Locales applied by setLanguage; the index found in languageCodes selects the entry here.
     */
    protected static final Locale[] languageLocales = { localeUS, // en
        localeBasque, // eu
        localeBulgaria, // bg
        localeCatalan, // ca
        localeCzech, // cs
        localeDenmark, // da
        localeNetherlands, // nl
        localeFinland, // fi
        localeFrance, // fr
        localeGermany, // de
        localeGreece, // el
        localeIsrael, // iw
        localeHungary, // hu
        localeIceland, // is
        localeItaly, // it
        localeJapan, // ja
        localeKorea, // ko
        localeLithuania, // lt
        localeNorway, // no
        localePoland, // pl
        localeBrazil, // pt_BR
        localePortugal, // pt_PT
        localeRomania, // ro
        localeRussia, // ru
        localeSlovenia, // sl
        localeSpain, // es
        localeSweden, // sv
        localeThailand, // th_TH
        localeTurkey, // tr
        localeUkraine, // uk
        localeSimplifiedChinese, // zh_CN
        localeTraditionalChinese }; // zh_TW

    /**
     * Charset per language in languageCodes order; the Japanese, Korean, Thai and Chinese entries
     * come from the charset constants and so switch to utf-8 together under ResourceFlags.useUtf8.
     */
    protected static final String[] languageCharsets = { "iso-8859-1", // en
        "iso-8859-15", // eu
        "iso-8859-5", // bg
        "iso-8859-1", // ca
        "iso-8859-2", // cs
        "iso-8859-1", // da
        "iso-8859-1", // nl
        "iso-8859-1", // fi
        "iso-8859-1", // fr
        "iso-8859-1", // de
        "iso-8859-7", // el
        "iso-8859-8", // iw
        "iso-8859-2", // hu
        "iso-8859-1", // is
        "iso-8859-1", // it
        japaneseCharset, // ja
        koreanCharset, // ko
        "iso-8859-4", // lt
        "iso-8859-1", // no
        "iso-8859-2", // pl
        "iso-8859-1", // pt_BR
        "iso-8859-1", // pt_PT
        "iso-8859-2", // ro
        "iso-8859-5", // ru
        "iso-8859-2", // sl
        "iso-8859-1", // es
        "iso-8859-1", // sv
        thaiCharset, // th_TH
        "iso-8859-9", // tr
        "iso-8859-5", // uk
        simplifiedChineseCharset, // zh_CN
        traditionalChineseCharset }; // zh_TW

    /**
     * Used when the class or a subclass is itself the bundle; messages are then resolved under the
     * runtime class name.
     */
    public Resource()
    {
    }

    /**
     * Gives an explicit bundle base name for getMessage to load instead of the class name.
     */
    public Resource(String sResourceName)
    {
        resourceName = sResourceName;
    }

    /**
     * Scans languageCodes for an exact match and applies the locale at the same index, the first
     * match winning. An unknown code, a null key or a differently cased code such as "PT_BR" falls
     * back to US English. Example: "pt_BR" is index 20 and selects localeBrazil, while plain "pt"
     * matches nothing and selects localeUS.
     */
    public static void setLanguage(String key)
    {
        for (int i = 0; i < languageCodes.length; i++)
        {
            if (languageCodes[i].equals(key))
            {
                setLocale(languageLocales[i]);
                return;
            }
        }
        setLocale(localeUS);
    }

    /**
     * ListResourceBundle calls this when the entries are first needed.
     */
    @Override
    public Object[][] getContents()
    {
        // Serves the entries of the base properties file of the same name, which this class
        // would otherwise shadow at root level.
        ResourceBundle.Control control = ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES);
        try
        {
            // Loads the properties file with this base name at root locale through the class's own
            // loader, the final false meaning no reload; newBundle returns null when no such file
            // exists, which leads to the empty result below.
            ResourceBundle props = control.newBundle(getResourceName(), Locale.ROOT, "java.properties", getClass().getClassLoader(), false); //$NON-NLS-1$
            if (props != null)
            {
                // Copies each key and value into a two-element row, the shape ListResourceBundle
                // expects; the array is sized from the key set, so every row gets filled.
                Set<String> keys = props.keySet();
                Object[][] contents = new Object[keys.size()][];
                int i = 0;
                for (String key : keys)
                    contents[i++] = new Object[] { key, props.getObject(key) };
                return contents;
            }
        }
        catch (Exception e)
        {
            // Any failure while loading is swallowed here, leaving this bundle with no entries
            // instead of propagating.
            if (debug)
                System.out.println("[Resource.getContents] Error=" + e.getMessage()); //$NON-NLS-1$
        }
        // An empty table means no key is found at this level.
        return new Object[0][];
    }

    /**
     * Looks up sMsgName in the bundle for the shared language, with ResourceBundle.getBundle's
     * usual fallback from the specific locale towards the base bundle. Any
     * MissingResourceException, whether the bundle or the key is absent, returns the key itself,
     * so getMessage("Title") with no entry yields "Title".
     */
    public String getMessage(String sMsgName)
    {
        String id = getResourceName();
        if (debug)
            System.out.println("[Resource.getMessage] sResName=" + id + " Locale=" + language.toString() + " sMsgName=" + sMsgName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        try
        {
            // The bundle is resolved on every call rather than kept in a field, so a later
            // setLocale takes effect at once; ResourceBundle keeps its own cache of loaded
            // bundles.
            ResourceBundle resBundle = ResourceBundle.getBundle(id, language);
            if (resBundle == null)
            {
                String sErrMsg = "[Resource.getMessage] Resourse '" + id + " ' for " + language.toString() + " not found."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                if (debug)
                    System.out.println(sErrMsg);
                return sErrMsg;
            }
            else
            {
                // getString throws ClassCastException if the stored value is not a String; that is
                // not caught here.
                String sRet = resBundle.getString(sMsgName);
                if (debug)
                    System.out.println("[Resource.getMessage] return " + sRet); //$NON-NLS-1$
                return sRet;
            }
        }
        catch (MissingResourceException e)
        {
            if (debug)
                System.out.println("[Resource.getMessage][MissingResourceException] Error=" + e.getMessage()); //$NON-NLS-1$
            return sMsgName;
        }
    }

    /**
     * Same lookup as the single-argument form, but the text is a MessageFormat pattern whose {0},
     * {1} and so on are filled from msgParams. Example: "Copied {0} of {1}" with {3, 5} gives
     * "Copied 3 of 5". A missing bundle or key returns sMsgName unformatted and the parameters are
     * dropped.
     */
    public String getMessage(String sMsgName, Object[] msgParams)
    {
        String resName = getResourceName();

        if (debug)
            System.out.println("[Resource.getMessage] sResName=" + resName + " Locale=" + language.toString() + " sMsgName=" + sMsgName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        try
        {
            ResourceBundle resBundle = ResourceBundle.getBundle(resName, language);
            if (resBundle == null)
            {
                String sErrMsg = "[Resource.getMessage] Resourse '" + resName + " ' for " + language.toString() + " not found."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                if (debug)
                    System.out.println(sErrMsg);
                return sErrMsg;
            }
            else
            {
                // MessageFormat treats single quotes as escapes, so a literal apostrophe in the
                // resource text must be doubled; a malformed pattern throws
                // IllegalArgumentException, which this method does not catch.
                String sRet = MessageFormat.format(resBundle.getString(sMsgName), msgParams);
                if (debug)
                    System.out.println("[Resource.getMessage] return " + sRet); //$NON-NLS-1$
                return sRet;
            }
        }
        catch (MissingResourceException e)
        {
            if (debug)
                System.out.println("[Resource.getMessage][MissingResourceException] Error=" + e.getMessage()); //$NON-NLS-1$
            return sMsgName;
        }
    }

    /**
     * Wraps the single value as a one-element array for the pattern's {0} placeholder.
     */
    public String getMessage(String sMsgName, Object oMsgParam)
    {
        return getMessage(sMsgName, new Object[] { oMsgParam });
    }

    /**
     * An explicit constructor name wins; otherwise the fully qualified runtime class name is used,
     * so a subclass looks up bundles under its own name.
     */
    private final String getResourceName()
    {
        if (resourceName != null)
            return resourceName;
        else
            return this.getClass().getName();
    }

    /**
     * Returns "0", "1", "2" and so on, one number per call across all instances; being
     * synchronized, concurrent callers never receive the same value.
     */
    protected static synchronized String nextSeq()
    {
        return Integer.toString(sequence++);
    }

    /**
     * Replaces the language shared by all instances; strings already returned stay as they were,
     * and later getMessage calls use the new locale.
     */
    protected static void setLocale(Locale locale)
    {
        if (debug)
            System.out.println("[Resource.setLocale] Setting locale to '" + locale.toString() + "'"); //$NON-NLS-1$ //$NON-NLS-2$

        language = locale;
    }

    /**
     * Counter behind nextSeq, starting at 0 and changed only inside that synchronized method.
     */
    private static int sequence = 0;
}
