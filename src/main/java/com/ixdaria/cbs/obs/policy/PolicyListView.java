/*
 * Defines the columns and three preset list views for policy listings over the BOCResponseTable
 * source, as a View subclass. Static setup runs in two blocks. The first builds the three column
 * specs and the columnSpecs array, and the second builds the backup-user, system-user and billing
 * views from those specs. The framework then reaches the class through getColumnsSpec,
 * getTableName and the factory pair newView/createView. listViews, getViewArray and
 * getDefaultViews hand back viewList or emptyViews, and viewList is itself built from emptyViews.
 */
package com.ixdaria.cbs.obs.policy;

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

import java.sql.Connection;
import java.util.ArrayList;

/**
 * List view of policies with ID, name and owner columns.
 */
public class PolicyListView extends View<PolicyListView, IConstant$Criteria>
{
	/**
	 * The first constructor argument of each spec below (0, 1, 2) equals that spec's position in
	 * columnSpecs.
	 */
	public static final IConstant$ColumnSpec idColumnSpec; 
	public static final IConstant$ColumnSpec nameColumnSpec; 
	public static final IConstant$ColumnSpec ownerColumnSpec;

	/**
	 * Returned by getColumnsSpec, in the order id, name, owner.
	 */
	public static final IConstant$ColumnSpec[] columnSpecs;

	/**
	 * This block must stay ahead of the view block. Static initializers run in textual order, and
	 * the views read these blank finals, so swapping the blocks would not compile.
	 */
	static
	{
		// ID is a LONG that uses the HIDDEN component rather than TEXT, compared with
		// NUMBER_LOGICAL_COMPARATOR and sortable in both directions. Its key string and label key
		// are the same.
		idColumnSpec = new IConstant$ColumnSpec(0L, "ID", "jsp.obs.policy.ListPolicies.ID",
				IConstant$DataType.LONG, new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
				IConstant$Format.PLAIN, IConstant$UIComponent.HIDDEN, NUMBER_LOGICAL_COMPARATOR, null, null,
				new LabelInfo("jsp.obs.policy.ListPolicies.ID", null));
				
		// Name and owner differ from ID only in their STRING type, TEXT component and string
		// comparator.
		nameColumnSpec = new IConstant$ColumnSpec(1L, "Name", "jsp.obs.policy.ListPolicies.Name",
				IConstant$DataType.STRING, new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
				IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, STRING_LOGICAL_COMPARATOR, null, null,
				new LabelInfo("jsp.obs.policy.ListPolicies.Name", null));

		ownerColumnSpec = new IConstant$ColumnSpec(2L, "Owner", "jsp.obs.policy.ListPolicies.Owner",
				IConstant$DataType.STRING, new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
				IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, STRING_LOGICAL_COMPARATOR, null, null,
				new LabelInfo("jsp.obs.policy.ListPolicies.Owner", null));
				
		columnSpecs = new IConstant$ColumnSpec[]{idColumnSpec, nameColumnSpec, ownerColumnSpec};
	}
	
	public static final PolicyListView backupUserView;	
	public static final PolicyListView systemUserView;	
	public static final PolicyListView billingView;	

	static
	{
		// Each preset gets the negation of the next SEQ value as its ID, the default page size, no
		// predefined criteria, "PUBLIC_ACCESS" and both flags true. Only the ID column passes the
		// extra 0 and ASCEND arguments.
		backupUserView = new PolicyListView(-SEQ.next(), 
										    "Backup User",
										    DEFAULT_ITEMS_PER_PAGE, 
										    null,
										    "PUBLIC_ACCESS", 
										    true, 
										    true, 
										    new IConstant$Column(idColumnSpec,   false, true, 0, IConstant$SortOrder.ASCEND),
										    new IConstant$Column(nameColumnSpec, true, false),
										    new IConstant$Column(ownerColumnSpec, true, false)
										   );
	    
	    // This view uses the same columns and flags as backupUserView and differs only in its name
	    // and its SEQ-derived ID, which is drawn after the first view's.
	    systemUserView = new PolicyListView(-SEQ.next(), 
			    							"System User",
			    							DEFAULT_ITEMS_PER_PAGE, 
			    							null,
			    							"PUBLIC_ACCESS", 
			    							true, 
			    							true, 
			    							new IConstant$Column(idColumnSpec,   false, true, 0, IConstant$SortOrder.ASCEND),
											new IConstant$Column(nameColumnSpec, true, false),
											new IConstant$Column(ownerColumnSpec, true, false)
										   );
	    
	    // The third preset is identical to the first two apart from its name and ID.
	    billingView = new PolicyListView(-SEQ.next(), 
			    							"Billing",
			    							DEFAULT_ITEMS_PER_PAGE, 
			    							null,
			    							"PUBLIC_ACCESS", 
			    							true, 
			    							true, 
			    							new IConstant$Column(idColumnSpec,   false, true, 0, IConstant$SortOrder.ASCEND),
											new IConstant$Column(nameColumnSpec, true, false),
											new IConstant$Column(ownerColumnSpec, true, false)
										   );
	} 

