/*
 * Defines the column layout and two fixed views of a server-settings list table backed by
 * BOCResponseTable. Twelve static column specs, numbered 0 to 11, are gathered in columnSpecs and
 * wrapped into Column entries by generalView and brandingView; ListServerSettingsBean picks one of
 * these two views by location. Every view goes through the one constructor, which fixes the table,
 * and newView lets the base class build further views the same way. Static fields are initialised
 * in textual order, so the specs must stay above the arrays and views that reference them.
 */
package com.ixdaria.cbs.system.config.system;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$DataType;
import com.ixdaria.atl.jsp.IConstant$Format;
import com.ixdaria.atl.jsp.IConstant$SortOrder;
import com.ixdaria.atl.jsp.IConstant$UIComponent;
import com.ixdaria.atl.jsp.LabelInfo;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;

import java.util.ArrayList;

public class ServerSettingView extends View<ServerSettingView, IConstant$Criteria>
{
    /**
     * Hidden column; in both views it is the only query column and the only one that cannot be
     * edited in the list.
     */
    public static final IConstant$ColumnSpec idColumn = new IConstant$ColumnSpec(
			/* iId            */ 0L,
			/* sLabelName     */ "ID",
			/* sTitlePropName */ "jsp.system.config.emailServerSettings.ID",
			/* iDataType      */ IConstant$DataType.LONG,
			/* aiValidSorts   */ new IConstant$SortOrder[]
			{
				IConstant$SortOrder.ASCEND,
				IConstant$SortOrder.DESCEND
			},
			/* iFormat        */ IConstant$Format.PLAIN,
			/* iUIComponent   */ IConstant$UIComponent.HIDDEN,
			/* iComparator    */ NUMBER_LOGICAL_COMPARATOR,
			/* sHelpLink      */ null,
			/* sAltKeyList    */ null,
			/* labelText      */ new LabelInfo("jsp.system.config.emailServerSettings.ID", null)
		);
	
		/**
		 * From here on every spec uses a TEXT component; all twelve declare LONG type and
		 * NUMBER_LOGICAL_COMPARATOR, so sorting on any column, this one included, goes through the
		 * numeric comparator.
		 */
		public static final IConstant$ColumnSpec ipColumn = new IConstant$ColumnSpec(
			/* iId            */ 1L,
			/* sLabelName     */ "IP",
			/* sTitlePropName */ "jsp.system.config.emailServerSettings.HostName",
			/* iDataType      */ IConstant$DataType.LONG,
			/* aiValidSorts   */ new IConstant$SortOrder[]
				{
					IConstant$SortOrder.ASCEND,
					IConstant$SortOrder.DESCEND
				},
			/* iFormat        */ IConstant$Format.PLAIN,
			/* iUIComponent   */ IConstant$UIComponent.TEXT,
			/* iComparator    */ NUMBER_LOGICAL_COMPARATOR,
			/* sHelpLink      */ null,
			/* sAltKeyList    */ null,
			/* labelText      */ new LabelInfo("jsp.system.config.serverSettings.Ip", null)
		);
	
		/**
		 * The iId values run from 0 to 11 in the same order as columnSpecs, so index i of that
		 * array holds the spec with id i; keep this pairing when a column is added.
		 */
		public static final IConstant$ColumnSpec portColumn = new IConstant$ColumnSpec(
			/* iId            */ 2L,
			/* sLabelName     */ "Port",
			/* sTitlePropName */ "jsp.system.config.serverSettings.Port",
			/* iDataType      */ IConstant$DataType.LONG,
			/* aiValidSorts   */ new IConstant$SortOrder[]
				{
					IConstant$SortOrder.ASCEND,
					IConstant$SortOrder.DESCEND
				},
			/* iFormat        */ IConstant$Format.PLAIN,
			/* iUIComponent   */ IConstant$UIComponent.TEXT,
			/* iComparator    */ NUMBER_LOGICAL_COMPARATOR,
			/* sHelpLink      */ null,
			/* sAltKeyList    */ null,
			/* labelText      */ new LabelInfo("jsp.system.config.serverSettings.Port", null)
		);
	
