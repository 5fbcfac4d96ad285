/*
 * Reads and rewrites a plain "name=value" settings file, keeping every line it read. The File
 * constructor splits each line at its first '='. The eight known setting names go into values, any
 * other name goes into properties, and blank-free lines without a usable '=' go into entries. save
 * writes all of values, then all of properties, then all of entries. Order inside each group is
 * kept, but lines from different groups are no longer interleaved as they were in the file.
 */
package com.ixdaria.cloudbacko.core.profile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The application's config.ini: the Java memory settings (Xms, Xmx, MaxDirectBufferSize), the
 * local buffer settings (LocalBufferValue, LocalBufferLimit, LocalBufferMode), the language and the
 * product, one "name=value" a line; other "name=value" lines are kept as its properties, lines
 * without "=" as its entries.
 */
public class ConfigIniFile {

  private static final String XMS = "Xms";
  private static final String XMX = "Xmx";
  private static final String MAX_DIRECT_BUFFER_SIZE = "MaxDirectBufferSize";
  private static final String LANGUAGE = "Language";
  private static final String PRODUCT = "Product";
  private static final String LOCAL_BUFFER_VALUE = "LocalBufferValue";
  private static final String LOCAL_BUFFER_LIMIT = "LocalBufferLimit";
  private static final String LOCAL_BUFFER_MODE = "LocalBufferMode";

  private File file;
  /**
   * Holds only the eight names isSetting accepts; being a LinkedHashMap, it writes them back in
   * first-seen order.
   */
  private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
  private LinkedHashMap<String, String> properties = new LinkedHashMap<String, String>();
  private ArrayList<String> entries = new ArrayList<String>();

  public ConfigIniFile(File file) throws IOException {
    this.file = file;
    BufferedReader r = new BufferedReader(new FileReader(file));
    try {
      String line;
      while ((line = r.readLine()) != null) {
        int at = line.indexOf('=');
        // A line such as "=x" has its '=' at index 0, so it counts as an entry, not a setting with
        // an empty name.
        if (at > 0) {
          String name = line.substring(0, at).trim();
          String value = line.substring(at + 1).trim();
          if (isSetting(name)) {
            // If a name appears twice, the later value wins but keeps the first occurrence's place
            // in the map, for example "Xmx=1" then "Xmx=2" saves as "Xmx=2" in the first spot.
            values.put(name, value);
          } else {
            properties.put(name, value);
          }
        } else if (line.trim().length() > 0) {
          // The raw line is stored untrimmed, while blank or whitespace-only lines are dropped and
          // never saved.
          entries.add(line);
        }
      }
    } finally {
      // Closing in finally releases the file even when readLine throws partway.
      r.close();
    }
  }

  /** A new file for the product, with no memory settings yet (0). */
  public ConfigIniFile(String product) {
    // The file stays null here, so setFile must be called before save. Product is set, but
    // Language and the local-buffer settings are left absent.
    values.put(XMS, "0");
    values.put(XMX, "0");
    values.put(MAX_DIRECT_BUFFER_SIZE, "0");
    values.put(PRODUCT, product);
  }

  private static boolean isSetting(String name) {
    return XMS.equals(name) || XMX.equals(name) || MAX_DIRECT_BUFFER_SIZE.equals(name) || LANGUAGE.equals(name)
            || PRODUCT.equals(name) || LOCAL_BUFFER_VALUE.equals(name) || LOCAL_BUFFER_LIMIT.equals(name)
            || LOCAL_BUFFER_MODE.equals(name);
  }

  /**
   * Any absent setting reads as "0", so callers cannot tell an unset memory or buffer value from
   * an explicit zero.
   */
  private String get(String name) {
    String v = values.get(name);
    return v == null ? "0" : v;
  }

  public File getFile() {
    return file;
  }

  public void setFile(File file) {
    this.file = file;
  }

  public String getXms() {
    return get(XMS);
  }

  public void setXms(String xms) {
    values.put(XMS, xms);
  }

  public String getXmx() {
    return get(XMX);
  }

  public void setXmx(String xmx) {
    values.put(XMX, xmx);
  }

  public String getMaxDirectBufferSize() {
    return get(MAX_DIRECT_BUFFER_SIZE);
  }

  public void setMaxDirectBufferSize(String size) {
    values.put(MAX_DIRECT_BUFFER_SIZE, size);
  }

  /**
   * Unlike the other getters, Language and Product return null when absent, because they skip the
   * "0" default.
   */
  public String getLanguage() {
    return values.get(LANGUAGE);
  }

  public String getProduct() {
    return values.get(PRODUCT);
  }

  public void setProduct(String product) {
    values.put(PRODUCT, product);
  }

  public String getLocalBufferValue() {
    return get(LOCAL_BUFFER_VALUE);
  }

  public void setLocalBufferValue(String value) {
    values.put(LOCAL_BUFFER_VALUE, value);
  }

  public String getLocalBufferLimit() {
    return get(LOCAL_BUFFER_LIMIT);
  }

  public void setLocalBufferLimit(String limit) {
    values.put(LOCAL_BUFFER_LIMIT, limit);
  }

  public String getLocalBufferMode() {
    return get(LOCAL_BUFFER_MODE);
  }

  public void setLocalBufferMode(String mode) {
    values.put(LOCAL_BUFFER_MODE, mode);
  }

  /**
   * Returns the live list, so changes to it show up in the next save, whereas setEntries stores a
   * copy of the list passed in.
   */
  public ArrayList<String> getEntries() {
    return entries;
  }

  public void setEntries(ArrayList<String> entries) {
    this.entries = new ArrayList<String>(entries);
  }

  public LinkedHashMap<String, String> getProperties() {
    return properties;
  }

  public void setProperties(LinkedHashMap<String, String> properties) {
    this.properties = new LinkedHashMap<String, String>(properties);
  }

  public void save() throws IOException {
    // FileWriter truncates the existing file and uses the platform default charset.
    Writer w = new FileWriter(file);
    try {
      for (Map.Entry<String, String> e : values.entrySet()) {
        // Setting a value to null removes that line from the saved output without deleting the
        // key.
        if (e.getValue() != null) {
          w.write(e.getKey() + "=" + e.getValue() + System.lineSeparator());
        }
      }
      for (Map.Entry<String, String> e : properties.entrySet()) {
        w.write(e.getKey() + "=" + e.getValue() + System.lineSeparator());
      }
      for (String line : entries) {
        w.write(line + System.lineSeparator());
      }
    } finally {
      w.close();
    }
  }
}
