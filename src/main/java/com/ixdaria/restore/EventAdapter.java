/*
 * Implements all sixteen CloudEventListener callbacks with empty bodies, so a subclass such as
 * ToggleAdapter can override just the numbered events it reacts to and leave the rest as no-ops.
 */
package com.ixdaria.restore;

/**
 * <font style=font-style:times-roman>Cloud listener implementation that
 * ignores every event.</font>
 */
public class EventAdapter extends ListenerBase implements CloudEventListener
{
  @Override
  public void onEvent1(ListenerEvent evt)
  {
  }

  @Override
  public void onEvent2(ListenerEvent evt)
  {
  }

  @Override
  public void onEvent3(ListenerEvent evt)
  {
  }

  @Override
  public void onEvent4(ListenerEvent evt)
  {
  }

  @Override
  public void onEvent5(ListenerEvent evt)
  {
  }

  @Override
  public void onEvent6(ListenerEvent evt)
  {
  }

  @Override
  public void onEvent7(ListenerEvent evt)
  {
  }

  @Override
  public void onEvent8(ListenerEvent evt)
  {
  }

  @Override
  public void onEvent9(ListenerEvent evt)
  {
  }

  @Override
  public void onEvent10(ListenerEvent evt)
  {
  }

  @Override
  public void onEvent11(ListenerEvent evt)
  {
  }

  @Override
  public void onEvent12(ListenerEvent evt)
  {
  }

  @Override
  public void onEvent13(ListenerEvent evt)
  {
  }

  @Override
  public void onEvent14(ListenerEvent evt)
  {
  }

  @Override
  public void onEvent15(ListenerEvent evt)
  {
  }

  /**
   * Empty like the other fifteen, so an event sent through fireEvent16 has no effect here unless a
   * subclass overrides this method.
   */
  @Override
  public void onEvent16(ListenerEvent evt)
  {
  }
}