		public static final IConstant$ColumnSpec protocolColumn = new IConstant$ColumnSpec(
			/* iId            */ 3L,
			/* sLabelName     */ "Protocol",
			/* sTitlePropName */ "jsp.system.config.serverSettings.Protocol",
			/* iDataType      */ IConstant$DataType.LONG,
			/* aiValidSorts   */ new IConstant$SortOrder[]
				{
					IConstant$SortOrder.ASCEND,
					IConstant$SortOrder.DESCEND
				},
			/* iFormat        */ IConstant$Format.PLAIN,
			/* iUIComponent   */ IConstant$UIComponent.TEXT,
			/* iComparator    */ NUMBER_LOGICAL_COMPARATOR,
			/* sHelpLink      */ null,
			/* sAltKeyList    */ null,
			/* labelText      */ new LabelInfo("jsp.system.config.serverSettings.Protocol", null)
		);
	
		public static final IConstant$ColumnSpec maxThreadsColumn = new IConstant$ColumnSpec(
			/* iId            */ 4L,
			/* sLabelName     */ "MaxThreads",
			/* sTitlePropName */ "jsp.system.config.serverSettings.MaxThreads",
			/* iDataType      */ IConstant$DataType.LONG,
			/* aiValidSorts   */ new IConstant$SortOrder[]
				{
					IConstant$SortOrder.ASCEND,
					IConstant$SortOrder.DESCEND
				},
			/* iFormat        */ IConstant$Format.PLAIN,
			/* iUIComponent   */ IConstant$UIComponent.TEXT,
			/* iComparator    */ NUMBER_LOGICAL_COMPARATOR,
			/* sHelpLink      */ null,
			/* sAltKeyList    */ null,
			/* labelText      */ new LabelInfo("jsp.system.config.serverSettings.MaxThreads", null)
		);
	
		public static final IConstant$ColumnSpec maxConnectionColumn = new IConstant$ColumnSpec(
			/* iId            */ 5L,
			/* sLabelName     */ "MaxConnection",
			/* sTitlePropName */ "jsp.system.config.serverSettings.MaxConnection",
			/* iDataType      */ IConstant$DataType.LONG,
			/* aiValidSorts   */ new IConstant$SortOrder[]
				{
					IConstant$SortOrder.ASCEND,
					IConstant$SortOrder.DESCEND
				},
			/* iFormat        */ IConstant$Format.PLAIN,
			/* iUIComponent   */ IConstant$UIComponent.TEXT,
			/* iComparator    */ NUMBER_LOGICAL_COMPARATOR,
			/* sHelpLink      */ null,
			/* sAltKeyList    */ null,
			/* labelText      */ new LabelInfo("jsp.system.config.serverSettings.MaxConnection", null)
		);
	
		public static final IConstant$ColumnSpec connectionTimeoutColumn = new IConstant$ColumnSpec(
			/* iId            */ 6L,
			/* sLabelName     */ "ConnectionTimeout",
			/* sTitlePropName */ "jsp.system.config.serverSettings.ConnectionTimeout",
			/* iDataType      */ IConstant$DataType.LONG,
			/* aiValidSorts   */ new IConstant$SortOrder[]
				{
					IConstant$SortOrder.ASCEND,
					IConstant$SortOrder.DESCEND
				},
			/* iFormat        */ IConstant$Format.PLAIN,
			/* iUIComponent   */ IConstant$UIComponent.TEXT,
			/* iComparator    */ NUMBER_LOGICAL_COMPARATOR,
			/* sHelpLink      */ null,
			/* sAltKeyList    */ null,
			/* labelText      */ new LabelInfo("jsp.system.config.serverSettings.ConnectionTimeout", null)
		);
	
