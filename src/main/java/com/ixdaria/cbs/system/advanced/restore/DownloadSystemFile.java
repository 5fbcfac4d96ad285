/*
 * Serves a file from the server's disk as an HTTP download to a logged-in administrator or user.
 * execute takes the path from the request, checkAccessPrivilege confirms the path lies under an
 * allowed root, checkInvalidFile confirms it exists, and download streams it. In zip mode the file
 * goes out as a zip archive, and JSON files in the JSON directory can be pretty-printed first.
 * Otherwise the raw bytes are sent with HTTP range support: parseRange turns the Range header into
 * ByteRange objects, and copy or copyRange writes them through a BufferedServletStream. The path
 * stays locked on the shared access control for the whole transfer.
 */
package com.ixdaria.cbs.system.advanced.restore;

import com.ixdaria.afc.io.BufferedOutput;
import com.ixdaria.restore.AccessControl;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.ZipUtil;
import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.cbs.DownloadFile;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.InvalidFileException;
import com.ixdaria.cbs.Messages;
import com.ixdaria.cbs.Server;
import com.ixdaria.cbs.SystemInfo;
import com.ixdaria.cbs.account.Admin;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;
import com.ixdaria.cbs.system.advanced.IndexBean;
import com.ixdaria.obs.core.CorePaths;
import com.ixdaria.obs.core.DebugFlags;
import com.ixdaria.obs.core.ObsServer;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.obc7.FileService;
import com.ixdaria.obs.www.system.config.EditServerConfigForm$HomeBean;
import com.fasterxml.jackson.core.util.DefaultIndenter;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.SerializationFeature;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lombok.SneakyThrows;

import org.apache.pdfbox.io.RandomAccessBufferedFileInputStream;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.tomcat.util.http.parser.Ranges;

public class DownloadSystemFile extends StrutsAction implements IConstant
{
	/**
	 * The same object FileService exposes; download takes its lock for the path before streaming
	 * and releases it in the outer finally.
	 */
	private static final AccessControl accessControl = FileService.ACCESS_CONTROL;

	private static final ObjectMapper jsonMapper = new ObjectMapper();

	private static final ObjectWriter prettyJsonWriter;

	static
	{
		// Sorting properties and map entries by key makes the pretty output deterministic: the
		// same JSON content gives the same text whatever the key order in the source file.
		jsonMapper.configure(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY, true);
		jsonMapper.configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, true);
		jsonMapper.configure(MapperFeature.SORT_CREATOR_PROPERTIES_FIRST, false);
		jsonMapper.enable(SerializationFeature.INDENT_OUTPUT);

		// 4 spaces indent for objects and arrays
		DefaultIndenter di = new DefaultIndenter("    ", DefaultIndenter.SYS_LF);
		DefaultPrettyPrinter pp = new DefaultPrettyPrinter();

		// Giving arrays the same indenter puts each element on its own line with four spaces,
		// where Jackson's default printer keeps arrays on one line.
		pp.indentObjectsWith(di);
		pp.indentArraysWith(di);

