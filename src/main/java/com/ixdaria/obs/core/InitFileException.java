/*
 * Exception for init-file errors; every message gets the prefix "[InitFile.Expt]".
 */
package com.ixdaria.obs.core;

public class InitFileException extends Exception {
   public InitFileException() {
      this("Unspecified Exception !");
   }

   public InitFileException(String message) {
      super("[InitFile.Expt]" + message);
   }
}
