package com.ixdaria.afc.cpf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The order and equality of the policy function areas: by ID alone, a missing ID first.
 */
class FunctionAreaTest
{
    @Test
    void functionAreasSortAndCompareByIdAlone()
    {
        FunctionArea b = new FunctionArea("b", "Backup", "OBM", "g1", "res.b", 1);
        FunctionArea a = new FunctionArea("a", "Restore", "ACB", "g2", "res.a", 2);
        FunctionArea none = new FunctionArea("com.ixdaria.afc.cpf.FunctionArea");
        List<FunctionArea> list = new ArrayList<FunctionArea>(Arrays.asList(b, a, none));
        Collections.sort(list);
        assertEquals(Arrays.asList(none, a, b), list);

        assertEquals(new FunctionArea("a", "Other", "OBS", "g3", "res.c", 3), a);
        assertNotEquals(b, a);
        assertEquals(1, a.compareTo(null));
        assertTrue(a.compareTo("a") < 0);
    }
}
