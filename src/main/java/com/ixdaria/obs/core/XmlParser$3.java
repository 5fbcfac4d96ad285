/*
 * SAX error handler that rethrows recoverable errors so the parse call fails. Warnings are printed
 * to standard output with their line number, system ID and message.
 */
package com.ixdaria.obs.core;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

class XmlParser$3 implements ErrorHandler {
   @Override
   public void fatalError(SAXParseException exception) {
   }

   @Override
   public void error(SAXParseException exception) throws SAXParseException {
      throw exception;
   }

   @Override
   public void warning(SAXParseException exception) {
      System.out.println("** Warning, line " + exception.getLineNumber() + ", uri " + exception.getSystemId());
      System.out.println("   " + exception.getMessage());
   }
}
