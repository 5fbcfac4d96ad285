/*
 * Abstract theme base that holds two preset options shared by all subclasses, a colour that starts
 * as null, and a helper that picks one of three strings by the current language setting;
 * subclasses report visibility.
 */
package com.ixdaria.backup;

import java.awt.Color;

public abstract class BaseTheme extends ThemeSupport
{
   protected static final ThemeOption presets[] = {
      new ThemeOption("DEFAULT"),
      new ThemeOption("CUSTOM")};

   protected Color color = null;

   protected static String localize(String defaultStr, String defaultStr_zh_CN, String defaultStr_zh_TW)
   {
      String lang = LanguageSettings.getLanguage();
      // Any language other than "zh_CN" or "zh_TW" falls back to the first string, the same result
      // as "en".
      if ("en".equals(lang))
         return defaultStr;
      else if ("zh_CN".equals(lang))
         return defaultStr_zh_CN;
      else if ("zh_TW".equals(lang))
         return defaultStr_zh_TW;
      else
         return defaultStr;
   }

   public abstract boolean isVisible();

}
