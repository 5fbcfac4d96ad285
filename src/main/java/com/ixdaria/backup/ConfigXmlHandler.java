package com.ixdaria.backup;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that copies attributes of the init, backup-server and GUI elements straight into the
 * given ClientConfig as parsing goes; elements with other names are ignored.
 */
class ConfigXmlHandler extends DefaultHandler
{
   final ClientConfig config;

   public ConfigXmlHandler(ClientConfig config)
   {
      super();
      this.config = config;
   }

   @Override
   public void startElement(String namespaceURI, String localName, String qName, Attributes attr)
   {
      // A parser that is not namespace-aware may report an empty local name, so the qualified name
      // is used instead.
      String nodeName = localName;
      if ("".equals(nodeName))
      {
         nodeName = qName;
      }

      if ("init".equals(nodeName))
      {
         // Attributes are matched by qualified name, so a namespace prefix on an attribute keeps
         // it from matching.
         for (int i = 0; attr != null && i < attr.getLength(); i++)
         {
            if ("default-language".equals(attr.getQName(i)))
            {
               String lang = attr.getValue(i);
               config.defaultLanguage = lang;
            }
         }
      }

      else if ("backup-server".equals(nodeName))
      {
         for (int i = 0; attr != null && i < attr.getLength(); i++)
         {
            String attrQName = attr.getQName(i);
            // Protocol, hostname and port are stored as raw strings with no checking; port is not
            // parsed as a number here.
            if ("protocol".equals(attrQName))
            {
               config.protocol = attr.getValue(i);
            }
            else if ("hostname".equals(attrQName))
            {
               config.hostname = attr.getValue(i);
            }
            else if ("port".equals(attrQName))
            {
               config.port = attr.getValue(i);
            }
         }
      }
      else if ("GUI".equals(nodeName))
      {
         for (int i = 0; attr != null && i < attr.getLength(); i++)
         {
            String attrQName = attr.getQName(i);
            // Each GUI flag is true only for the exact lowercase text "true"; "TRUE", "yes", "1"
            // or an empty value all give false and overwrite any earlier value.
            if ("force-impersonation".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.forceImpersonation = "true".equals(s);
            }
            else if ("enable-logon-domain".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.enableLogonDomain = "true".equals(s);
            }
            else if ("hide-server-url".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideServerUrl = "true".equals(s);
            }
            else if ("display-in-uncompressed-size".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.displayInUncompressedSize = "true".equals(s);
            }
            else if ("hide-select-language-list".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideSelectLanguageList = "true".equals(s);
            }
            else if ("hide-language-en".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageEn = "true".equals(s);
            }
            else if ("hide-language-ar".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageAr = "true".equals(s);
            }
            else if ("hide-language-bg".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageBg = "true".equals(s);
            }
            else if ("hide-language-ca".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageCa = "true".equals(s);
            }
            else if ("hide-language-cs".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageCs = "true".equals(s);
            }
            else if ("hide-language-da".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageDa = "true".equals(s);
            }
            else if ("hide-language-de".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageDe = "true".equals(s);
            }
            else if ("hide-language-el".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageEl = "true".equals(s);
            }
            else if ("hide-language-es".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageEs = "true".equals(s);
            }
            else if ("hide-language-eu".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageEu = "true".equals(s);
            }
            else if ("hide-language-fi".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageFi = "true".equals(s);
            }
            else if ("hide-language-fr".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageFr = "true".equals(s);
            }
            else if ("hide-language-he".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageHe = "true".equals(s);
            }
            else if ("hide-language-hi".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageHi = "true".equals(s);
            }
            else if ("hide-language-hu".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageHu = "true".equals(s);
            }
            else if ("hide-language-nl".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageNl = "true".equals(s);
            }
            else if ("hide-language-id".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageId = "true".equals(s);
            }
            else if ("hide-language-is".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageIs = "true".equals(s);
            }
            else if ("hide-language-it".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageIt = "true".equals(s);
            }
            else if ("hide-language-iw".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageIw = "true".equals(s);
            }
            else if ("hide-language-ja".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageJa = "true".equals(s);
            }
            else if ("hide-language-ko".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageKo = "true".equals(s);
            }
            else if ("hide-language-lt".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageLt = "true".equals(s);
            }
            else if ("hide-language-ms".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageMs = "true".equals(s);
            }
            else if ("hide-language-no".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageNo = "true".equals(s);
            }
            else if ("hide-language-pl".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguagePl = "true".equals(s);
            }
            else if ("hide-language-pt_PT".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguagePtPt = "true".equals(s);
            }
            else if ("hide-language-pt_BR".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguagePtBr = "true".equals(s);
            }
            else if ("hide-language-ro".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageRo = "true".equals(s);
            }
            else if ("hide-language-ru".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageRu = "true".equals(s);
            }
            else if ("hide-language-sl".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageSl = "true".equals(s);
            }
            else if ("hide-language-sv".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageSv = "true".equals(s);
            }
            else if ("hide-language-th".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageTh = "true".equals(s);
            }
            else if ("hide-language-th_th".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageThTh = "true".equals(s);
            }
            else if ("hide-language-tr".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageTr = "true".equals(s);
            }
            else if ("hide-language-uk".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageUk = "true".equals(s);
            }
            else if ("hide-language-vi".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageVi = "true".equals(s);
            }
            else if ("hide-language-zh_tw".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageZhTw = "true".equals(s);
            }
            else if ("hide-language-zh_cn".equals(attrQName))
            {
               String s = attr.getValue(i);
               config.hideLanguageZhCn = "true".equals(s);
            }
         }
      }
   }

   /**
    * Nothing is held across elements, so there is nothing to close at an element's end.
    */
   @Override
   public void endElement(String uri, String localName, String qName)
   {
   }
}
