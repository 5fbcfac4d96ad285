package com.ixdaria.cloud;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.MappingJsonFactory;

/**
 * 
 *  This class is used to read a directory listing from an input stream and
 *  store it into a {@link ListCache}. It's a wrapper of jackson JSON library.  
 */

class DirListingParser implements CloudConstants
{
	/**
	 * 
	 *  Class constructor.
	 *  
	 *  @param is InputStream to the listing
	 *  @param cloudManager the cloud manager
     *  @param rootPath the root path of this listing. It's used as list cache path. 
     *  @param cacheDir the list cache directory
     *	@param parseZipName if true, will parse zip file names.
	 */
	public DirListingParser(InputStream is, CloudManager cloudManager, String rootPath, File cacheDir, boolean parseZipName) {
		stream = is;
		this.cloudManager = cloudManager;
		this.rootPath = rootPath;
		this.cacheDir = cacheDir;
		this.parseZipNames = parseZipName;
	}
	
	/**
	 * Parse directory listing.
	 * 
	 * @throws ListCacheException
	 *     if caught error writing into {@link ListCache}.
	 */
	public void start() throws ListCacheException
	{
		listCache = new ListCache(rootPath, cacheDir , cloudManager);
		parse(new DirListingCallback(this));
	}
	
	/**
	 * Parse directory listing.
	 * 
	 * @param callback the callback to listing entries. 
	 */
	public void parse(ListingCallback callback)
	{
		JsonParser jp;			// will contain a parser rather than
								// the root Object
		JsonToken token;		// iterate through various tokens

        // A new factory per call, so each parse gets its own parser over the stream given to the
        // constructor; the stream can be read only once.
        JsonFactory f = new MappingJsonFactory();

        try
		{
			jp = f.createJsonParser(stream);

			try
			{
				// The listing structure is expected to follow:
				// { "children":
				//   [ entry* ]
				// }
				// Since each entry may also have child entries, they will be
				// parsed recursively
	
				token = jp.nextToken();
				// The document must open with an object holding the "children" field; anything
				// else stops the parse before any entry reaches the callback.
				if (token != JsonToken.START_OBJECT)
					throw new IOException("Error: root should be object: quiting.");
				
				token = jp.nextToken();
				if (token != JsonToken.FIELD_NAME)	// should see "children"
					throw new IOException("Error: expecting children field name");
				
				// Top-level entries are reported with rootPath as their parent path.
				parseChildren(jp, rootPath, callback);
			}
			finally
			{				
				jp.close(); // ensure resources get cleaned up timely and properly
			}
		}
		catch (Throwable t)
		{
			// Rethrows IOException, ListCacheException and CloudException unchanged even though
			// parse declares none of them, so callers must catch them as Throwable if they want to
			// handle them.
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * Reads one "children" array and reports each entry before its own children. Fields must come
	 * in the fixed order name, fsoType, lastModified, size, crc, gzip, encrypt; any other order
	 * throws CloudException. An empty array reports nothing.
	 */
	private void parseChildren(JsonParser jp, String parentPath, ListingCallback callback)
		throws IOException, ListCacheException, CloudException
	{
		String prefix = "[DirListingParser.parse] ";
    	JsonToken token;

		token = jp.nextToken();
	
		if (token != JsonToken.START_ARRAY)
			throw new IOException(prefix + "Error: expecting array start");
	
		token = jp.nextToken();		// should be START_OBJECT, or END_ARRAY
		
		while (token != JsonToken.END_ARRAY)
		{
			String childPath;
			
			if (token != JsonToken.START_OBJECT)
				throw new IOException(prefix  + "Error: expecting array start");

			jp.nextToken();		// should be "name"
			String entryName = expectString(jp, "name");
			
			jp.nextToken();
			FsoType type =
				FsoType.fromString(expectString(jp, "fsoType"));

			jp.nextToken();		// lastModified timestamp
			long lastModified = expectLong(jp, "lastModified");
			
			jp.nextToken();		// "size"
			long size = expectLong(jp, "size");
			
			jp.nextToken();		// "crc"
			int crc = expectInt(jp, "crc");
			
			jp.nextToken();		// "gzip"
			boolean gzipped = expectBoolean(jp, "gzip");
			
			jp.nextToken();		// "encrypt"
			boolean encrypted = expectBoolean(jp, "encrypt");
			
            try
            {
                // Only files have encoded names; directories keep the listed values.
                if (parseZipNames && type == FsoType.FILE)
                {
                    FileAttribute fileAttr = cloudManager.parseZipName(entryName);

                	entryName = fileAttr.getName();
                    lastModified = fileAttr.getLastModified();
                    size = fileAttr.getSize();
                    crc = fileAttr.getCrc();
                    gzipped = fileAttr.isGzipped();
                    encrypted = fileAttr.isEncrypted();
                }
            } 
            catch (CloudException e) 
            {
                // On a parse failure the values read from the listing are kept, including the
                // listed gzip and encrypt flags.
                String desc = prefix + "Failed to parseZipName, " + entryName + ", in " + parentPath + ". Treating it file as not gzipped ...";
                cloudManager.getLogger().warn(desc);
            }
            
            callback.onEntry(parentPath, entryName, type, lastModified, size, crc, gzipped, encrypted);
            
			// After "encrypt" the entry either ends, or carries one more field taken as its child
			// array, whatever that field is named.
			token = jp.nextToken();			// END_OBJECT or FIELD_NAME
			
			if (token == JsonToken.END_OBJECT)
				token = jp.nextToken();		// should be START_OBJECT or END_ARRAY
			
			else if (token == JsonToken.FIELD_NAME)
			{
				// Avoids a doubled slash when the parent is the root "/", e.g. "/" + "a" gives
				// "/a", while "/a" + "b" gives "/a/b".
				if (parentPath.endsWith("/"))
					childPath = parentPath + entryName;
				else
					childPath = parentPath + "/" + entryName;
				
				// recursive descent
				parseChildren(jp, childPath, callback);
				
				// The child array must be the last field of its entry.
				if (jp.nextToken() != JsonToken.END_OBJECT)
					throw new IOException(prefix + "Error: expecting end object");
										
				token = jp.nextToken();		// should be START_OBJECT
			}
		}
	}

	/**
	 * @return the cache
	 */
	public ListCache getListCache() {
		return listCache;
	}
	
	private String expectString(JsonParser jp, String name) throws IOException, CloudException
	{
		String fieldName = jp.getCurrentName();
		
		if (!name.equals(fieldName))
			throw new CloudException("Expecting field name '" + name + "' but found " + fieldName);

		jp.nextToken();
		
		return jp.getText();
	}
	
	private long expectLong(JsonParser jp, String name) throws IOException, CloudException
	{
		String fieldName = jp.getCurrentName();
		
		if (!name.equals(fieldName))
			throw new CloudException("Expecting field name '" + name + "' but found " + fieldName);

		jp.nextToken();
		
		// Read as BigInteger and then truncated to long, so a value beyond the long range wraps
		// instead of throwing.
		return jp.getBigIntegerValue().longValue();
	}
	
	private int expectInt(JsonParser jp, String name) throws IOException, CloudException
	{
		String fieldName = jp.getCurrentName();
		
		if (!name.equals(fieldName))
			throw new CloudException("Expecting field name '" + name + "' but found " + fieldName);

		jp.nextToken();
		
		return jp.getIntValue();
	}
	
	private boolean expectBoolean(JsonParser jp, String name) throws IOException, CloudException
	{
		String fieldName = jp.getCurrentName();
		
		if (!name.equals(fieldName))
			throw new CloudException("Expecting field name '" + name + "' but found " + fieldName);

		jp.nextToken();
		
		// Lenient conversion: a non-boolean token is coerced, not rejected.
		return jp.getValueAsBoolean();
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

    private InputStream     stream;
    private CloudManager      cloudManager;
    /**
     * Package-private so DirListingCallback can add entries; it is null until start() runs.
     */
    ListCache              listCache;
    private String          rootPath;
    private File            cacheDir;
    private boolean         parseZipNames;
}
