/*
 * Declares sixteen numbered callbacks, each receiving a ListenerEvent. EventMulticaster's
 * fireEventN method calls onEventN on every registered listener, so the number is the only link
 * between a fire method and its callback.
 */
package com.ixdaria.restore;

/**
 * <font style=font-style:times-roman>Cloud listener event.</font>
 */
public interface CloudEventListener extends BaseEventListener
{
  void onEvent1(ListenerEvent evt);

  void onEvent2(ListenerEvent evt);

  void onEvent3(ListenerEvent evt);

  void onEvent4(ListenerEvent evt);

  void onEvent5(ListenerEvent evt);

  void onEvent6(ListenerEvent evt);

  void onEvent7(ListenerEvent evt);

  void onEvent8(ListenerEvent evt);

  void onEvent9(ListenerEvent evt);

  void onEvent10(ListenerEvent evt);

  void onEvent11(ListenerEvent evt);

  void onEvent12(ListenerEvent evt);

  void onEvent13(ListenerEvent evt);

  void onEvent14(ListenerEvent evt);

  void onEvent15(ListenerEvent evt);

  void onEvent16(ListenerEvent evt);
}
