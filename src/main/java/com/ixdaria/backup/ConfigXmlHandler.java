/*
 * Fills a ClientConfig in place as a SAX parser walks a configuration document, writing each
 * recognised attribute value into a config field at the moment its start tag is seen. Because
 * every write simply assigns, a repeated element or attribute overwrites the value set earlier,
 * and an attribute that is absent leaves its field untouched. Nothing is returned or buffered. The
 * caller reads the results from the same ClientConfig object it passed to the constructor once
 * parsing has finished.
 */
package com.ixdaria.backup;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that copies attributes of the init, backup-server and GUI elements straight into the
 * given ClientConfig as parsing goes; elements with other names are ignored.
 */
class ConfigXmlHandler extends DefaultHandler
{
   /**
    * This is the handler's only state; all results live in this object.
    */
   final ClientConfig config;

   /**
    * The config must not be null, or the first matching attribute throws NullPointerException when
    * it writes to a field.
    */
   public ConfigXmlHandler(ClientConfig config)
   {
      super();
      this.config = config;
   }

   /**
    * Called once per start tag. Element names are compared case-sensitively, so "gui" or "Init"
    * falls through every test and is ignored.
    */
   @Override
   public void startElement(String namespaceURI, String localName, String qName, Attributes attr)
   {
      // A parser that is not namespace-aware may report an empty local name, so the qualified name
      // is used instead.
      String nodeName = localName;
      // Example: a parser reporting localName "" and qName "GUI" still reaches the GUI branch
      // through this fallback.
      if ("".equals(nodeName))
      {
         nodeName = qName;
      }

      // Only default-language is read from init, and its value is stored exactly as given, an
      // empty string included.
      if ("init".equals(nodeName))
      {
         // Attributes are matched by qualified name, so a namespace prefix on an attribute keeps
         // it from matching.
         for (int i = 0; attr != null && i < attr.getLength(); i++)
         {
            // If several init elements carry default-language, the one parsed last decides the
            // stored value.
            if ("default-language".equals(attr.getQName(i)))
            {
               config.defaultLanguage = attr.getValue(i);
            }
         }
      }

      else if ("backup-server".equals(nodeName))
      {
         // The attr != null test in each loop guard lets a null attribute list pass without error,
         // leaving the config unchanged.
         for (int i = 0; attr != null && i < attr.getLength(); i++)
         {
            // An attribute named differently, even by case alone, matches no test here and leaves
            // the config fields as they were.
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
               // Example: port="8443" is kept as the string "8443", and a value such as "abc" is
               // kept too.
               config.port = attr.getValue(i);
            }
         }
      }
      else if ("GUI".equals(nodeName))
      {
         // Each GUI attribute name maps to exactly one boolean field. An attribute missing from
         // the element leaves its field as it was rather than setting it to false.
         for (int i = 0; attr != null && i < attr.getLength(); i++)
         {
            String attrQName = attr.getQName(i);
            // Each GUI flag is true only for the exact lowercase text "true"; "TRUE", "yes", "1"
            // or an empty value all give false and overwrite any earlier value.
            if ("force-impersonation".equals(attrQName))
            {
               config.forceImpersonation = "true".equals(attr.getValue(i));
            }
            else if ("enable-logon-domain".equals(attrQName))
            {
               config.enableLogonDomain = "true".equals(attr.getValue(i));
            }
            else if ("hide-server-url".equals(attrQName))
            {
               config.hideServerUrl = "true".equals(attr.getValue(i));
            }
            else if ("display-in-uncompressed-size".equals(attrQName))
            {
               config.displayInUncompressedSize = "true".equals(attr.getValue(i));
            }
            else if ("hide-select-language-list".equals(attrQName))
            {
               config.hideSelectLanguageList = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-en".equals(attrQName))
            {
               // Language flags are matched on the full attribute name, suffix included, so each
               // code has its own field.
               config.hideLanguageEn = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-ar".equals(attrQName))
            {
               config.hideLanguageAr = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-bg".equals(attrQName))
            {
               config.hideLanguageBg = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-ca".equals(attrQName))
            {
               config.hideLanguageCa = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-cs".equals(attrQName))
            {
               config.hideLanguageCs = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-da".equals(attrQName))
            {
               config.hideLanguageDa = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-de".equals(attrQName))
            {
               config.hideLanguageDe = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-el".equals(attrQName))
            {
               config.hideLanguageEl = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-es".equals(attrQName))
            {
               config.hideLanguageEs = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-eu".equals(attrQName))
            {
               config.hideLanguageEu = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-fi".equals(attrQName))
            {
               config.hideLanguageFi = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-fr".equals(attrQName))
            {
               config.hideLanguageFr = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-he".equals(attrQName))
            {
               config.hideLanguageHe = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-hi".equals(attrQName))
            {
               config.hideLanguageHi = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-hu".equals(attrQName))
            {
               config.hideLanguageHu = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-nl".equals(attrQName))
            {
               config.hideLanguageNl = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-id".equals(attrQName))
            {
               config.hideLanguageId = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-is".equals(attrQName))
            {
               config.hideLanguageIs = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-it".equals(attrQName))
            {
               config.hideLanguageIt = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-iw".equals(attrQName))
            {
               // iw and he are separate attributes with separate fields; setting one does not
               // affect the other.
               config.hideLanguageIw = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-ja".equals(attrQName))
            {
               config.hideLanguageJa = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-ko".equals(attrQName))
            {
               config.hideLanguageKo = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-lt".equals(attrQName))
            {
               config.hideLanguageLt = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-ms".equals(attrQName))
            {
               config.hideLanguageMs = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-no".equals(attrQName))
            {
               config.hideLanguageNo = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-pl".equals(attrQName))
            {
               config.hideLanguagePl = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-pt_PT".equals(attrQName))
            {
               // pt_PT and pt_BR keep their region suffix and its case in the attribute name, so
               // "hide-language-pt_pt" matches nothing.
               config.hideLanguagePtPt = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-pt_BR".equals(attrQName))
            {
               config.hideLanguagePtBr = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-ro".equals(attrQName))
            {
               config.hideLanguageRo = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-ru".equals(attrQName))
            {
               config.hideLanguageRu = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-sl".equals(attrQName))
            {
               config.hideLanguageSl = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-sv".equals(attrQName))
            {
               config.hideLanguageSv = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-th".equals(attrQName))
            {
               config.hideLanguageTh = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-th_th".equals(attrQName))
            {
               // th and th_th are distinct attributes, and each sets only its own field.
               config.hideLanguageThTh = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-tr".equals(attrQName))
            {
               config.hideLanguageTr = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-uk".equals(attrQName))
            {
               config.hideLanguageUk = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-vi".equals(attrQName))
            {
               config.hideLanguageVi = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-zh_tw".equals(attrQName))
            {
               // zh_tw and zh_cn are matched in lowercase, unlike the pt codes above.
               config.hideLanguageZhTw = "true".equals(attr.getValue(i));
            }
            else if ("hide-language-zh_cn".equals(attrQName))
            {
               // A GUI attribute that is not recognised falls past this last test and is skipped.
               config.hideLanguageZhCn = "true".equals(attr.getValue(i));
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