		public static final IConstant$ColumnSpec connectionUploadTimeoutColumn = new IConstant$ColumnSpec(
			/* iId            */ 7L,
			/* sLabelName     */ "ConnectionUploadTimeout",
			/* sTitlePropName */ "jsp.system.config.serverSettings.ConnectionUploadTimeout",
			/* iDataType      */ IConstant$DataType.LONG,
			/* aiValidSorts   */ new IConstant$SortOrder[]
				{
					IConstant$SortOrder.ASCEND,
					IConstant$SortOrder.DESCEND
				},
			/* iFormat        */ IConstant$Format.PLAIN,
			/* iUIComponent   */ IConstant$UIComponent.TEXT,
			/* iComparator    */ NUMBER_LOGICAL_COMPARATOR,
			/* sHelpLink      */ null,
			/* sAltKeyList    */ null,
			/* labelText      */ new LabelInfo("jsp.system.config.serverSettings.ConnectionUploadTimeout", null)
		);
	
		public static final IConstant$ColumnSpec maxKeepAliveRequestColumn = new IConstant$ColumnSpec(
			/* iId            */ 8L,
			/* sLabelName     */ "MaxKeepAliveRequest",
			/* sTitlePropName */ "jsp.system.config.serverSettings.MaxKeepAliveRequest",
			/* iDataType      */ IConstant$DataType.LONG,
			/* aiValidSorts   */ new IConstant$SortOrder[]
				{
					IConstant$SortOrder.ASCEND,
					IConstant$SortOrder.DESCEND
				},
			/* iFormat        */ IConstant$Format.PLAIN,
			/* iUIComponent   */ IConstant$UIComponent.TEXT,
			/* iComparator    */ NUMBER_LOGICAL_COMPARATOR,
			/* sHelpLink      */ null,
			/* sAltKeyList    */ null,
			/* labelText      */ new LabelInfo("jsp.system.config.serverSettings.MaxKeepAliveRequest", null)
		);
	
		/**
		 * The receive and transmit buffer columns appear only in generalView; brandingView leaves
		 * both out.
		 */
		public static final IConstant$ColumnSpec rxBufSizeColumn = new IConstant$ColumnSpec(
			/* iId            */ 9L,
			/* sLabelName     */ "RxBufSize",
			/* sTitlePropName */ "jsp.system.config.serverSettings.RxBufSize",
			/* iDataType      */ IConstant$DataType.LONG,
			/* aiValidSorts   */ new IConstant$SortOrder[]
				{
					IConstant$SortOrder.ASCEND,
					IConstant$SortOrder.DESCEND
				},
			/* iFormat        */ IConstant$Format.PLAIN,
			/* iUIComponent   */ IConstant$UIComponent.TEXT,
			/* iComparator    */ NUMBER_LOGICAL_COMPARATOR,
			/* sHelpLink      */ null,
			/* sAltKeyList    */ null,
			/* labelText      */ new LabelInfo("jsp.system.config.serverSettings.RxBufSize", null)
		);
	
		public static final IConstant$ColumnSpec txBufSizeColumn = new IConstant$ColumnSpec(
			/* iId            */ 10L,
			/* sLabelName     */ "TxBufSize",
			/* sTitlePropName */ "jsp.system.config.serverSettings.TxBufSize",
			/* iDataType      */ IConstant$DataType.LONG,
			/* aiValidSorts   */ new IConstant$SortOrder[]
				{
					IConstant$SortOrder.ASCEND,
					IConstant$SortOrder.DESCEND
				},
			/* iFormat        */ IConstant$Format.PLAIN,
			/* iUIComponent   */ IConstant$UIComponent.TEXT,
			/* iComparator    */ NUMBER_LOGICAL_COMPARATOR,
			/* sHelpLink      */ null,
			/* sAltKeyList    */ null,
			/* labelText      */ new LabelInfo("jsp.system.config.serverSettings.TxBufSize", null)
		);
	
		/**
		 * Last column in both views and last entry in columnSpecs.
		 */
		public static final IConstant$ColumnSpec sslCertificateColumn = new IConstant$ColumnSpec(
			/* iId            */ 11L,
			/* sLabelName     */ "SslCertificate",
			/* sTitlePropName */ "jsp.system.config.serverSettings.SslCertificate",
			/* iDataType      */ IConstant$DataType.LONG,
			/* aiValidSorts   */ new IConstant$SortOrder[]
				{
					IConstant$SortOrder.ASCEND,
					IConstant$SortOrder.DESCEND
				},
			/* iFormat        */ IConstant$Format.PLAIN,
			/* iUIComponent   */ IConstant$UIComponent.TEXT,
			/* iComparator    */ NUMBER_LOGICAL_COMPARATOR,
			/* sHelpLink      */ null,
			/* sAltKeyList    */ null,
			/* labelText      */ new LabelInfo("jsp.system.config.serverSettings.SslCertificate", null)
		);
	
