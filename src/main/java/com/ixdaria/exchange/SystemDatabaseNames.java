/*
 * A list preloaded with four system database names in a fixed order.
 */
package com.ixdaria.exchange;

import java.util.ArrayList;

final class SystemDatabaseNames extends ArrayList
{
  SystemDatabaseNames()
  {
    super();
    add("master");
    add("model");
    add("msdb");
    add("tempdb");
  }
}
