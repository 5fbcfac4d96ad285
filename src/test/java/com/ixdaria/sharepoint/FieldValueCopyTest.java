/*
 * Runs an item round trip against an M365Server at its endpoint. An item is written from plain
 * Java and JSON values, read back as typed FieldValues, and passed field by field through a
 * JsonValueConverter subclass. The results are written as a second item and compared with the
 * first. The subclass drops text values keyed WssId, which shows how a dropped value shrinks its
 * object and removes a row left empty.
 */
package com.ixdaria.sharepoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.m365.M365Server;

class FieldValueCopyTest
{
    @TempDir
    Path temp;

    /**
     * An item's values (text, number, boolean, user lookup, choices, taxonomy terms) are read from
     * the site as typed field values, go through the value converter and are written as a new item
     * with their types; a value the converter drops leaves objects and rows, and a row with nothing
     * left goes.
     */
    @Test
    void itemValuesCopyThroughTheConverter() throws Exception
    {
        try ( M365Server server = new M365Server() )
        {
            SharePointService service = new SharePointService( new SharePointRestClient( "token", temp.toFile() ), new ProxyConfig( 3, 10 ) );
            String site = server.getEndpoint() + "/sites/team";
            // createListItem needs the list node to address the list.
            Node docs = service.getListByTitle( site, "Documents", null, null );
            Map<String, Object> source = new LinkedHashMap<>();
            source.put( "Title", "Plan" );
            source.put( "Score", 7 );
            source.put( "Done", true );
            // Owner is a user lookup object carrying its type in __metadata, the type read back as
            // SP.FieldUserValue.
            source.put( "Owner", new JSONObject().put( "__metadata", new JSONObject().put( "type", "SP.FieldUserValue" ) ).put( "LookupId", 1 ).put( "LookupValue", "Admin" ) );
            // Tags is a string collection with its values under results.
            source.put( "Tags", new JSONObject().put( "__metadata", new JSONObject().put( "type", "Collection(Edm.String)" ) ).put( "results", new JSONArray( List.of( "a", "b" ) ) ) );
            // Two term rows: the second holds only WssId, so it is empty once WssId is dropped.
            source.put( "Terms", new JSONArray().put( new JSONObject().put( "Label", "Red" ).put( "TermGuid", "g1" ).put( "WssId", 4 ) ).put( new JSONObject().put( "WssId", 5 ) ) );
            // The new item's Id is what getListItem reads it by.
            int id = service.createListItem( site, docs, null, source, null, null ).getInt( "Id" );

            // getValues turns each field into a typed FieldValue; Owner comes back as an
            // ObjectValue keeping its type name.
            Map<String, FieldValue> values = service.getListItem( site, "Documents", id, null, null ).getValues();
            assertEquals( "SP.FieldUserValue", values.get( "Owner" ).getType() );
            assertEquals( "Admin", ( ( ObjectValue ) values.get( "Owner" ) ).getField( "LookupValue" ).toString() );

            // the site's own term ids (WssId) are not carried; the ids of the item are the site's
            JsonValueConverter copier = new JsonValueConverter()
            {
                @Override
                protected ConvertedValue convertText( FieldKeyBase key, StringFieldValue value )
                {
                    // Returning null drops the value from its object; every other text value
                    // passes unchanged.
                    return key.toString().equals( "WssId" ) ? null : new ConvertedValue( key, value );
                }
            };
            Map<String, FieldValue> copy = new LinkedHashMap<>();
            for ( String name : List.of( "Title", "Score", "Done", "Owner", "Tags", "Terms" ) )
                copy.put( name, copier.convert( new StringKey( name ), values.get( name ) ).sourceValue );
            int copyId = service.createListItem( site, docs, null, copy, null, null ).getInt( "Id" );

            Map<String, FieldValue> restored = service.getListItem( site, "Documents", copyId, null, null ).getValues();
            // Terms is left out here: its JSON differs because WssId was removed.
            for ( String name : List.of( "Title", "Score", "Done", "Owner", "Tags" ) )
                assertEquals( values.get( name ).toJSONString(), restored.get( name ).toJSONString(), name );
            // Score reads back as the number 7.
            assertEquals( 7, service.getListItem( site, "Documents", copyId, null, null ).getInt( "Score" ) );
            assertEquals( List.of( "a", "b" ), ( ( ArrayValue ) restored.get( "Tags" ) ).getItems().stream().map( FieldValue::toString ).toList() );
            // Terms comes back as an array of objects.
            List<Map<String, FieldValue>> terms = assertInstanceOf( ObjectArrayValue.class, restored.get( "Terms" ) ).getItems();
            // One row, not two: the row that held only WssId is gone once it is empty.
            assertEquals( 1, terms.size() );
            assertEquals( "g1", terms.get( 0 ).get( "TermGuid" ).toString() );
            // The kept row has its TermGuid but no WssId.
            assertFalse( terms.get( 0 ).containsKey( "WssId" ) );
        }
    }
}
