package com.ixdaria.restore;

/**
 * <font style=font-style:times-roman>Bucket exists exception.</font>
 */
public class BucketExistsException extends CloudRemoteException 
{
  /** Bucket name. */
  private String bucketName = null;

  /**
   * Bucket exists exception.
   * 
   * @param name Name of the bucket.
   */
  public BucketExistsException(String name)
  {
    // A null name gives the message "Bucket 'null' exists already".
    super("Bucket '" + name + "' exists already");
    this.bucketName = name;
  }

}
