package com.ixdaria.restore;

/**
 * <font style=font-style:times-roman>Expected value exception.</font>
 */
public class ExpectedValueException extends CloudException 
{
  /** Expected value. */
  private String expectedValue = null;

  /**
   * Get expected value parsed from the third ';'-separated part of the message.
   * 
   * @return Expected value.
   */
  public String getExpectedValue()
  {
    // The parsed value is cached; when parsing fails it stays null and the message is parsed again
    // on each call.
    if (expectedValue == null)
    {
      String sLookFor = ErrorCode.AuthorizationHeaderMalformed.getCode();

      String sMsg = this.getMessage();
      // getMessage must not be null here, or this throws NullPointerException.
      if (sMsg.startsWith(sLookFor))
      {
        String[] args = sMsg.split(";");
        if (args.length >= 3)
        {
          // Example: for a third part of " expecting 'abc'" the value becomes abc.
          if (args[2].startsWith(" expecting '") && args[2].endsWith("'"))
          {
            String sExpecting = args[2];
            int iOffset = sExpecting.indexOf("'");
            // Takes the text between the first two quotes; the endsWith check above guarantees a
            // closing quote exists.
            expectedValue = sExpecting.substring(iOffset + 1, sExpecting.indexOf("'", iOffset + 1));
          }
        }
      }
    }
    return expectedValue;
  }
}
