/*
 * An abstract plan that turns a price list of package rows into plan objects. parsePackages reads
 * UTF-8 records, skipping comment lines and an optional header record, and hands each row to
 * parsePackageLine. That method builds one plan with autoRenew true and, unless the code starts
 * with STO-, a second plan with autoRenew false. Both plans are stored in the returned map under
 * getKey(), which the concrete subclass supplies. The ref instance serves only as a factory, so
 * newInstance gives each row object its concrete type.
 */
package com.ixdaria.afc.shop.bean;

import com.ixdaria.cbs.RecordParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class PackageInfo extends BasePlan {
    /**
     * A second price table beside the inherited planPrices, keyed by term name (MONTHLY, ONE_YEAR,
     * TWO_YEAR, THREE_YEAR) in insertion order.
     */
    private Map<String, Double> prices = new LinkedHashMap<String, Double>();

    protected PackageInfo() {
    }

    /**
     * parsePackages calls this through the ref argument, and it must return a fresh object of the
     * concrete type for each plan.
     */
    public abstract PackageInfo newInstance();
    
    public Map<String, Double> getPrices() {
        return prices;
    }

    public static Map<String, PackageInfo> parsePackages(InputStream dataStream, boolean skipFirstRecord, PackageInfo ref)
            throws UnsupportedEncodingException {
        // Insertion order follows the file; a later row with the same key replaces the earlier
        // value but keeps its original position.
        Map<String, PackageInfo> map = new LinkedHashMap<String, PackageInfo>();

        RecordParser parser = new RecordParser(new InputStreamReader(dataStream, "UTF-8"));
        try {
            parser.setCommentChars("#;!");
            parser.setEscapes("nrtf", "\n\r\t\f");
            // When the header is to be skipped and the input holds no records at all, the empty
            // map is returned at once.
            if (skipFirstRecord && parser.nextRecord() == null) {
                return map;
            }

            String[] toLine;
            while ((toLine = parser.nextRecord()) != null) {
                parsePackageLine(toLine, map, ref);
            }
        } finally {
            parser.close();
        }

        return map;
    }

    private static void parsePackageLine(String[] toLine, Map<String, PackageInfo> map, PackageInfo ref) {
        if (ref == null) throw new RuntimeException("[ResponseAMBaaSPlanInfo.Package.parsePackages] Ref instance is NULL. ");
        if (toLine == null) throw new RuntimeException("[ResponseAMBaaSPlanInfo.Package.parsePackages] Parse line is null. ");
        // A row needs at least 22 fields, indices 0 to 21, because column 21 is the last one read.
        if (toLine.length < 22) throw new RuntimeException("[ResponseAMBaaSPlanInfo.Package.parsePackages] Parse line is invalid. ");
        
        try {
            String code = toLine[0];
            // The code must be three alphanumerics, a hyphen and five alphanumerics, such as
            // ABC-12345; matches tests the whole string.
            if (code.length() != 9 || !code.matches("([A-Za-z0-9]{3})-([A-Za-z0-9]{5})"))
                throw new Exception("Invalid package code '" + code + "'");
            
            int acc = parseCount(toLine[1]);
            int gb = parseCount(toLine[2]);

            // The BSC test is case-sensitive, although the code pattern also allows lowercase
            // letters.
            boolean isBSc = code.startsWith("BSC");

            PackageInfo info = ref.newInstance();

            boolean sto = code != null && code.startsWith("STO-");

            info.code = code;
            info.accounts = acc;
            info.gb = gb;
            info.autoRenew = true;
            info.storage = sto;
            info.isBSc = isBSc;
            
            // For the auto-renew plan, planPrices come from columns 5, 7, 9 and 18 and prices from
            // columns 12, 14, 16 and 20; the second plan below uses the next column of each pair.
            if (toLine.length > 18) {
                info.planPrices.put("MONTHLY", parsePrice(toLine[18]));
                info.prices.put("MONTHLY", parsePrice(toLine[20]));
            }
            info.planPrices.put("ONE_YEAR", parsePrice(toLine[5]));
            info.planPrices.put("TWO_YEAR", parsePrice(toLine[7]));
            info.planPrices.put("THREE_YEAR", parsePrice(toLine[9]));
            info.prices.put("ONE_YEAR", parsePrice(toLine[12]));
            info.prices.put("TWO_YEAR", parsePrice(toLine[14]));
            info.prices.put("THREE_YEAR", parsePrice(toLine[16]));
            map.put(info.getKey(), info);

            // Storage rows yield only the auto-renew plan.
            if (sto) return;

            info = ref.newInstance();

            info.code = code;
            info.accounts = acc;
            info.gb = gb;
            info.autoRenew = false;
            info.storage = sto;
            info.isBSc = isBSc;

            if (toLine.length > 18) {
                info.planPrices.put("MONTHLY", parsePrice(toLine[19]));
                info.prices.put("MONTHLY", parsePrice(toLine[21]));
            }
            info.planPrices.put("ONE_YEAR", parsePrice(toLine[6]));
            info.planPrices.put("TWO_YEAR", parsePrice(toLine[8]));
            info.planPrices.put("THREE_YEAR", parsePrice(toLine[10]));
            info.prices.put("ONE_YEAR", parsePrice(toLine[13]));
            info.prices.put("TWO_YEAR", parsePrice(toLine[15]));
            info.prices.put("THREE_YEAR", parsePrice(toLine[17]));
            map.put(info.getKey(), info);
            
        } catch (Throwable t) {
            // Any failure in the row, number format errors included, becomes an unchecked
            // RuntimeException carrying only the message text, which ends parsePackages at the
            // first bad row.
            throw new RuntimeException("[ResponseAMBaaSPlanInfo.Package.parsePackages] " + t.getMessage());
        }
    }
 
    private static int parseCount(String value) {
        // A leading dollar sign is dropped only when more text follows, and commas are removed, so
        // "$1,250" gives 1250.
        if (value.startsWith("$") && value.length() > 1) value = value.substring(1);
        return Integer.parseInt(value.replaceAll(",", ""));
    }
    
    private static double parsePrice(String value) {
        if (value.startsWith("$") && value.length() > 1) value = value.substring(1);
        // For example, "$1,234.50" gives 1234.5, while a bare "$" reaches Double.parseDouble
        // unchanged and throws.
        return Double.parseDouble(value.replaceAll(",", ""));
    }

    @Override
    public BasePlan newPlan() {
        // Delegates to newInstance rather than copying any of this object's fields or prices here.
        return newInstance();
    }

    @Override
    public Object clone() {
        return newInstance();
    }
}
