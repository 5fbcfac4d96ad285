/*
 * Loads the server configuration file at Config.serverXmlPath as soon as it is constructed,
 * parsing it with a SAX handler that receives this parser.
 */
package com.ixdaria.rdr.core.util;

import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.dbs.admin.SystemLog$Type;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ServerXmlParser
{
		private CreateParser parser;
		private ServerXMLHandler handler;

		ArrayList<Connector> connectors = new ArrayList<Connector>(2);

		public ServerXmlParser()
		{
			try
			{
				// A file that cannot be opened is logged, not thrown, and connectors stays empty.
				loadConfig();
			}
			catch (IOException e)
			{
				Config.getLogger().logSystemError("ServerXmlParser.Exception", e, SystemLog$Type.SystemError, "", "");
			}
		}

		public List<Connector> getConnectorList() 
		{
			// Returns the live list, so changes made by callers affect this parser.
			return connectors;
		}	

		private void loadConfig() throws IOException
		{
		  InputStream is = null;
			try
			{   	 
				is = new FileInputStream(Config.serverXmlPath);
				parseStream(is);
			}
		  finally 
			{
            if (is != null)
            {
                is.close();
            }
			}
		}
		
	    private void parseStream(InputStream is)
	    {
	    	handler = new ServerXMLHandler(this);
			parser = new CreateParser(handler);   		
    		parser.parse(is);
	    }

}
