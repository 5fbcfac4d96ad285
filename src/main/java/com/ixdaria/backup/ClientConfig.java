/*
 * Plain public fields with no logic: the reader of the configuration assigns them directly, and
 * unset ones keep Java defaults, null for strings and false for flags.
 */
package com.ixdaria.backup;

/**
 * The client's settings from its configuration XML, filled in by ConfigXmlHandler: the default
 * language, the backup server's address, and the GUI flags.
 */
public class ClientConfig
{
   public String defaultLanguage;
   /**
    * The address is three strings; port is kept as text and is not parsed or checked here.
    */
   public String protocol;
   public String hostname;
   public String port;
   /**
    * A flag missing from the configuration stays false, which leaves that behaviour off.
    */
   public boolean forceImpersonation;
   public boolean enableLogonDomain;
   public boolean hideServerUrl;
   public boolean displayInUncompressedSize;
   /**
    * Each per-language flag below is independent of this one and of the others, so hiding the
    * whole list and hiding single languages are separate settings.
    */
   public boolean hideSelectLanguageList;
   public boolean hideLanguageEn;
   public boolean hideLanguageAr;
   public boolean hideLanguageBg;
   public boolean hideLanguageCa;
   public boolean hideLanguageCs;
   public boolean hideLanguageDa;
   public boolean hideLanguageDe;
   public boolean hideLanguageEl;
   public boolean hideLanguageEs;
   public boolean hideLanguageEu;
   public boolean hideLanguageFi;
   public boolean hideLanguageFr;
   public boolean hideLanguageHe;
   public boolean hideLanguageHi;
   public boolean hideLanguageHu;
   public boolean hideLanguageNl;
   public boolean hideLanguageId;
   public boolean hideLanguageIs;
   public boolean hideLanguageIt;
   public boolean hideLanguageIw;
   public boolean hideLanguageJa;
   public boolean hideLanguageKo;
   public boolean hideLanguageLt;
   public boolean hideLanguageMs;
   public boolean hideLanguageNo;
   public boolean hideLanguagePl;
   public boolean hideLanguagePtPt;
   public boolean hideLanguagePtBr;
   public boolean hideLanguageRo;
   public boolean hideLanguageRu;
   public boolean hideLanguageSl;
   public boolean hideLanguageSv;
   public boolean hideLanguageTh;
   public boolean hideLanguageThTh;
   public boolean hideLanguageTr;
   public boolean hideLanguageUk;
   public boolean hideLanguageVi;
   public boolean hideLanguageZhTw;
   public boolean hideLanguageZhCn;
}
