/*
 * Hands out one of two chunk block queries for V3 data, chosen by the params' shared flag: shared
 * blocks read their rows from wholeFileData, others from chunk. Each query is created on first use
 * and reused until close. close closes both and clears them, so a later call creates fresh ones.
 */
package com.ixdaria.restore;

/**
 * The statement factory for loading the chunk block info of V3 data files,
 * with shared and not shared blocks.
 * 
 *
 */
public class QueryChunkBlockInfoV3Statement extends StatementFactory
{
    public void close()
    {
        if (this.shareStatement != null)
        {
            this.shareStatement.close();
            this.shareStatement = null;
        }
        if (this.notShareStatement != null)
        {
            this.notShareStatement.close();
            this.notShareStatement = null;
        }
    }

    public MappedStatement getStatement(V3ChunkBlockParams r)
    {
        // For example, shared=true returns QueryWholeFileBlockInfoSQL and shared=false returns
        // QueryChunkBlockInfoNotSharedSQL; both bind the job, block sequence and chunk number.
        if (r.shared)
        {
            if (this.shareStatement == null)
            {
                this.shareStatement = new QueryWholeFileBlockInfoSQL();
            }
            return this.shareStatement;
        }
        else
        {
            if (this.notShareStatement == null)
            {
                this.notShareStatement = new QueryChunkBlockInfoNotSharedSQL();
            }
            return this.notShareStatement;
        }
    }

    public String toString()
    {
        StringBuffer text = new StringBuffer();
        text.append("[QueryChunkBlockInfoSQL.V3Statement] ");
        // Only the queries created so far are listed, each tagged with its kind; the null marker
        // appears only when neither exists.
        if (this.shareStatement == null && this.notShareStatement == null)
        {
            text.append("PreparedStatement is null");
        }
        else
        {
            if (this.shareStatement != null)
            {
                text.append("[pspV3Share] ");
                text.append(this.shareStatement.toString());
            }
            if (this.notShareStatement != null)
            {
                text.append("[pspV3NotShare] ");
                text.append(this.notShareStatement.toString());
            }
        }

        return text.toString();
    }

	// ----------------------------------------------------------------------
	// Inherit Methods

    @Override
    public MappedStatement createStatement(SqlParams r)
    {
        // Passing params of any other type throws ClassCastException at this cast.
        return getStatement((V3ChunkBlockParams) r);
    }

    private QueryWholeFileBlockInfoSQL shareStatement = null;
	private QueryChunkBlockInfoNotSharedSQL notShareStatement = null;

}
