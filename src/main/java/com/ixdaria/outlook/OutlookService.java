/*
 * Calls the REST API for one mailbox to read exchange settings, export items, create import
 * sessions, import messages and list folders. With no executor, each public method runs its
 * package-private request method directly. Otherwise it hands executor.execute a supplier that
 * wraps the same method. CloudApiException passes through, and any other failure is rewrapped with
 * a "[method] Failed." prefix. The mailbox id is read once in the constructor outside basic mode
 * and fills the mailboxes segment of every admin/exchange path.
 */
package com.ixdaria.outlook;

import com.fasterxml.jackson.core.io.JsonStringEncoder;

import jakarta.ws.rs.core.MediaType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class OutlookService extends CloudRestService {
	protected final String userId;
	protected final String mailboxId;

	@SneakyThrows
	public OutlookService(AuthContext authContext, CloudConfig config, BaseTaskManager taskManager, String userId, boolean cacheEnabled, Executor executor, boolean flag) {
		super(authContext, config, taskManager, cacheEnabled, executor, flag);
		this.userId = userId;
		// Basic mode skips the settings request and leaves mailboxId null.
		if (config.isBasicMode()) {
			this.mailboxId = null;
		} else {
			try {
				// Outside basic mode, construction makes a network request; a failure surfaces as
				// CloudException, thrown unchecked through SneakyThrows.
				this.mailboxId = getExchangeSettings().getMailboxId();
			} catch (CloudApiException li) {
				throw new CloudException(li.getMessage(), li);
			}
		}
	}

	protected String mailboxPath() {
		// Example: userId abc gives users/abc; a null or empty userId gives me.
		if (userId != null && !userId.isEmpty()) {
			return "users/" + userId;
		}
		return "me";
	}

	public ExchangeSettings getExchangeSettings() throws CloudApiException {
		String s = "OutlookService.getExchangeSettings";
		String s1 = "[" + s + "] Failed. ";
		try {
			if (false) {
				throw (CloudApiException) null;
			}
			if (executor == null) {
				return fetchExchangeSettings();
			}
			return (ExchangeSettings) executor.execute(s, new ExchangeSettingsSupplier(this));
		} catch (CloudApiException li) {
			throw li;
		} catch (Throwable throwable) {
			throw new CloudApiException(s1 + throwable.getMessage(), throwable);
		}
	}

	ExchangeSettings fetchExchangeSettings() {
		String[] path = { "beta", mailboxPath(), "settings", "exchange" };
		return request(RequestMethod.GET, ExchangeSettings.class, null, apiBaseUrl, path);
	}

	public InputStream exportOutlookItems(Collection collection) throws CloudApiException {
		String s = "OutlookService.exportOutlookItems";
		String s1 = "[" + s + "] Failed. ";
		try {
			if (false) {
				throw (CloudApiException) null;
			}
			if (executor == null) {
				return postExportItems(collection);
			}
			return (InputStream) executor.execute(s, new ExportItemsSupplier(this, collection));
		} catch (CloudApiException li) {
			throw li;
		} catch (Throwable throwable) {
			throw new CloudApiException(s1 + throwable.getMessage(), throwable);
		}
	}

	InputStream postExportItems(Collection collection) {
		String[] path = { "beta", "admin", "exchange", "mailboxes", mailboxId, "exportItems" };
		// The body is the JSON object {"itemIds": [...]} built from the collection and encoded as
		// UTF-8.
		JSONObject json = new JSONObject().put("itemIds", collection);
		ByteArrayInputStream body = new ByteArrayInputStream(json.toString().getBytes(StandardCharsets.UTF_8));
		try {
			InputStream inputstream1 = request(RequestMethod.POST, InputStream.class, null, apiBaseUrl,
					path, null, null, body, MediaType.APPLICATION_JSON_TYPE);
			return inputstream1;
		} finally {
			IOUtils.closeQuietly(body, null);
		}
	}

	public ImportSession createImportSession() throws CloudApiException {
		String s = "OutlookService.createImportSession";
		String s1 = "[" + s + "] Failed. ";
		try {
			if (false) {
				throw (CloudApiException) null;
			}
			if (executor == null) {
				return postImportSession();
			}
			return (ImportSession) executor.execute(s, new ImportSessionSupplier(this));
		} catch (CloudApiException li) {
			throw li;
		} catch (Throwable throwable) {
			throw new CloudApiException(s1 + throwable.getMessage(), throwable);
		}
	}

	final ImportSession postImportSession() {
		String[] path = { "beta", "admin", "exchange", "mailboxes", mailboxId, "createImportSession" };
		return request(RequestMethod.POST, ImportSession.class, null, apiBaseUrl, path);
	}

	public ImportResult importMessage(String s, String s1, InputStream inputstream) throws CloudApiException {
		String s2 = "OutlookService.importMessage";
		String s3 = "[" + s2 + "] Failed. ";
		ByteArrayInputStream source;
		// Any other stream is first copied into a CachedInputStream, itself a
		// ByteArrayInputStream, so the body can be marked and read again; a copy failure becomes
		// CloudApiException.
		if (inputstream instanceof ByteArrayInputStream) {
			source = (ByteArrayInputStream) inputstream;
		} else {
			com.ixdaria.afc.io.CachedInputStream buffer = new com.ixdaria.afc.io.CachedInputStream(0xa00000, new java.io.File(getConfig().getTempPath()));
			try {
				buffer.consume(inputstream);
				source = buffer;
			} catch (IOException e) {
				throw new CloudApiException(s3 + e.getMessage(), e);
			}
		}
		// The executor's supplier gets both the raw source and this guarded wrapper. release in
		// the finally block runs whether either path returns or fails, and its IOException is
		// ignored.
		com.ixdaria.afc.io.GuardedInputStream cound = new com.ixdaria.afc.io.GuardedInputStream(source);
		try {
			if (false) {
				throw (CloudApiException) null;
			}
			// Without an executor the body is sent once and no mark is set.
			if (executor == null) {
				return postImportMessage(s, s1, cound);
			}
			// remember the start so the body can be replayed
			if (source.markSupported()) {
				source.mark(source.available());
			}
			return (ImportResult) executor.execute(s2, new ImportMessageSupplier(this, source, s, s1, cound));
		} catch (CloudApiException li) {
			throw li;
		} catch (Throwable throwable) {
			throw new CloudApiException(s3 + throwable.getMessage(), throwable);
		} finally {
			try {
				cound.release();
			} catch (IOException ignored) {
			}
		}
	}

	@SneakyThrows
	ImportResult postImportMessage(String s, String s1, InputStream inputstream) {
		// The JSON body is streamed as prefix, raw input, then suffix. Only the folder id is
		// escaped, for example a"b becomes a\"b. The input bytes go between the quotes of Data
		// unchanged, so they must already be valid JSON string content.
		String prefix = "{\"FolderId\":\"" +
				new String(JsonStringEncoder.getInstance().quoteAsString(s1)) + "\",\"Mode\":\"create\",\"Data\":\"";
		InputStream prefixInput = new ByteArrayInputStream(prefix.getBytes(StandardCharsets.UTF_8));
		byte[] suffixBytes = "\"}".getBytes(StandardCharsets.UTF_8);
		InputStream suffixInput = new ByteArrayInputStream(suffixBytes);
		SequenceInputStream cound = new SequenceInputStream(Collections.enumeration(Arrays.asList(prefixInput, inputstream, suffixInput)));
		try {
			// Here the first argument s is the request URL, used where other calls pass
			// apiBaseUrl.
			ImportResult cloudresult = request(RequestMethod.POST, ImportResult.class, null, s,
					null, null, null, cound, MediaType.APPLICATION_JSON_TYPE,
					null, true);
			return cloudresult;
		} finally {
			// Closing the sequence also closes its remaining component streams, including the
			// caller's input.
			cound.close();
		}
	}

	public FolderPager getFolderList(String s) {
		// Returns a pager bound to this service and folder type s.
		return new FolderPagerByType(this, s);
	}

	FolderPage fetchFolders(String s, int i) {
		String[] path = { "beta", "admin", "exchange", "mailboxes", mailboxId, "folders" };
		Map params = new HashMap();
		if (s != null && !s.isEmpty()) {
			// Single quotes are doubled for the filter literal, so it's becomes type eq 'it''s'; a
			// null or empty type sends no filter.
			params.put("$filter", "type eq '" + s.replace("'", "''") + "'");
		}
		params.put("$select", "id,displayName,type,wellKnownName");
		applyDefaultQuery(params);
		// The offset is sent as $skip only when positive, so 0 or a negative value sends no $skip.
		if (i > 0) {
			params.put("$skip", i);
		}
		return request(RequestMethod.GET, FolderPage.class, null, apiBaseUrl, path,
				params);
	}

	public FolderPager getChildFolderList(String s) {
		return new ChildFolderPager(this, s);
	}

	FolderPage fetchChildFolders(String s, int i) {
		// Same query as fetchFolders but with no type filter, under the given folder's
		// childFolders path.
		String[] path = { "beta", "admin", "exchange", "mailboxes", mailboxId, "folders", s, "childFolders" };
		Map params = new HashMap();
		params.put("$select", "id,displayName,type,wellKnownName");
		applyDefaultQuery(params);
		if (i > 0) {
			params.put("$skip", i);
		}
		return request(RequestMethod.GET, FolderPage.class, null, apiBaseUrl, path,
				params);
	}
}
