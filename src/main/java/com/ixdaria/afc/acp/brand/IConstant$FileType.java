package com.ixdaria.afc.acp.brand;

/**
 * The files of a system user's branding: each with the type that names it (its constant's name),
 * its file name, the folder of the branding it goes in, and the picture size it must have (0: any
 * size; only sizes the names give are known).
 */
public enum IConstant$FileType
{
    // the client applications' pictures
    ABOUT_LOGO_PNG("about_logo.png"),
    ABOUT_BG_BMP("about_bg.bmp"),
    LOGIN_BG_PNG("login_bg.png"),
    LOGIN_LOGO_PNG("login_logo.png"),
    LOGO_PNG("logo.png"),
    MAIN_LOGO_PNG("main_logo.png"),
    SPLASH_PNG("splash.png"),
    DESKTOP_PNG("desktop.png"),
    LOGO_16_PNG("logo_16.png", 16, 16),
    LOGO_32_PNG("logo_32.png", 32, 32),
    LOGO_72_PNG("logo_72.png", 72, 72),
    ICON_1_ICO("icon_1.ico"),
    ICON_2_ICO("icon_2.ico"),
    ICON_3_ICO("icon_3.ico"),
    ICON_4_ICO("icon_4.ico"),
    DESKTOP_ICNS("desktop.icns"),
    GENERIC_JAVA_APP_ICNS("generic_java_app.icns"),
    INSTALLER_ICNS("installer.icns"),
    LOGO_ICNS("logo.icns"),
    UNINSTALL_ICNS("uninstall.icns"),
    BACKGROUND_JPG("background.jpg"),
    PACKAGE_ICON_PNG("package_icon.png"),
    PACKAGE_ICON_120_PNG("package_icon_120.png", 120, 120),
    PACKAGE_ICON_256_PNG("package_icon_256.png", 256, 256),
    DESKTOP_ICO("desktop.ico"),
    INSTALLER_ICO("installer.ico"),
    SMALL_BMP("small.bmp"),
    UNINSTALL_ICO("uninstall.ico"),
    ACB_SPLASH_BMP("acb_splash.bmp"),
    OBC_BACKGROUND_BMP("obc_background.bmp"),
    OBC_SPLASH_BMP("obc_splash.bmp"),
    OBM_SPLASH_BMP("obm_splash.bmp"),
    OBM_LOGO_ICNS("obm_logo.icns"),
    MAC_OBM_LOGO_PNG("mac_obm_logo.png"),
    ACB_LOGO_ICNS("acb_logo.icns"),
    // the server's (web console, service) pictures
    CBS_UI_LOGO("ui_logo.png"),
    CBS_REPORT_LOGO("report_logo.png"),
    CBS_CBS_LOGO("cbs_logo.png"),
    CBS_OBM_LOGO("obm_logo.png"),
    CBS_ACB_LOGO("acb_logo.png"),
    CBS_SPLASH_BMP("cbs_splash.bmp"),
    RESTART_ICO("restart.ico"),
    START_ICO("start.ico"),
    STOP_ICO("stop.ico"),
    WEB_ADMIN_ICO("web_admin.ico"),
    FAVICON_ICO("favicon.ico"),
    FOOTER_PNG("footer.png"),
    HEADER_BG_PNG("header_bg.png"),
    HEADER_LOGO_PNG("header_logo.png"),
    UBS_LOGIN_BG_PNG("ubs_login_bg.png"),
    UBS_LOGIN_LOGO_PNG("ubs_login_logo.png"),
    SPLASH_320X200_BMP("splash_320x200.bmp", 320, 200),
    SPLASH_1024X768_BMP("splash_1024x768.bmp", 1024, 768),
    // the installers' code-signing files
    MYCREDENTIALS_SPC("mycredentials.spc", "cert"),
    MYPRIVATEKEY_PVK("myprivatekey.pvk", "cert"),
    MYCERT_PFX("mycert.pfx", "cert");

    private final String name;
    private final String path;
    private final int width;
    private final int height;

    /**
     * A picture of any size in the "images" folder.
     */
    IConstant$FileType(String name)
    {
        this(name, "images", 0, 0);
    }

    /**
     * A picture in "images" that must be exactly width by height, e.g. LOGO_32_PNG is 32 by 32.
     */
    IConstant$FileType(String name, int width, int height)
    {
        this(name, "images", width, height);
    }

    /**
     * A file of any size in the given folder, e.g. "cert" for the code-signing files.
     */
    IConstant$FileType(String name, String path)
    {
        this(name, path, 0, 0);
    }

    IConstant$FileType(String name, String path, int width, int height)
    {
        this.name = name;
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public String getType()
    {
        // The type is the constant's name, so renaming a constant changes the type it is stored
        // and found by.
        return name();
    }

    public String getName()
    {
        return name;
    }

    public String getPath()
    {
        return path;
    }

    /**
     * 0 means any width; the same holds for the height.
     */
    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    /**
     * The file type of the type name, or null for none.
     */
    public static IConstant$FileType getFileType(String type)
    {
        // The match is exact and case-sensitive, e.g. "LOGO_16_PNG". A null or unknown type gives
        // null, where valueOf would throw.
        for (IConstant$FileType t : values())
        {
            if (t.getType().equals(type))
            {
                return t;
            }
        }
        return null;
    }
}
