package com.ixdaria.outlook;

import java.util.ArrayList;

/**
 * Template ids, with configuration suffix, whose sites are skipped. The entries match the full
 * "CODE#n" form, not the bare code.
 */
class ExcludedTemplateList
extends ArrayList
{
    ExcludedTemplateList()
    {
        super();

        add("SRCHCEN#0"); // Site template id
        add("SRCHCENTERLITE#0"); // Site template id
        add("SRCHCENTERLITE#1"); // Site template id
    }
}
