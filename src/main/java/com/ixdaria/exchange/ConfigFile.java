package com.ixdaria.exchange;

import java.util.Properties;

/**
 * An application option file (.opt) as read and written by {@link PropertiesFiles}: its
 * "name=value" entries.
 */
public class ConfigFile extends Properties
{
}