		/**
		 * getColumnsSpec returns this same array for every view, brandingView included, even
		 * though that view lists only ten of these twelve specs.
		 */
		public static final IConstant$ColumnSpec[] columnSpecs =
		{
		    idColumn,
		    ipColumn,
		    portColumn,
		    protocolColumn,
		    maxThreadsColumn,
		    maxConnectionColumn,
		    connectionTimeoutColumn,
		    connectionUploadTimeoutColumn,
		    maxKeepAliveRequestColumn,
		    rxBufSizeColumn,
		    txBufSizeColumn,
		    sslCertificateColumn
		}; // End of columnSpecs[].
	
		/**
		 * Lists all twelve columns in columnSpecs order, so its id is the negated next value of
		 * SEQ, and it differs from brandingView's as long as SEQ.next yields distinct values.
		 */
		public static final ServerSettingView generalView = new ServerSettingView(
			/* idViewID        */ -SEQ.next(),
			/* sViewName       */ "",
			/* iItemsPerPage   */ DEFAULT_ITEMS_PER_LOG_PAGE,
			/* criteriaSet     */ null,
			/* sAccessLevel    */ "PUBLIC_ACCESS",
			/* bIsVisible      */ true,
			/* bIsEditable     */ true,
			/* listColumns     */

			new IConstant$Column(
			    idColumn,
				/* bListEditable   */ false,
				/* bIsQueryColumn  */ true
			),
			
			new IConstant$Column(
			    ipColumn,
				/* bListEditable   */ true,
				/* bIsQueryColumn  */ false
			),
			
			new IConstant$Column(
			    portColumn,
				/* bListEditable   */ true,
				/* bIsQueryColumn  */ false
			),
			
			new IConstant$Column(
			    protocolColumn,
				/* bListEditable   */ true,
				/* bIsQueryColumn  */ false
			),
			
			new IConstant$Column(
			    maxThreadsColumn,
				/* bListEditable   */ true,
				/* bIsQueryColumn  */ false
			),
			
			new IConstant$Column(
				maxConnectionColumn,
				/* bListEditable   */ true,
				/* bIsQueryColumn  */ false
			),
			
			new IConstant$Column(
				connectionTimeoutColumn,
				/* bListEditable   */ true,
				/* bIsQueryColumn  */ false
			),
			
			new IConstant$Column(
				connectionUploadTimeoutColumn,
				/* bListEditable   */ true,
				/* bIsQueryColumn  */ false
			),
			
			new IConstant$Column(
				maxKeepAliveRequestColumn,
				/* bListEditable   */ true,
				/* bIsQueryColumn  */ false
			),
			
			new IConstant$Column(
				rxBufSizeColumn,
				/* bListEditable   */ true,
				/* bIsQueryColumn  */ false
			),
			
			new IConstant$Column(
			    txBufSizeColumn,
				/* bListEditable   */ true,
				/* bIsQueryColumn  */ false
			),
			
			new IConstant$Column(
				sslCertificateColumn,
				/* bListEditable   */ true,
				/* bIsQueryColumn  */ false
		    )
		    
		); // End of generalView