		// Built once; an ObjectWriter is immutable, so every request shares it.
		prettyJsonWriter = jsonMapper.writer(pp);
	}

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		HttpSession session = request.getSession();
		SystemInfo sysInfo = (SystemInfo)session.getAttribute("system");
		User userInfo = (User)session.getAttribute("user");

		IndexBean indexBean = (IndexBean)session.getAttribute("ShowAdvancedIndexBean");
		// The logon page is shown only when neither an administrator nor a user session exists;
		// either one is enough to go on, and checkAccessPrivilege then limits a plain user to
		// their home.
		if (sysInfo == null && userInfo == null)
		{
			return getActionForward(mapping, "system-logon", request, response);
		}

		// indexBean may be absent from the session, in which case no error message is stored.
		try
		{
			downloadSysFiles(request, response);
			// Null tells Struts the response is already written, so no page is forwarded.
			return null;
		}
		catch (InvalidFileException ide)
		{
			// A missing or disallowed file gets a localized message; any other failure shows the
			// exception's own message.
			if (indexBean != null)
				indexBean.getShowSystemFileBean().setErrMsg(Messages.getMessage(request, "jsp.system.config.systemDiagnosis.jsp.SystemFiles.InvalidFile"));
			Server.getLogger().logError(ide, SystemLog$Type.SystemError);
			return getActionForward(mapping, "failure", request, response);
		}
		catch (Exception e)
		{
			if (indexBean != null)
				indexBean.getShowSystemFileBean().setErrMsg(e.getMessage());
			Server.getLogger().logError(e, SystemLog$Type.SystemError);
			return getActionForward(mapping, "failure", request, response);
		}
	}

	private void downloadSysFiles(HttpServletRequest request, HttpServletResponse response) throws InvalidFileException
	{
		// The file parameter is an absolute path; a null or empty one fails in
		// checkAccessPrivilege with IllegalArgumentException, which the generic catch in execute
		// reports.
		String fileName = request.getParameter("file");

		if (DebugFlags.downloadDebug)
		{
			Server.getLogger().logMessage("[Debug:DownloadSystemFiles] Started to download " + "file '" + fileName + "'.", SystemLog$Type.SystemConfigInfo);
		}

		checkInvalidFile(request, fileName);

		// This entry point always zips and names the download after the file with .zip appended.
		download(fileName, true, getFilename(fileName, true), request, response);
	}

	/**
	 * Access is checked before existence, so a path outside every allowed root fails with no
	 * privilege whether or not it exists. SneakyThrows lets the checked InvalidFileException
	 * escape without a throws clause.
	 */
	@SneakyThrows
	public static void checkInvalidFile(HttpServletRequest request, String path)
	{
		checkAccessPrivilege(request, path);
		if (!FileUtil.exists(new File(path)))
		{
			if (DebugFlags.downloadDebug)
			{
				Server.getLogger().logMessage("[Debug:DownloadSystemFiles] File '" + path + "' is invalid.", SystemLog$Type.SystemConfigInfo);
			}

			throw new InvalidFileException(path);
		}
	}

	public static String getFilename(String absPathFileName, boolean setZipExt)
	{
		String filename = FileUtil.getName(absPathFileName);
		if (setZipExt)
		{
			filename += ".zip";
		}
		return filename;
	}

	/**
	 * Streams absPathFileName to the response under the given attachment name. isZip true always
	 * sends a full zip; false sends raw bytes and honours Range requests. The method does not
	 * validate the path itself; downloadSysFiles runs checkInvalidFile before calling it.
	 */
	@SneakyThrows
	public static void download(String absPathFileName, boolean isZip, String filename, HttpServletRequest request, HttpServletResponse response)
	{
		File downloadedFile = new File(absPathFileName);

		// A content type the caller set earlier is kept, and in a multipart range reply it becomes
		// each part's Content-Type.
		if (response.getContentType() == null || "".equals(response.getContentType()))
		{
			response.setContentType("application/octet-stream");
		}

		response.setHeader("Content-Disposition", "attachment; filename=\"" + filename + "\"");

		OutputStream os = null;
		InputStream fis = null;

		try
		{
			accessControl.lock(absPathFileName);

			try
			{
				byte[] buffer = new byte[8192];

				int read = 0;
				if (isZip)
				{
					os = response.getOutputStream();

					// Pretty-printing needs all three: a .json name, a parent directory path equal
					// to the JSON directory's, and beautifyJson=true in the request; any other
					// file is zipped as is.
					if (downloadedFile.getName().endsWith(".json") && CorePaths.jsonDir.getPath().equals(downloadedFile.getParentFile().getPath()) && Boolean.parseBoolean(request.getParameter("beautifyJson")))
					{
						downloadFormattedJson(downloadedFile, os, downloadedFile.getName());
					}
					else
					{
						ZipUtil.zipFile(downloadedFile, os, downloadedFile.getName());
					}
				}
				else
				{
					response.setHeader("Accept-Ranges", "bytes");

					// The full length is set only when the whole file is sent; a single range sets
					// its own length with setContentLengthLong.

					ArrayList<ByteRange> fileRanges = null;

					try
					{
						// parseRange returns null for a full download; for a malformed or
						// unsatisfiable range it has already sent 416 and throws, so this only
						// logs and returns.
						fileRanges = parseRange(request, response, downloadedFile);
					}
					catch (Exception ex)
					{
						Server.getLogger().logMessage("Failed to download file = '" + absPathFileName + "'. Error = [" + ex.getClass().getSimpleName() + "] " + ex.getMessage(), SystemLog$Type.SystemError);
						return;
					}

					// Ranges get a seekable stream because copyRange places each range at an
					// absolute offset; skip on a plain stream is relative to what was already
					// read, which would shift every range after the first.
					if (fileRanges != null)
					{
						fis = new RandomAccessBufferedFileInputStream(downloadedFile);
					}
					else
					{
						fis = new FileInputStream(downloadedFile);
					}

					os = new BufferedServletStream(response.getOutputStream(), 8192);

					// Copy the contents of the file to the output stream
					if (fileRanges != null)
					{
						BufferedServletStream out = (BufferedServletStream)os;

						// 206 is set for every range reply, single or multipart.
						response.setStatus(HttpServletResponse.SC_PARTIAL_CONTENT);

						if (fileRanges.size() == 1)
						{
							ByteRange range = fileRanges.get(0);

							// For bytes=0-499 of a 1000-byte file this sends Content-Range: bytes
							// 0-499/1000 and a length of 500.
							response.addHeader("Content-Range", "bytes " + range.start + "-" + range.end + "/" + range.length);
							response.setContentLengthLong(range.end - range.start + 1);

							copyRange(fis, out, buffer, range.start, range.end);
						}
						else
						{
							// Read before the switch to multipart so each part can still carry the
							// file's own type.
							String contentType = response.getContentType();
							response.setContentType("multipart/byteranges; boundary=CATALINA_MIME_BOUNDARY");

							copy(fis, out, buffer, fileRanges.iterator(), contentType);
						}
					}
					else
					{
						// Only the full-file reply states the whole file length.
						response.setHeader("Content-Length", String.valueOf(downloadedFile.length()));
						while ((read = fis.read(buffer)) != -1)
						{
							os.write(buffer, 0, read);
						}
					}
				}
			}
			finally
			{
				try
				{
					if (os != null)
					{
						// Flushing first pushes bytes still held in the BufferedServletStream out
						// to the servlet stream before it is closed.
						os.flush();
						os.close();
					}
					if (fis != null)
					{
						fis.close();
					}
				}
				finally
				{
					if (DebugFlags.downloadDebug)
					{
						Server.getLogger().logMessage("[Debug:DownloadSystemFiles] Finished downloading file '" + absPathFileName + "'.", SystemLog$Type.SystemConfigInfo);
					}
				}
			}
		}
		finally
		{
			// Released even when stream setup or copying throws, because the lock is taken before
			// the inner try.
			accessControl.unlock(absPathFileName);
		}
	}

	/**
	 * Sets ETag, Last-Modified and Expires on every call, then chooses between a full and a
	 * partial reply. Null means send the whole file: If-Range does not match, the file is empty,
	 * there is no Range header, or the unit is not bytes. Otherwise it returns one ByteRange per
	 * requested range, in request order.
	 */
	@SneakyThrows
	protected static ArrayList<ByteRange> parseRange(HttpServletRequest request, HttpServletResponse response, File file)
	{
		// Checking If-Range
		String headerValue = request.getHeader("If-Range");
		long fileLastModified = file.lastModified();
		// A weak ETag built from size and modification time: size 1000 and time 5000 give
		// W/"1000-5000".
		String eTag = "W/\"" + file.length() + "-" + fileLastModified + "\"";

		response.setHeader("ETag", eTag);
		response.setDateHeader("Last-Modified", fileLastModified);
		// 604800000 ms is seven days from now.
		response.setDateHeader("Expires", System.currentTimeMillis() + 604800000L);

		if (headerValue != null)
		{
			long headerValueTime = (-1L);
			try
			{
				// Gives -1 when the header is absent; a value that is not a date throws and leaves
				// -1, so the value is then compared as an ETag.
				headerValueTime = request.getDateHeader("If-Range");
			}
			catch (IllegalArgumentException e)
			{
				// Ignore
			}

			// A date counts as matching when it is within 1000 ms of the file time, which allows
			// for HTTP dates carrying whole seconds only.
			long lastModified = file.lastModified();
			if (headerValueTime == (-1L))
			{
				// If the ETag the client gave does not match the entity etag, then
				// the entire entity is returned.
				if (!eTag.equals(headerValue.trim()))
					return null;
			}
			else
			{
				// If the timestamp of the entity the client got is older than the
				// last modification date of the entity, the entire entity is returned.
				if (Math.abs(lastModified - headerValueTime) > 1000)
					return null;
			}
		}

		long fileLength = file.length();
		// An empty file has no satisfiable range, so it is always sent whole.
		if (fileLength == 0)
			return null;

		headerValue = request.getHeader("Range");
		if (headerValue == null)
		{
			return null;
		}

		Ranges ranges = Ranges.parse(new StringReader(headerValue));
		if (ranges == null)
		{
			response.addHeader("Content-Range", "bytes */" + fileLength);
			response.sendError(HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE);
			// The 416 reply is already sent; the exception only stops download.
			throw new Exception("Range not in correct format.");
		}

		if (!"bytes".equals(ranges.getUnits()))
		{
			return null;
		}

		List<Ranges.Entry> syntacticallyValidRanges = ranges.getEntries();
		ArrayList<ByteRange> satisfiableRanges = new ArrayList<ByteRange>(syntacticallyValidRanges.size());

		for (Ranges.Entry entry : syntacticallyValidRanges)
		{
			ByteRange currentRange = new ByteRange();
			if (entry.getStart() == -1L)
			{ // suffix-byte-range case
				// bytes=-300 on a 1000-byte file gives 700-999; bytes=-2000 clamps the start to 0,
				// giving the whole file.
				currentRange.start = fileLength - entry.getEnd();
				if (currentRange.start < 0)
					currentRange.start = 0;
				currentRange.end = fileLength - 1;
			}
			else
			{
				if (entry.getEnd() == -1L)
				{
					// bytes=100- runs to the last byte, 100-999 for a 1000-byte file.
					currentRange.start = entry.getStart();
					currentRange.end = fileLength - 1;
				}
				else
				{
					currentRange.start = entry.getStart();
					currentRange.end = entry.getEnd();
				}
			}
			currentRange.length = fileLength;

			// isValid clamps an end past the file, so 900-1500 becomes 900-999, while 1200-1300
			// becomes 1200-999 and is rejected. One bad range rejects the whole request.
			if (!currentRange.isValid())
			{
				response.addHeader("Content-Range", "bytes */" + fileLength);
				response.sendError(HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE);
				throw new Exception("Range value(s) is invalid.");
			}
			satisfiableRanges.add(currentRange);
		}

		return satisfiableRanges;
	}

	/**
	 * Writes a multipart/byteranges body. Each part is a line break, the boundary line, the
	 * optional Content-Type, the Content-Range, a blank line, and then the range's bytes; the
	 * closing boundary ends in two dashes. The header lines flush the buffered bytes before they
	 * are written, so they stay in order with the content.
	 */
	@SneakyThrows
	protected static void copy(InputStream is, BufferedServletStream out, byte[] buffer, Iterator<ByteRange> ranges, String contentType)
	{
		// out is buffered, thus it is not needed to check if there are more than 1 range
		while (ranges.hasNext())
		{
			ByteRange currentRange = ranges.next();

			// The leading line break also ends the previous part's bytes.
			out.writeNewLine();
			out.writeLine("--CATALINA_MIME_BOUNDARY");
			if (contentType != null)
				out.writeLine("Content-Type: " + contentType);
			out.writeLine("Content-Range: bytes " + currentRange.start + "-" + currentRange.end + "/" + currentRange.length);
			out.writeNewLine();

			// Printing content
			copyRange(is, out, buffer, currentRange.start, currentRange.end);
		}

		out.writeNewLine();
		out.writeText("--CATALINA_MIME_BOUNDARY--");
	}

	/**
	 * Moves the stream to start and writes exactly end - start + 1 bytes, or fewer if the file
	 * ends first. With the 8192-byte buffer and range 0-499, the first read may return 8192 bytes,
	 * but only 500 are written.
	 */
	@SneakyThrows
	private static void copyRange(InputStream is, BufferedServletStream out, byte[] buffer, long start, long end)
	{
		long skipped = 0;
		try
		{
			if (is instanceof RandomAccessBufferedFileInputStream)
			{
				((RandomAccessBufferedFileInputStream)is).seek(start);
				skipped = start;
			}
			else
			{
				skipped = is.skip(start);
			}
		}
		catch (IOException e)
		{
			throw e;
		}
		// A short skip would start the range at the wrong offset, so it fails here.
		if (skipped < start)
		{
			throw new IOException("skipped less then start");
		}

		IOException exception = null;
		long bytesToRead = end - start + 1;

		int read;
		while (bytesToRead > 0)
		{
			try
			{
				read = is.read(buffer);
				// End of file ends the copy quietly, with fewer bytes written.
				if (read == -1)
				{
					break;
				}
				if (bytesToRead >= read)
				{
					out.write(buffer, 0, read);
					bytesToRead -= read;
				}
				else
				{
					out.write(buffer, 0, (int)bytesToRead);
					bytesToRead = 0;
				}
			}
			catch (IOException e)
			{
				// A read failure stops the loop and is rethrown after it.
				exception = e;
				break;
			}
		}

		if (exception != null)
		{
			throw exception;
		}
	}

	/**
	 * Allows the path only when its normalized form lies under an allowed root, and throws
	 * InvalidFileException otherwise. A user without an administrator session is held to their own
	 * home. Anyone else may reach any configured user home, the network drive path or the system
	 * home. Normalizing first removes .. steps, so /homes/a/../b/f is checked as /homes/b/f.
	 * Path.startsWith compares whole name elements, so /data/home2 is not under /data/home.
	 */
	@SneakyThrows
	private static void checkAccessPrivilege(HttpServletRequest request, String path)
	{
		Admin system = null;
		User user = null;

		if (path == null || "".equals(path))
		{
			throw new IllegalArgumentException("[DownloadSystemFile.checkAccessPrivilege] Invalid path: " + path);
		}

		DownloadFile.checkInvalidChar(path);

		Path cleanedPath = Paths.get(path).normalize();

		// Without a request both stay null, and only the shared roots below apply.
		if (request != null)
		{
			system = (Admin)request.getSession().getAttribute("system");
			user = (User)request.getSession().getAttribute("user");
		}

		if (user != null && system == null)
		{
			File home = user.getUserHome();
			// A user with no home gets an empty string and so is refused.
			String userHome = home != null ? home.getPath() : "";

			if (userHome != null && !"".equals(userHome))
			{
				Path cleanedHome = Paths.get(userHome).normalize();

				if (cleanedPath.startsWith(cleanedHome))
				{
					return;
				}
			}

			throw new InvalidFileException(" No access privilege.", path);
		}

		ArrayList<EditServerConfigForm$HomeBean> homes = ObsServer.getConfig().getUserHomes();
		Iterator<?> itHomes = homes.iterator();
		EditServerConfigForm$HomeBean home = null;
		String homePath = null;
		while (itHomes.hasNext())
		{
			home = (EditServerConfigForm$HomeBean)itHomes.next();
			homePath = home.getPath();
			if (homePath != null && !"".equals(homePath))
			{
				Path cleanedHome = Paths.get(homePath).normalize();

				if (cleanedPath.startsWith(cleanedHome))
				{
					return;
				}
			}
		}

		if (ObsServer.networkDrivePath != null)
		{
			File networkDrivePath = ObsServer.networkDrivePath;
			// The network drive is compared by its absolute, normalized path.
			if (networkDrivePath != null && cleanedPath.startsWith(Paths.get(networkDrivePath.getAbsolutePath()).normalize()))
			{
				return;
			}
		}

		// The system home is the last root checked before access is refused.
		String sysHome = Server.getConfig().getSystemHome();
		if (sysHome != null && !"".equals(sysHome))
		{
			Path cleanedHome = Paths.get(sysHome).normalize();

			if (cleanedPath.startsWith(cleanedHome))
			{
				return;
			}
		}

		throw new InvalidFileException(" No access privilege.", path);
	}

	/**
	 * Writes a zip with one entry holding the pretty-printed JSON. If that throws IOException, for
	 * example when the file is not valid JSON, it zips the raw file instead.
	 */
	private static void downloadFormattedJson(File f, OutputStream os, String fileName) throws IOException
	{
		try
		{
			ZipOutputStream zos = new ZipOutputStream(new BufferedOutput(os));
			zos.putNextEntry(new ZipEntry(fileName));

			writeFormattedJSON(f, zos);
		}
		catch (IOException e)
		{
			ZipUtil.zipFile(f, os, fileName);
		}
	}

	@SneakyThrows
	public static void writeFormattedJSON(File src, OutputStream os)
	{

		// A null source or stream writes nothing.
		if (src == null || os == null)
		{
			return;
		}

		// Reads the whole file into generic maps and lists, then writes it with the sorted,
		// four-space writer, so key order in the output can differ from the file.
		prettyJsonWriter.writeValue(os, jsonMapper.readValue(src, Object.class));
	}
}
