package com.ixdaria.restore;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The client's start of a backup job on its backup server (the server's StartBackupRqt): signs in
 * with the login name and password and names the backup set and destination; the server's answer
 * holds the job's ID, or the server's error messages (a refused login among them).
 */
public class StartBackupRequest extends Request
{
	public StartBackupRequest(String loginName, String password, long callSeq, ClientContext context, String backupSetId, String destinationId)
	{
		super(loginName, password, callSeq, context);
		setParameter("backupSetID", backupSetId);
		setParameter("destinationID", destinationId);
	}

	public String getPath()
	{
		return "/cbs/obc6/StartBackupRqt";
	}

	/**
	 * The BackupJobID of the server's answer; an answer of status Error throws its messages.
	 */
	public static String getBackupJobId(InputStream answer) throws IOException
	{
		Element result;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// The parser loads no external entities or DTD that the answer names, so only the
			// answer's own text is parsed.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			result = factory.newDocumentBuilder().parse(answer).getDocumentElement();
		}
		catch (Exception e)
		{
			throw new IOException("[StartBackupRequest] Invalid answer: " + e.getMessage(), e);
		}
		// Any status other than "OK" counts as an error, a missing Status attribute too, since
		// getAttribute then gives an empty string.
		if (!"OK".equals(result.getAttribute("Status")))
		{
			StringBuilder msg = new StringBuilder();
			NodeList msgs = result.getElementsByTagName("Msg");
			for (int i = 0; i < msgs.getLength(); i++)
			{
				// The Msg texts are joined by single spaces; an error answer without any Msg
				// throws an empty message.
				msg.append(i == 0 ? "" : " ").append(msgs.item(i).getTextContent());
			}
			throw new IOException(msg.toString());
		}
		// Searches every descendant, not only direct children, and the first Value named
		// BackupJobID wins.
		NodeList values = result.getElementsByTagName("Value");
		for (int i = 0; i < values.getLength(); i++)
		{
			Element value = (Element) values.item(i);
			if ("BackupJobID".equals(value.getAttribute("Name")))
			{
				return value.getAttribute("Value");
			}
		}
		throw new IOException("[StartBackupRequest] No BackupJobID in the answer");
	}
}
