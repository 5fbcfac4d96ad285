/*
 * Marker interface: it adds no members to Rule, only a distinct type.
 */
package com.ixdaria.cloud;

public abstract interface EqualityRule
  extends Rule
{}