	    /**
	     * Same settings as generalView but with ten columns, because rxBufSize and txBufSize are
	     * skipped; ListServerSettingsBean uses it for every location other than GENERAL.
	     */
	    public static final ServerSettingView brandingView = new ServerSettingView(
				/* idViewID        */ -SEQ.next(),
				/* sViewName       */ "",
				/* iItemsPerPage   */ DEFAULT_ITEMS_PER_LOG_PAGE,
				/* criteriaSet     */ null,
				/* sAccessLevel    */ "PUBLIC_ACCESS",
				/* bIsVisible      */ true,
				/* bIsEditable     */ true,
				/* listColumns     */

				new IConstant$Column(
					idColumn,
					/* bListEditable   */ false,
					/* bIsQueryColumn  */ true
				),
				
				new IConstant$Column(
					ipColumn,
					/* bListEditable   */ true,
					/* bIsQueryColumn  */ false
				),
				
				new IConstant$Column(
					portColumn,
					/* bListEditable   */ true,
					/* bIsQueryColumn  */ false
				),
				
				new IConstant$Column(
					protocolColumn,
					/* bListEditable   */ true,
					/* bIsQueryColumn  */ false
				),
				
				new IConstant$Column(
					maxThreadsColumn,
					/* bListEditable   */ true,
					/* bIsQueryColumn  */ false
				),
				
				new IConstant$Column(
					maxConnectionColumn,
					/* bListEditable   */ true,
					/* bIsQueryColumn  */ false
				),
				
				new IConstant$Column(
					connectionTimeoutColumn,
					/* bListEditable   */ true,
					/* bIsQueryColumn  */ false
				),
				
				new IConstant$Column(
					connectionUploadTimeoutColumn,
					/* bListEditable   */ true,
					/* bIsQueryColumn  */ false
				),
				
				new IConstant$Column(
					maxKeepAliveRequestColumn,
					/* bListEditable   */ true,
					/* bIsQueryColumn  */ false
				),
				
				new IConstant$Column(
					sslCertificateColumn,
					/* bListEditable   */ true,
					/* bIsQueryColumn  */ false
			    )
			); // End of brandingView
	    
		/**
		 * The varargs column list lets the static views write their columns inline, while newView
		 * passes an existing array straight into the same parameter.
		 */
		public ServerSettingView (
				long idViewId,
				String sViewName,
				int iItemsPerPage,
				IConstant$Criteria criteria,
				String sAccessLevel,
				boolean bIsVisible,
				boolean bIsEditable,
				IConstant$Column ... listColumns)
			{
				// The base constructor takes its arguments in another order: the table is inserted
				// third and the columns move ahead of the access level. The table is fixed as
				// BOCResponseTable, the same name getTableName returns, so the two must change
				// together.
				super(
						idViewId,
						sViewName,
						new StringSQL("BOCResponseTable"),
						iItemsPerPage,
						criteria,
						listColumns,
						sAccessLevel,
						bIsVisible,
						bIsEditable);
			}
	    
	    /**
	     * Returns the shared empty noViews array, so no view is listed here; generalView and
	     * brandingView are reached only through their static fields.
	     */
	    public ServerSettingView[] getViews() {
            return noViews;
        }
	    
        public String getTableName() {
            return "BOCResponseTable";
        }
        
        /**
         * Returns the static array itself, so a change made through it is seen by every view.
         */
        public IConstant$ColumnSpec[] getColumnsSpec() {
            return columnSpecs;
        }
	    
        /**
         * Rebuilds through the public constructor, so any view the base class makes this way is
         * also tied to BOCResponseTable.
         */
        @Override
		protected ServerSettingView newView(
				long idViewId,
				String sViewName,
				String sViewBaseName,
				int iItemsPerPage,
				IConstant$Criteria criteria,
				String sAccessLevel,
				boolean bIsVisible,
				boolean bIsEditable,
				IConstant$Criteria dependencyCriteria,
				IConstant$Column[] aColumnList)
		{
			return new ServerSettingView(
					idViewId, sViewName, iItemsPerPage,
					criteria, sAccessLevel, bIsVisible,
					bIsEditable, aColumnList);		
					
		} // End of newView(...).
	    
	    /**
	     * Assigned after generalView and brandingView in textual order, so it has to stay above
	     * any static field that reads it, as viewList does.
	     */
	    public final static ServerSettingView[] noViews = new ServerSettingView[] {};

	    /**
	     * Built from noViews, so it starts as an empty list.
	     */
	    public final static ArrayList<ServerSettingView> viewList = toArrayList(noViews);
	    
        /**
         * Delegates to getViews, so the default views are the empty noViews array as well.
         */
        @Override
        public View[] getDefaultViews() {
            return getViews();
        }
	    
	}// End of Class ServerSettingView.
