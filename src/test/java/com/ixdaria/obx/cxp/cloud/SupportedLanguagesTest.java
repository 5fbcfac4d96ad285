/*
 * One language in the default list is switched off, and the SupportedLanguages key is
 * round-tripped through a Setting's write and read. The test checks equality, the support lookup
 * for an enabled, a disabled, an unknown and an empty name, and that the result no longer equals a
 * fresh default instance.
 */
package com.ixdaria.obx.cxp.cloud;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ixdaria.afc.cxp.BooleanValue;
import com.ixdaria.afc.cxp.Setting;

class SupportedLanguagesTest
{
    @Test
    void switchesLanguagesOffAndReadsThemBack() throws Exception
    {
        SupportedLanguages languages = new SupportedLanguages();
        List<BooleanValue> list = new ArrayList<>();
        // Builds a new list that keeps each default name with every flag set to true except "fr",
        // and the whole list then replaces the old one.
        for (Object v : languages.getSupportedLanguageList())
        {
            BooleanValue b = (BooleanValue) v;
            list.add(new BooleanValue(b.getName(), !b.getName().equals("fr")));
        }
        languages.setSupportedLanguageList(list);

        Setting setting = new Setting();
        setting.addRootKey(languages);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        setting.write(out);
        Setting read = new Setting();
        read.read(new ByteArrayInputStream(out.toByteArray()));
        // The only root key comes back at index 0.
        SupportedLanguages back = (SupportedLanguages) read.getKeys().get(0);

        assertEquals(languages, back);
        // "zh_TW" is expected in the default list and stays switched on.
        assertTrue(SupportedLanguages.isLanguageSupported(back.getSupportedLanguageList(), "zh_TW"));
        assertFalse(SupportedLanguages.isLanguageSupported(back.getSupportedLanguageList(), "fr"));
        // a name not in the list, and an empty name, are not supported
        assertFalse(SupportedLanguages.isLanguageSupported(back.getSupportedLanguageList(), "xx"));
        assertFalse(SupportedLanguages.isLanguageSupported(back.getSupportedLanguageList(), ""));
        // A fresh instance is not equal to the result, so the flags changed above take part in
        // equality.
        assertNotEquals(new SupportedLanguages(), back);
    }
}