    /** An empty-array of {@link View}. */
	public static final PolicyListView[] emptyViews = new PolicyListView[0];

	/** List form of the view array; returned by {@link #listViews}. */
	public static final ArrayList<PolicyListView> viewList = toArrayList(emptyViews);
	
    /**
     * Returns the shared static viewList object itself, so a change made by one caller is seen by
     * every later caller.
     */
    public static ArrayList<PolicyListView> listViews(Connection conn)
    {
        return viewList;
    }

	/**
	 * Constructs an instance with the specified information.
	 *
	 * @param theID					 The View ID.
	 * @param theName				 The View Name.
	 * @param itemsPerPage 			 The number of IE per page.
	 * @param theCriteria 			 The predefined search criteria.
	 * @param theAccessLevel 		 The View access level.
	 * @param isDefault 			 <code>true</code> if the instance is the default view; or 
	 * 								 <code>false</code> otherwise.
	 * @param isSearched 			 <code>true</code> if the instance is to be searched; or
	 * 								 <code>false</code> if the instance will not be searched
     * @param theColumns 			 The list of {@link IConstant$Column}.					 
	 *
	 * @see com.ixdaria.atl.jsp.View
	 */
	public PolicyListView(long          		   	 	   theID, 
						  String        		   	 	   theName,
						  int           		   	 	   itemsPerPage,
						  IConstant$Criteria 			 	   theCriteria,
						  String 			   	 	   	   theAccessLevel,
						  boolean 			   	 	   	   isDefault,
						  boolean 			   	 	   	   isSearched,
						  IConstant$Column... 			   	 theColumns)
	{
		// The table goes to super as a new StringSQL over the same literal that getTableName
		// returns, so change both together. The super call also takes the columns before the
		// access level, unlike this constructor's own parameter order.
		super(theID, 
			  theName, 
			  new StringSQL("BOCResponseTable"), itemsPerPage, 
			  theCriteria,
			  theColumns,
			  theAccessLevel,
			  isDefault, 
			  isSearched);
	}

	/**
	 * This factory drops theDescription and theParameter. It passes isUser as isDefault and
	 * isPublic as isSearched, so a view recreated here keeps no description or parameter.
	 */
	protected PolicyListView createView(long theID,
										String theName, 
										String theDescription, 
										int itemsPerPage,
										IConstant$Criteria theCriteria, 
										String theAccessLevel,										
										boolean isUser, 
										boolean isPublic, 
										IConstant$Criteria theParameter, 
										IConstant$Column theColumns[])
	{
		return new PolicyListView(theID, 
								theName, 
								itemsPerPage, 
								theCriteria, 
								theAccessLevel, 
								isUser, 
								isPublic, 
								theColumns);
	}

	/**
	 * Returns the shared empty array. getDefaultViews delegates here, so the default views come
	 * out empty.
	 */
	public PolicyListView[] getViewArray()
	{	
		return emptyViews;
	}

	@Override
	public String getTableName()
	{
		// This literal must match the StringSQL literal given to super in the constructor.
		return "BOCResponseTable";
	}

	 /** Obtains the ColumnSpec array. */
	@Override
	public IConstant$ColumnSpec[] getColumnsSpec()
	{
		// Returns the shared static array, not a copy, so writing into it changes the specs seen
		// by every view.
		return columnSpecs;	
	}

	@Override
	protected View newView(long theID, 
					 String theName, 
					 String theDescription, 
					 int itemsPerPage, 
					 IConstant$Criteria theCriteria, 
					 String theAccessLevel, 
					 boolean isUser, 
					 boolean isPublic, 
					 IConstant$Criteria theParameter, 
					 IConstant$Column[] theColumns) 
	{
		// Forwards every argument unchanged to createView, which does the actual parameter
		// mapping.
		return createView(theID, theName, theDescription, itemsPerPage, theCriteria, theAccessLevel, isUser, isPublic, theParameter, theColumns);
	}

	/**
	 * Because this delegates to getViewArray, a subclass that overrides getViewArray also changes
	 * the default views.
	 */
	@Override
	public View[] getDefaultViews() { return getViewArray(); }

}
