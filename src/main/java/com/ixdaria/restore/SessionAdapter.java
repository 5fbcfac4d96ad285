/*
 * Implements the cache listener by delegating to a RestoreSession. Matching and acceptance use the
 * session's options, and every log call goes to the session's logger.
 */
package com.ixdaria.restore;

public class SessionAdapter implements RestoreCacheListener 
{
	protected RestoreSession session;
	
	public SessionAdapter(RestoreSession session)
	{
		this.session = session;
	}
	
	/**
	 * A null or empty expression matches every row. Otherwise the index evaluates the expression
	 * against the row's type, job and name.
	 */
	@Override
	public boolean matches(FileChunkRow chunk, BackupIndex index)
	{
		String expr = this.session.options.getExpression();
		if (expr == null || "".equals(expr)) {
			return true;
		}
		return index.matchExpression(expr, chunk.getType(), chunk.getBackupInJob(), chunk.getName());
	}
	
	@Override
	public boolean acceptsRecord(FileChunkRow row)
	{
		FileRecord fr = new FileRecord(row.getPath(), row.getName(), row.getType(), row.getExtType());
		return this.session.options.accepts(fr);
	}
	
	@Override
	public void logDebug(String debugMsg)
	{
		this.session.logger.debug(debugMsg);
	}
	
	@Override
	public void logDetail(String detailMsg, String prefix)
	{
		this.session.logger.detail(detailMsg, prefix, -1);
	}
	
	/**
	 * Without a positive start time nothing is timed and -1 is returned. With a start of 1000 and
	 * a clock reading of 1250, the message gains " (Time: 250ms)" and 1250 is returned.
	 */
	@Override
	public long logElapsed(String detailMsg, long startTime, Object sourceObj)
	{
		long endTime = -1L;
		if (startTime > 0L) {
			endTime = System.currentTimeMillis();
			detailMsg += " (Time: " + (endTime - startTime) + "ms)";
		}
		logMessage(detailMsg, sourceObj);
		return endTime;
	}

	@Override
	public void logMessage(String msg, Object sourceObj)
	{
		logError(msg, null, sourceObj);
	}

	/**
	 * Puts the source object's toString first when the object is not null and appends the full
	 * stack trace when an error is given. logMessage calls this with no error.
	 */
	@Override
	public void logError(String msg, Throwable err, Object sourceObj)
	{
		String logMsg = sourceObj != null ? sourceObj.toString() : "";
		logMsg += msg;
		if (err != null) {
			logMsg += ". Error=" + DebugLog.getStackTraceString(err);
		}
		this.session.logger.message(logMsg);
	}

	@Override
	public boolean isEnabled()
	{
		return this.session.isEnabled();
	}
}
