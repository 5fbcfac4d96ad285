/*
 * Base for listings built from an OutlookDeltaSource. load reads every attribute from the source
 * and merges repeats of the same key in a temporary collection. It then adds the items that
 * survive to the inherited options list and stores the source's new delta token. A 4xx API failure
 * restarts the read as a resync, with the token cleared.
 */
package com.ixdaria.outlook;

import com.ixdaria.afc.util.ExceptionUtil;

import java.sql.SQLException;
import java.util.Iterator;

public abstract class OutlookAttributeIterator extends ListResult implements OutlookComponent, DeltaResult
{
	protected String deltaToken;

	protected boolean resync = false;

	public OutlookAttributeIterator( String sakeyspace, String s, String deltaToken, TaskContext taskcontext, Class oclass )
	{
		super( sakeyspace, s, taskcontext, false, false, oclass, 64 );
		this.deltaToken = deltaToken;
	}

	public OutlookAttributeIterator(String uniqueIdSakeyspace, String idsakeyspace, String localdir, TaskContext taskcontext, Class counterClass, boolean fullPath, boolean formalPath, ListOptions attributeCollect, ListRequest attributeCollector, boolean checknew, String deltaToken, boolean resync)
	{
		super(uniqueIdSakeyspace, idsakeyspace, localdir, taskcontext, counterClass, fullPath, formalPath, attributeCollect, attributeCollector, checknew);
		this.deltaToken = deltaToken;
		this.resync = resync;
	}

	public String getDeltaToken()
	{
		return deltaToken;
	}

	@Override
	public boolean isResync()
	{
		return resync;
	}

	protected void load( OutlookDeltaSource s ) throws CloudApiException, SQLException
	{
		// The temporary collection only lives for this call: release in the outer finally frees it
		// on every exit path, including failures.
		ListOptions oattribcoll = taskContext.getListFactory().create( OutlookAttributeEntry.class, 512 );
		try
		{
			int iResyncCount = 0;
			// iResyncCount passes the check at 0, 1 and 2, rising to 3, so three restarts are
			// allowed and the fourth qualifying failure throws.
			int iResyncMax = 3;
			for( ;( true ); /**/)
			{
				try
				{	
					Iterator iSRIIt = s.iterateAttributes();
					while( iSRIIt.hasNext() )
					{
						DeltaItem oItem = (DeltaItem)iSRIIt.next();

						OutlookAttributeEntry oOutlookAttributeEntry = new OutlookAttributeEntry( oItem );
						// A fresh entry carrying the same key is used as the probe to find an
						// entry added earlier in this pass.
						OutlookAttributeEntry oOutlookAttributeEntry1 = (OutlookAttributeEntry)oattribcoll.find( oOutlookAttributeEntry );
						if( oOutlookAttributeEntry1 == null )
						{
							oattribcoll.add( oOutlookAttributeEntry );
						}
						else
						{
							// The newer item replaces the stored one, but the first-seen state is
							// kept, so a key first created and later deleted is filtered out at
							// 914.
							oOutlookAttributeEntry1.setItem( oItem );
							oattribcoll.replace( oOutlookAttributeEntry1, oOutlookAttributeEntry1 );
						}
					}
					break; // *** No CloudApiException thrown, break the loop.
				}
				catch( RuntimeException oRuntimeException )
				{
					// Only a CloudApiException found through ExceptionUtil.findCause can trigger a
					// resync; any other runtime failure is rethrown unchanged.
					Throwable oThrowable = ExceptionUtil.findCause( oRuntimeException, CloudApiException.class );
					if( oThrowable instanceof CloudApiException )
					{
						CloudApiException oCloudApiException = (CloudApiException)oThrowable;
						// *** If CloudApiException, check further if it need to resync:
						// *** The HTTP status code of the CloudApiException should be 4xx
						int iHttpStatusCode = oCloudApiException.getStatusCode();
						// The range 400 to 410 is inclusive. For example, 404 restarts the read,
						// while 429 or 500 falls through to the rethrow.
						if( iHttpStatusCode >= 400 && iHttpStatusCode <= 410 )
						{
							if( iResyncCount >= iResyncMax )
							{
								throw new CloudApiException( "[OutlookAttributeIterator.load] Maximum resync count reached, " + oCloudApiException, oRuntimeException );
							}
							taskContext.getExecutor().logMessage( "Resynchronize folder '" + parentPath + "' (Attempt " + ( ++iResyncCount ) + ")" );
							resync = true;
							deltaToken = null;
							// Clearing drops entries gathered before the failure, so the restarted
							// pass builds the collection from scratch, with resync set and
							// deltaToken null.
							oattribcoll.clear();
							continue;
						}
						else
						{
							throw oRuntimeException;
						}
					}
					else
					{
						throw oRuntimeException;
					}
				}
			}
			ListRequest olres = oattribcoll.listAll();
			try
			{
				for( ; olres.hasNext(); )
				{
					DeltaItem oItem = ((OutlookAttributeEntry)olres.next()).getItem();

					// A null item is one that was created and deleted within the same delta, so
					// nothing is added for it.
					if( oItem == null )
					{
						continue;
					}

					ItemInfo oitemattrib = s.createAttribute( oItem );
					prepareEntry( oitemattrib );
					options.add( oitemattrib );
				}
			}
			finally
			{
				olres.close();
			}

			// The token is read only after every entry has been added. If load throws first,
			// deltaToken keeps its earlier value, or null after a resync.
			deltaToken = s.getDeltaToken();
		}
		finally
		{
			oattribcoll.release();
		}
	}
}
