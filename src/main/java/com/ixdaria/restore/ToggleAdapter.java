package com.ixdaria.restore;

/**
 * <font style=font-style:times-roman>Event adapter with an enabled flag.</font>
 */
public class ToggleAdapter extends EventAdapter 
{
  /**
   * Whether listener is enabled.
   */
  private boolean enabled = false;

  /** No code constructor. */
  protected ToggleAdapter() {}

  /** Check if the listener is enabled.
   *
   * @return True if it is.
   */
  public boolean getEnabled()
  {
    // The flag starts false and nothing shown here changes it.
    return enabled;
  }

}
