/*
 * Defines a user group's billing contact table as a View with three columns: a hidden numeric ID,
 * plus name and email text columns that can be sorted. RECIPIENT is its only view, and the views
 * array, getViews and getDefaultViews all expose it. newView hands off to createView, which builds
 * another BillingRecipientView through the public constructor.
 */
package com.ixdaria.cbs.obs.access.userGroup;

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

public class BillingRecipientView extends View<BillingRecipientView, IConstant$Criteria>{
	/**
	 * Index 0, typed LONG with the number comparator, and rendered with the HIDDEN widget.
	 */
	public final static IConstant$ColumnSpec idColumn = new IConstant$ColumnSpec(
			0L,
			"ID",
			"jsp.obs.access.userGroup.billingSettings.Contact.ID",
			IConstant$DataType.LONG,
			new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
			IConstant$Format.PLAIN,
			IConstant$UIComponent.HIDDEN,
			NUMBER_LOGICAL_COMPARATOR,
			null,
			null,
			new LabelInfo("jsp.obs.access.userGroup.billingSettings.Contact.ID", null));

	/**
	 * The name and email specs are STRING columns with STRING_LOGICAL_COMPARATOR, while the ID
	 * spec uses NUMBER_LOGICAL_COMPARATOR.
	 */
	public final static IConstant$ColumnSpec nameColumn = new IConstant$ColumnSpec(
			1L,
			"Name",
			"jsp.obs.access.userGroup.billingSettings.Contact.Name",
			IConstant$DataType.STRING,
			new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
			IConstant$Format.PLAIN,
			IConstant$UIComponent.TEXT,
			STRING_LOGICAL_COMPARATOR,
			null,
			null,
			new LabelInfo("jsp.obs.access.userGroup.billingSettings.Contact.Name", null));

	public final static IConstant$ColumnSpec emailColumn = new IConstant$ColumnSpec(
			2L,
			"Email",
			"jsp.obs.access.userGroup.billingSettings.Contact.Email",
			IConstant$DataType.STRING,
			new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
			IConstant$Format.PLAIN,
			IConstant$UIComponent.TEXT,
			STRING_LOGICAL_COMPARATOR,
			null,
			null,
			new LabelInfo("jsp.obs.access.userGroup.billingSettings.Contact.Email", null));

	public final static IConstant$ColumnSpec[] columnsSpec = new IConstant$ColumnSpec[] {
			idColumn,
			nameColumn,
			emailColumn,
	};

	/**
	 * The id is the negated next value of SEQ. The ID column is the only one given the extra
	 * arguments 0 and ASCEND. Its two flags are false, true, the reverse of the name and email
	 * columns.
	 */
	public static final BillingRecipientView RECIPIENT = new BillingRecipientView(
			-SEQ.next(),
			"Billing Group Recipient",
			5,
			null,
			"PUBLIC_ACCESS",
			true,
			true,
			new IConstant$Column(idColumn,false,true,0,IConstant$SortOrder.ASCEND),
			new IConstant$Column(nameColumn,true,false),
			new IConstant$Column(emailColumn,true,false)
			);

	/**
	 * Declared after RECIPIENT, so the element already exists when this array is initialised.
	 */
	public static final BillingRecipientView[] views = {
		RECIPIENT
	};

	/* ------------------------------------------------------------ */
	/** Constructor.
	 */
	public BillingRecipientView(long id,String name,int classConstantId,IConstant$Criteria criteria,String viewGroups,boolean exportVisible,boolean mustIncludeIDColumn,IConstant$Column... columns)
	{
		// getTableName returns the same literal that is given to StringSQL here, so keep the two
		// matching.
		super(id,name,new StringSQL(""),classConstantId,criteria,columns,viewGroups,exportVisible,mustIncludeIDColumn);
	}

	/* ------------------------------------------------------------ */
	public BillingRecipientView[] getViews()
	{
		return views;
	}

	/* ------------------------------------------------------------ */
	public String getTableName()
	{
		return "";
	}


	/* ------------------------------------------------------------ */
	public IConstant$ColumnSpec[] getColumnsSpec()
	{
		return columnsSpec;
	}

	/* ------------------------------------------------------------ */
	protected BillingRecipientView createView(
		long id,
		String name,
		String viewGroups,
		int columnNameLabelRbKey,
		IConstant$Criteria criteria,
		String groupByCriteria,
		boolean forDefaultView,
		boolean exportVisible,
		IConstant$Criteria havingCriteria,
		IConstant$Column[] columns)
	{
		// Arguments go to the public constructor by position, so the new view has this class's SQL
		// source and column specs.
		return new BillingRecipientView(
			id,
			name,
			columnNameLabelRbKey,
			criteria,
			groupByCriteria,
			forDefaultView,
			exportVisible,
			columns);
	}

	/* ------------------------------------------------------------ */
	@Override
	protected View newView(
		long id,
		String name,
		String viewGroups,
		int columnNameLabelRbKey,
		IConstant$Criteria criteria,
		String groupByCriteria,
		boolean forDefaultView,
		boolean exportVisible,
		IConstant$Criteria havingCriteria,
		IConstant$Column[] columns)
	{
		// Delegates to createView, so the override returns a BillingRecipientView.
		return createView(
			id,
			name,
			viewGroups,
			columnNameLabelRbKey,
			criteria,
			groupByCriteria,
			forDefaultView,
			exportVisible,
			havingCriteria,
			columns);
	}

	/* ------------------------------------------------------------ */
	public View[] getDefaultViews()
	{
		// Returns the views array, so RECIPIENT is the only default view.
		return getViews();
	}
}
