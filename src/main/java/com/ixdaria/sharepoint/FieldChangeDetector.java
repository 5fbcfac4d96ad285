/*
 * Works out what must change to bring an existing field in line with a backed-up one. The
 * constructor does all the work once: it diffs a resolved copy of the source against the
 * destination's properties, flags a changed formula on writable calculated fields, and compares
 * the Field element's schema entries after stripping keys that name or locate a field. The getters
 * only return those stored results, so a caller builds the detector and then reads getDiffs,
 * isSchemaChanged and getOldOptions.
 */
package com.ixdaria.sharepoint;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FieldChangeDetector {

  private java.util.Map diffs;
  private boolean schemaChanged;
  private Map oldOptions = null;
  private Map newOptions = null;


  protected FieldChangeDetector(SharePointRestoreContext c, FieldDef source, FieldDef dest) {
    // compare a copy of the source whose default value is resolved for the destination
    FieldDef newDest = new FieldDef();
    newDest.copyFields(c.getCallContext().getSettings(), source.getProperties());
    // The copy takes the source's default value in its target form, so the default is compared as
    // it would be written to this site, not as stored in the backup.
    newDest.applyAttributes(SharePointFieldRestorer.resolveTermValue(c, source));
    diffs = newDest.diff(dest);
    schemaChanged = !
            FieldUtil.isReadOnly(source) && source.isCalculated() &&
            !ValueUtil.isSame(source.getFormula(), dest.getFormula());
    boolean schemaDiff = false;
    Map srcProps = getComparableProps(source.getSchemaXml());
    Map dstProps = getComparableProps(dest.getSchemaXml());
    // Only keys present in the source are checked; a key missing from the destination or holding
    // another value ends the scan. Keys that only the destination has are never compared.
    if (srcProps.size() > 0) {
      Iterator i = srcProps.entrySet().iterator();
      while (i.hasNext()) {
        Map.Entry o = (Map.Entry)i.next();
        if (!dstProps.containsKey(o.getKey())) {
          schemaDiff = true;
          break;
        }
        else
        if (!ValueUtil.isSame((String)dstProps.get(o.getKey()), o.getValue())) {
          schemaDiff = true;
          break;
        }
      }
      // On a mismatch the whole source map, not just the differing keys, becomes the options that
      // getOldOptions hands back for rewriting the schema.
      if (schemaDiff) {
        oldOptions = srcProps;
        newOptions = dstProps;
      }
    }
  }

  private static Map parseSchemaProps(String s) {
    Map props = new HashMap();
    XmlUtil.process(s, new XmlFilter[] { new XmlMapSpec(new XmlPathFilter(new String[] { "Field" }), null, props) }, null);
    return props;
  }

  /**
   * Drops keys that name or place the field rather than configure it. Two copies of one column on
   * different sites then compare equal when only their IDs, names, versions or list and entity
   * links differ.
   */
  private Map getComparableProps(String s) {
    Map props = parseSchemaProps(s);
    props.remove("WebId");
    props.remove("SourceID");
    props.remove("ID");
    props.remove("Version");
    props.remove("Name");
    props.remove("DisplayName");
    props.remove("StaticName");
    props.remove("ColName");
    props.remove("Sealed");
    props.remove("List");
    props.remove("AddFieldOption");
    props.remove("RowOrdinal");
    props.remove("SystemInstance");
    props.remove("EntityName");
    props.remove("EntityNamespace");
    props.remove("BdcField");
    props.remove("Profile");
    props.remove("RelatedField");
    props.remove("RelatedFieldWssStaticName");
    props.remove("SecondaryFieldWssNames");
    props.remove("SecondaryFieldsWssStaticNames");
    return props;
  }


  protected java.util.Map getDiffs() {
    return diffs;
  }


  protected boolean isSchemaChanged() {
    return schemaChanged;
  }


  protected Map getOldOptions() {
    return oldOptions;
  }

}
