package com.ixdaria.restore;

// Marker interface
public interface ChangeMarker
{
}
