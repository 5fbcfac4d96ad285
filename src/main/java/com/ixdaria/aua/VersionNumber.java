/*
 * Parses the dotted text into int parts once. compareTo pads the shorter array with zeros, so
 * "10.3" equals "10.3.0". A null or blank version has no parts and equals "0".
 */
package com.ixdaria.aua;

import java.util.StringTokenizer;

/**
 * A dotted version such as 10.3.6.14, compared part by part as numbers; missing parts count as 0.
 */
public class VersionNumber implements Comparable {

  private final String version;
  private final int[] parts;

  public VersionNumber(String version) {
    this.version = version == null ? "" : version.trim();
    // StringTokenizer returns no empty tokens, so "10..3" parses as 10.3.
    StringTokenizer st = new StringTokenizer(this.version, ".");
    this.parts = new int[st.countTokens()];
    for (int i = 0; i < parts.length; i++) {
      String p = st.nextToken().trim();
      try {
        parts[i] = Integer.parseInt(p);
      } catch (NumberFormatException e) {
        // Any non-numeric part ("beta") or a part beyond int range makes the whole version
        // invalid.
        throw new IllegalArgumentException("Invalid version number: " + version);
      }
    }
  }

  public String getVersionString() {
    return version;
  }

  public boolean isNewerThan(VersionNumber other) {
    return compareTo(other) > 0;
  }

  public boolean isOlderThan(VersionNumber other) {
    return compareTo(other) < 0;
  }

  public int compareTo(Object o) {
    int[] other = ((VersionNumber) o).parts;
    for (int i = 0; i < Math.max(parts.length, other.length); i++) {
      int a = i < parts.length ? parts[i] : 0;
      int b = i < other.length ? other[i] : 0;
      if (a != b) {
        // Example: 10.3.6 against 10.3.10 first differs at index 2, where 6 < 10, giving -1.
        return a < b ? -1 : 1;
      }
    }
    return 0;
  }

  public boolean equals(Object o) {
    return o instanceof VersionNumber && compareTo(o) == 0;
  }

  public int hashCode() {
    int h = 0;
    int n = parts.length;
    // Trailing zeros are skipped so that 10.3 and 10.3.0, which are equal by compareTo, also hash
    // alike.
    while (n > 0 && parts[n - 1] == 0) {
      n--;
    }
    for (int i = 0; i < n; i++) {
      h = h * 31 + parts[i];
    }
    return h;
  }

  public String toString() {
    return version;
  }
}
