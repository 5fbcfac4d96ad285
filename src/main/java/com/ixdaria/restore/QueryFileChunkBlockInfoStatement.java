/*
 * Chooses among three file queries by the params' parent and share flags, creating each on first
 * use and keeping it until close. Share without parent gives the V2 by-block query, share with
 * parent gives the whole-file-data query, and no share gives the by-chunk query. close closes and
 * clears each query that was created.
 */
package com.ixdaria.restore;

/**
 * The factory class helps to wrap the creations of MapStatement between V2 and V3 files.
 *
 */
public class QueryFileChunkBlockInfoStatement extends StatementFactory
{
    public QueryFileChunkBlockInfoStatement()
    {
    }

    // ---------------------------------------------------
    // Inherit Methods

    public void close()
    {
        if (this.v2Statement != null)
        {
            this.v2Statement.close();
            this.v2Statement = null;
        }

        if (this.v3Statement != null)
        {
            this.v3Statement.close();
            this.v3Statement = null;
        }

        if (this.v3ShareStatement != null)
        {
            this.v3ShareStatement.close();
            this.v3ShareStatement = null;
        }
    }

    public MappedStatement getStatement(FileChunkBlockParams r)
    {
        // The order of the tests matters: the first branch takes share-only, so the second sees
        // share with parent set. For example, parent=false, share=true gives V2; parent=true,
        // share=true gives whole data; share=false gives by chunk whatever parent is.
        if (!r.parent && r.share)
        {
            if (this.v2Statement == null)
            {
                this.v2Statement = new QueryFileByBlockInfoV2SQL();
            }
            return this.v2Statement;
        }
        else if (r.share)
        {
            if (this.v3ShareStatement == null)
            {
                this.v3ShareStatement = new QueryFileByWholeDataSQL();
            }
            return this.v3ShareStatement;
        }
        else
        {
            if (this.v3Statement == null)
            {
                this.v3Statement = new QueryFileByChunkSQL();
            }
            return this.v3Statement;
        }
    }

    public String toString()
    {
        StringBuffer text = new StringBuffer();
        text.append("[QueryFileChunkBlockInfoSQL.Statement] ");
        // The null marker is printed only when none of the three queries has been created yet.
        if (this.v2Statement == null && this.v3Statement == null && this.v3ShareStatement == null)
        {
            text.append("PreparedStatement is null");
        }
        else
        {
            if (this.v2Statement != null)
            {
                text.append("[pspV2] ");
                text.append(this.v2Statement.toString());
            }
            if (this.v3Statement != null)
            {
                text.append("[pspV3] ");
                text.append(this.v3Statement.toString());
            }
            if (this.v3ShareStatement != null)
            {
                text.append("[pspV3Share] ");
                text.append(this.v3ShareStatement.toString());
            }
        }

        return text.toString();
    }

	// ----------------------------------------------------------------------
	// Inherit Methods

    @Override
    public MappedStatement createStatement(SqlParams r)
    {
        // Params of any other type make this cast throw ClassCastException.
        return getStatement((FileChunkBlockParams) r);
    }

    private QueryFileByBlockInfoV2SQL v2Statement = null;
	private QueryFileByChunkSQL v3Statement = null;
	private QueryFileByWholeDataSQL v3ShareStatement = null;

}
