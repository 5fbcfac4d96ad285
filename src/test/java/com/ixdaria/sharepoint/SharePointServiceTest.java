package com.ixdaria.sharepoint;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.restore.ServiceException;

import stubs.m365.M365Server;

/**
 * Runs SharePointService against the M365Server stub through a ProxyConfig( 3, 10 ).
 */
class SharePointServiceTest
{
    @TempDir
    Path temp;

    /**
     * Through the proxy: a throttled upload is sent again in full (the 6 MB content is buffered in
     * a temp file, removed afterwards; a small one is kept in memory and sent again after the
     * Retry-After), items are added and paged; a missing file is not retried.
     */
    @Test
    void filesAndItemsThroughTheProxy() throws Exception
    {
        try ( M365Server server = new M365Server() )
        {
            File tmp = temp.toFile();
            SharePointService service = new SharePointService( new SharePointRestClient( "token", tmp ), new ProxyConfig( 3, 10 ) );
            String site = server.getEndpoint() + "/sites/team";
            String folder = "/sites/team/Shared Documents";
            // 6 MB is the large upload that the doc above says is buffered in a temp file; seed 1
            // gives the same bytes on every run.
            byte[] data = new byte[6 * 1024 * 1024];
            new Random( 1 ).nextBytes( data );

            // The stub throttles the next request, so the whole upload has to be sent a second
            // time.
            server.throttleNext( 1 );
            service.createFile( site, folder + "/a.bin", new java.io.BufferedInputStream( new ByteArrayInputStream( data ) ), true, null, null );
            // The temp folder must be empty again, so the buffer file was removed after the
            // upload.
            assertEquals( 0, tmp.list().length );
            assertArrayEquals( data, service.getFileStream( site, folder + "/a.bin", null ).readAllBytes() );

            // a small upload gets the 429 answer and is sent again after its Retry-After
            server.throttleNext( 1 );
            service.createFile( site, folder + "/b.txt", new ByteArrayInputStream( "small".getBytes() ), true, null, null );
            assertEquals( "small", new String( service.getFileStream( site, folder + "/b.txt", null ).readAllBytes() ) );
            assertEquals( List.of( "a.bin", "b.txt" ), service.getFiles( site, folder, null, null ).stream().map( f -> ( ( QueryResult ) f ).getString( "Name" ) ).sorted().toList() );

            Node docs = service.getListByTitle( site, "Documents", null, null );
            for ( String t : new String[] { "one", "two", "three" } )
                service.createListItem( site, docs, null, Map.of( "Title", t ), null, null );
            // Of the three items, arguments 1 and 2 yield the second and third, "two" and "three".
            List page = service.getListItemsPaged( site, "Documents", List.of( "Title" ), 1, 2, null, null );
            assertEquals( List.of( "two", "three" ), page.stream().map( i -> ( ( EntryReference ) i ).getString( "Title" ) ).toList() );

            // A missing file fails at once with a ServiceException carrying 404; it is not
            // retried.
            ServiceException e = assertThrows( ServiceException.class, () -> service.getFile( site, folder + "/missing.bin", null, null ) );
            assertEquals( 404, e.getStatusCode() );
        }
    }
}
