package com.ixdaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Every constant of the 15 built tables must still carry the value of the literal its source line
 * passes to the constructor, and no other value.
 */
class ConstantTablesTest
{
    private static final String[][] TABLES = {
        { "008_ixdaria", "com.ixdaria.restore.ConstantTable" },
        { "009_ixdaria", "com.ixdaria.exchange.CodeTable" },
        { "010_ixdaria", "com.ixdaria.exchange.ErrorCodes" },
        { "011_ixdaria", "com.ixdaria.backup.CodeRegistry" },
        { "012_ixdaria", "com.ixdaria.backup.ConstantTable" },
        { "013_ixdaria", "com.ixdaria.constants.ConstantTable" },
        { "014_ixdaria", "com.ixdaria.sharepoint.ConstantTable" },
        { "020_ixdaria", "com.ixdaria.cloud.ConstantTable" },
        { "022_cloud", "com.ixdaria.cloud.ErrorCodes" },
        { "024_codes", "com.ixdaria.codes.ConstantTable" },
        { "025_codes", "com.ixdaria.codes.CodeTable" },
        { "027_event", "com.ixdaria.event.ConstantRegistry" },
        { "029_office365", "com.ixdaria.office365.CodeConstants" },
        { "030_onedrive", "com.ixdaria.onedrive.ConstantTable" },
        { "032_tag", "com.ixdaria.tag.TagConstants" },
    };

    // NAME = new Type(literal), with the literal as 65539L, 0x00010003L, 0x00010003 or (long) 0x00010003
    private static final Pattern ENTRY = Pattern.compile(
        "(\\w+)\\s*=\\s*new\\s+(\\w+)\\s*\\(\\s*(?:\\(\\s*long\\s*\\)\\s*)?(0[xX][0-9A-Fa-f]+|\\d+)([lL]?)\\s*\\)");

    @Test
    void everyConstantCarriesItsLiteral() throws Exception
    {
        File root = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (!new File(root, "008_ixdaria").isDirectory())
        {
            root = root.getParentFile();
        }
        for (String[] table : TABLES)
        {
            Class<?> c = Class.forName(table[1]);
            File source = new File(root, table[0] + "/src/main/java/" + table[1].replace('.', '/') + ".java");
            Matcher m = ENTRY.matcher(Files.readString(source.toPath()));
            int checked = 0;
            while (m.find())
            {
                Field field = c.getField(m.group(1));
                Constructor<?> ctor = field.getType().getConstructor(long.class);
                assertEquals(m.group(2), field.getType().getSimpleName());
                long literal = literal(m.group(3), !m.group(4).isEmpty());
                Object constant = field.get(null);
                assertEquals(ctor.newInstance(literal), constant, table[1] + "." + m.group(1));
                assertEquals(ctor.newInstance(literal).hashCode(), constant.hashCode());
                assertNotEquals(ctor.newInstance(literal + 1), constant, table[1] + "." + m.group(1));
                checked++;
            }
            long fields = 0;
            for (Field f : c.getDeclaredFields())
            {
                if (Modifier.isStatic(f.getModifiers()) && !f.isSynthetic())
                {
                    fields++;
                }
            }
            assertEquals(960, checked, table[1]);
            assertEquals(fields, checked, table[1] + ": constants without a literal read");
        }
    }

    /** Reads the literal as javac does: an int literal is an int, widened with its sign. */
    private static long literal(String digits, boolean isLong)
    {
        boolean hex = digits.startsWith("0x") || digits.startsWith("0X");
        String body = hex ? digits.substring(2) : digits;
        int radix = hex ? 16 : 10;
        if (isLong)
        {
            return hex ? Long.parseUnsignedLong(body, radix) : Long.parseLong(body);
        }
        return hex ? Integer.parseUnsignedInt(body, radix) : Integer.parseInt(body);
    }

}
