/*
 * Converts values of managed-metadata multi-value columns. convert moves such values to a linked
 * text column found through the field's schema XML and writes the terms as ';'-joined TaxonomyTerm
 * strings. convertObject and convertObjectArray instead map each term's source GUID to its target
 * term through the managed-metadata list in the access params, and they have the
 * SharePointListRestorer resolve term-store lists when that list is missing. The static helpers
 * reuse the linked-field lookup to add linked columns to a field list.
 */
package com.ixdaria.sharepoint;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

class TaxonomyMultiFieldHandler
extends JsonValueConverter
{
	/**
	 * Asked to resolve term-store lists when the access params do not yet hold the
	 * managed-metadata list.
	 */
	private SharePointListRestorer termStore;
	private SharePointRestoreContext siteContext;
	/**
	 * Passed to listFields and resolveTermStoreLists; convert looks for the linked field among the
	 * fields that listFields returns.
	 */
	private String fieldName;
	/**
	 * Supplies the source id that resolveTerm uses to find the managed-metadata list; convert uses
	 * the key's own field instead.
	 */
	private FieldDef field;
	
	TaxonomyMultiFieldHandler(SharePointListRestorer termStore, SharePointRestoreContext siteContext, String fieldName, FieldDef field)
	{
		this.termStore = termStore;
		this.siteContext = siteContext;
		this.fieldName = fieldName;
		this.field = field;
	}
	
	/**
	 * A key that is not a ColumnKey raises a checked Exception, which SneakyThrows lets escape
	 * without a throws clause.
	 */
	@SuppressWarnings("unchecked")
	@SneakyThrows
	@Override
	protected ConvertedValue convert(FieldKeyBase key, FieldValue value)
	{
		if (!(key instanceof ColumnKey))
		{
			throw new Exception("FieldKey is required");
		}

		FieldDef field = ((ColumnKey)key).field;
		// The base conversion runs first, and fields without the multi-taxonomy attribute get its
		// result unchanged.
		ConvertedValue converted = super.convert(key, value);
		
		if (!field.getAttributes().has(FieldOption.MULIT_TAXONOMY))
		{
			return converted;
		}
		
		// "_x0020_" is SharePoint's encoding of a space in internal field names; such columns are
		// skipped with a warning and yield null.
		if (key.toString().contains("_x0020_"))
		{
			siteContext.logger.warn("Skip set value to field \"" + key.toString() + "\" because it is a \"TaxonomyFieldTypeMulti\" field type and its name is containing SPACE", null);	

			return null;
		}
		
		// The list's fields are fetched again on every call to convert.
		FieldDef linkedField = findLinkedField(
			field, 
			SharePointListRestorer.getListService(siteContext, "LookupManagedMetadata.doProcess").listFields(
				siteContext.getServiceContext(), 
				siteContext.getResolvedPath(), 
				fieldName, 
				false, 
				siteContext.createTkContext()
			)
		);
		
		// Without a linked text column the value is dropped: an info line is logged and null is
		// returned.
		if (linkedField == null)
		{
			siteContext.logger.info("Skip set value to field \"" + key.toString() + "\" because fail to find linked field for a \"TaxonomyFieldTypeMulti\" field type");	
			
			return null;
		}
		
		// The result targets the linked column with the term text and keeps the target key and
		// value of the base conversion.
		if (converted.sourceValue instanceof ObjectValue)
		{
			String text = formatTerm(((ObjectValue)converted.sourceValue).getEntries());
			
			return new ConvertedValue(new ColumnKey(linkedField), new StringFieldValue(text), converted.targetKey, converted.targetValue);
		}
		else if (converted.sourceValue instanceof ObjectArrayValue)
		{
			Iterator it;
			String text = "";
			String text2;
			
			for (it = ((ObjectArrayValue)converted.sourceValue).getItems().iterator(); it.hasNext(); )
			{
				text2 = formatTerm((Map<String, FieldValue>)it.next());
				
				// Terms without a TermGuid format to an empty string and are skipped without
				// adding a separator, so items A, one without a GUID, then B give "A;B", where A
				// and B stand for their formatted strings.
				if (!"".equals(text2))
				{
					if (!"".equals(text))
					{
						text = text + getSeparator();
					}
					
					text = text + text2;
				}
			}
			
			return new ConvertedValue(new ColumnKey(linkedField), new StringFieldValue(text), converted.targetKey, converted.targetValue);
		}

		// A source value that is neither an object nor an object array is logged at info, and null
		// is returned.
		siteContext.logger.info("Skip set value to field \"" + key.toString() + "\" because undefine field value type found for a \"TaxonomyFieldTypeMulti\" field type");	
		
		return null;
	}
	
	private String getSeparator()
	{
		return ";";
	}
	
	/**
	 * WssId is parsed as an int and is -1 when absent or not a string value; a non-numeric string
	 * throws NumberFormatException. Label is null when absent. An item without a string TermGuid
	 * formats to an empty string.
	 */
	@SuppressWarnings("unchecked")
	private String formatTerm(Map<String, FieldValue> item)
	{
		int wssId;
		FieldValue fiedlValue;
		
		fiedlValue = (FieldValue)item.get("WssId");
		
		wssId = (fiedlValue instanceof StringFieldValue)?Integer.parseInt(((StringFieldValue)fiedlValue).getValue()):-1;
		
		String label;
		
		fiedlValue = (FieldValue)item.get("Label");
		
		label = (fiedlValue instanceof StringFieldValue)?((StringFieldValue)fiedlValue).getValue():null;
		
		fiedlValue = (FieldValue)item.get("TermGuid");
		
		if (fiedlValue instanceof StringFieldValue)
		{
			return new TaxonomyTerm(wssId, label, ((StringFieldValue)fiedlValue).getValue()).toString();
		}

		return "";
	}
	
	/**
	 * Maps one term from source to target. It returns null when TermGuid is missing or empty, and
	 * an empty map when no managed-metadata terms are available or none has a matching sourceGuid.
	 * Otherwise it returns a map with TermGuid and, only where the input had them, WssId and
	 * Label.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, FieldValue> resolveTerm(Map<String, FieldValue> item)
	{
		FieldValue fiedlValue = (FieldValue)item.get("TermGuid");
		
		if (!(fiedlValue instanceof StringFieldValue))
		{
			return null;
		}
		
		String guid = ((StringFieldValue)fiedlValue).getValue();
		
		if (guid == null || "".equals(guid))
		{
			return null;
		}
		
		ObjectGroup lists = SharePointListRestorer.getListService(siteContext, "parse").getLists();		
		Map<Integer, ListInfo> terms = null;
		
		// The managed-metadata list is found among the list service's lists by the field's source
		// id.
		ObjectRef mmd_listRef = AbstractSharePointRestorer.findObject(
			lists,
			FileFilterConstants.MANAGED_METADATA,
			null,
			field.getSourceId()
		);

		AccessParams accessParams = siteContext.getAccessParams();
		
		if (mmd_listRef != null)
		{
			ListInfo mmd_listInstance = accessParams.getList(mmd_listRef.getKey(), mmd_listRef.getType());

			// If the access params lack the list, term-store lists are resolved once and the
			// lookup is retried; a second miss leaves terms null.
			if (mmd_listInstance == null)
			{
				termStore.resolveTermStoreLists(siteContext, lists, field, fieldName); // Resolve Term Store Lists
				mmd_listInstance = accessParams.getList(mmd_listRef.getKey(), mmd_listRef.getType());
			}

			if (mmd_listInstance != null)
			{
				terms = accessParams.getItems(FileFilterConstants.MANAGED_METADATA.name());
			}
		}
		
		Map<String, FieldValue> newItem = new LinkedHashMap<String, FieldValue>();
		
		if (terms != null)
		{		
			for (Iterator<ListInfo> it2 = terms.values().iterator(); it2.hasNext(); )
			{
				ListInfo term = it2.next();
				
				if (ValueUtil.isEqual(term.sourceGuid, guid))
				{
					// The target GUID is looked up in the path mapper for the manager's context
					// id. A hit supplies the target id and title; a miss gives a TaxonomyTerm
					// built from the GUID alone.
					EntryReference ref = siteContext.getPathMapper().lookup(term.targetGuid, siteContext.getManager().getContextId());
					TaxonomyTerm info;
					
					if (ref != null)
					{
						info = new TaxonomyTerm(ref.getId(), ref.getTitle(), term.targetGuid);
					}
					else
					{
						info = new TaxonomyTerm(term.targetGuid);
					}
					
					if (item.containsKey("WssId"))
					{
						newItem.put("WssId", new StringFieldValue(info.getWssId()));
					}
					
					if (item.containsKey("Label"))
					{
						newItem.put("Label", new StringFieldValue(info.getLabel()));
					}
					
					newItem.put("TermGuid", new StringFieldValue(info.getTermGuid()));
					
					// Only the first term with a matching source GUID is used.
					break;
				}
			}
		}

		return newItem;
	}
	
	/**
	 * Plain text values get no converted value from this handler.
	 */
	@Override
	protected ConvertedValue convertText(FieldKeyBase key, StringFieldValue value)
	{
		return null;
	}

	/**
	 * An unresolved term becomes a null string value under the same key. A resolved term is copied
	 * into a new ObjectValue of the same type in the map's insertion order: WssId, Label, then
	 * TermGuid.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected ConvertedValue convertObject(FieldKeyBase key, ObjectValue value)
	{
		Map<String, FieldValue> result = resolveTerm(value.getEntries());
		
		if (result == null || result.size() <= 0)
		{
			return new ConvertedValue(key, new StringFieldValue(null));
		}
		
		ObjectValue resolvedValue = new ObjectValue(value.getType(), null);
		
		for (Iterator<Map.Entry<String, FieldValue>> iterator = result.entrySet().iterator(); iterator.hasNext();)
		{
			Map.Entry<String, FieldValue> entry = iterator.next();
			
			resolvedValue.putField(entry.getKey(), entry.getValue());
		}
		
		return new ConvertedValue(key, resolvedValue);				
	}

	/**
	 * Plain arrays likewise get no converted value.
	 */
	@Override
	protected ConvertedValue convertArray(FieldKeyBase key, ArrayValue value)
	{
		return null;
	}

	/**
	 * Unresolved terms are dropped, so an array in which every term fails converts to an empty
	 * array of the same type.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected ConvertedValue convertObjectArray(FieldKeyBase key, ObjectArrayValue value)
	{
		ObjectArrayValue resolvedValue = new ObjectArrayValue(value.getType(), null);
		Map<String, FieldValue> result;
		
		for (Iterator<Map<String, FieldValue>> iterator2 = value.getItems().iterator(); iterator2.hasNext(); )
		{
			result = resolveTerm(iterator2.next());
			
			if (result == null || result.size() <= 0)
			{
				continue;
			}
			
			resolvedValue.add(result);
		}

		return new ConvertedValue(key, resolvedValue);
	}

	// Utility
	
	private static FieldDef findLinkedField(FieldDef field, List listFields)
	{
		// Reads the TextField property from the customization properties in the field's schema XML
		// and finds the list field it names. A missing property, a failed lookup or any Throwable
		// during parsing gives null.
		try
		{
			XmlValueFilter xmlFilter = new XmlValueFilter(
				new XmlProp(new String[] { "Field", "Customization", "ArrayOfProperty", "Property", "Name" }, "TextField", "Value")
			);
			
			XmlUtil.parse(
				field.getSchemaXml(), 
				new XmlFilter[] { xmlFilter }, 
				null
			);

			if (!xmlFilter.isFound())
			{
				return null;
			}

			FieldDef result = FieldUtil.findField(TextHelper.convert(xmlFilter.getValue()), listFields);
			
			return result;
		}
		catch (Throwable e)
		{
			return null;
		}
	}
	
	/**
	 * Adds the linked text column of a taxonomy field to resultFields when one is found;
	 * non-taxonomy fields and unresolved links add nothing.
	 */
	static void addLinkedField(FieldDef field, List listFields, List resultFields)
	{
		if (!field.isTaxonomyField())
		{
			return;
		}
		
		FieldDef linkedField = findLinkedField(field, listFields);
		
		if (linkedField != null)
		{
			resultFields.add(linkedField);
		}
	}
	
	/**
	 * Delegates to addLinkedField with the same arguments.
	 */
	static void addLinkedFieldCopy(FieldDef field, List listFields, List resultFields)
	{
		addLinkedField(field, listFields, resultFields);
	}	
}
