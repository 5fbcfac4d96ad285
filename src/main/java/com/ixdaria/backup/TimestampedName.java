package com.ixdaria.backup;

/**
 * <b>Represent an encapsulated name that is associated with a timestamp.</b>
 * <br>
 * Names may be compared by their timestamps to find the most recent one. 
 * 
 */
public class TimestampedName {
  private String name;
  private long timestamp;
  
  /**
   * Construct a new {@code TimestampedName} object encapsulating the base name and the time of its
   * creation.
   * 
   * @param name the base name to be encapsulated.
   */
  public TimestampedName(String name) {
    this.name = name;
    // The timestamp is the time of construction, in milliseconds, not a time taken from the name.
    this.timestamp = System.currentTimeMillis();
  }
  
  /**
   * Return the base name of this {@link TimestampedName} object.
   * 
   * @return the base name.
   */
  public String getName() {
    return name;
  }
  
  /**
   * Return the creation timestamp of this {@link TimestampedName} object.
   * 
   * @return the creation timestamp of this object.
   */
  public long getTimestamp() {
    return timestamp;
  }

  /**
   * Compare this {@link TimestampedName} object to the specified object. The result is {@code true} if and only if
   * the argument is not {@code null} and is a {@link TimestampedName} object that has the same base name as this object.
   * 
   * @return {@code true} if both this and the given object have the same base name, {@code false} otherwise.
   */
  public boolean equals(Object obj) {
    if((null != obj) && (obj instanceof TimestampedName)) {
      TimestampedName o = (TimestampedName) obj;
      // Equality ignores the timestamp; hashCode is not overridden, so equal names may hash
      // differently.
      return name.equals(o.getName());
    }
    return false;
  }
}
