package com.ixdaria.backup;

/**
 * Base of the client's themes: each theme offers the presets (ThemeOption) its users pick from.
 */
public abstract class ThemeSupport
{
}
