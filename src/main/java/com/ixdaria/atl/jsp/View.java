package com.ixdaria.atl.jsp;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A view of a list table: the table (or sub-query) its rows come from, its criteria, its columns,
 * its page size and who may use it. The views a page offers are subclasses, one per table; the
 * built-in ones take negative ids from SEQ. V is the subclass, C the criteria type.
 */
public abstract class View<V extends View, C extends IConstant$Criteria> implements IConstant, Cloneable
{
    /**
     * Hands out the ids of the built-in views.
     */
    public static final Sequence SEQ = new Sequence();

    private long id;

    private String name;

    private StringSQL table;

    private int itemsPerPage;

    private IConstant$Criteria criteria;

    private ArrayList<IConstant$Column> layout;

    private String accessLevel;

    private boolean visible;

    private boolean editable;

    private boolean distinctOnly;

    public View(long id, String name, StringSQL table, int itemsPerPage, IConstant$Criteria criteria, IConstant$Column[] columns,
        String accessLevel, boolean visible, boolean editable)
    {
        this.id = id;
        this.name = name;
        this.table = table;
        this.itemsPerPage = itemsPerPage;
        this.criteria = criteria;
        // A resizable copy of the columns, so adding or removing layout columns never writes
        // through to the caller's array.
        this.layout = new ArrayList<IConstant$Column>(Arrays.asList(columns));
        this.accessLevel = accessLevel;
        this.visible = visible;
        this.editable = editable;
    }

    /**
     * A view with a label resource and a dependency criteria, which the list pages do not use.
     */
    public View(long id, String name, String labelRes, StringSQL table, int itemsPerPage, IConstant$Criteria criteria,
        IConstant$Column[] columns, String accessLevel, boolean visible, boolean editable, IConstant$Criteria dependencyCriteria)
    {
        // labelRes and dependencyCriteria are not kept, so no getter returns them.
        this(id, name, table, itemsPerPage, criteria, columns, accessLevel, visible, editable);
    }

    public abstract String getTableName();

    public abstract IConstant$ColumnSpec[] getColumnsSpec();

    public abstract View[] getDefaultViews();

    /**
     * A view of the subclass's type from the given parts (a copy, or one a user saved).
     */
    protected abstract View newView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria,
        String accessLevel, boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns);

    /**
     * The hook a subclass may take over to make its views (some keep newView for the typed copy
     * and route this through it); newView by default.
     */
    protected View createView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria,
        String accessLevel, boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns)
    {
        // By default every view this hook makes is a typed view from newView.
        return newView(id, name, labelRes, itemsPerPage, criteria, accessLevel, visible, editable, dependencyCriteria, columns);
    }

    public static <T> ArrayList<T> toArrayList(T[] views)
    {
        // A resizable copy; the given array is left as it is.
        return new ArrayList<T>(Arrays.asList(views));
    }

    public long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public StringSQL getTable()
    {
        return table;
    }

    public int getItemsPerPage()
    {
        return itemsPerPage;
    }

    public IConstant$Criteria getCriteria()
    {
        return criteria;
    }

    public ArrayList<IConstant$Column> getLayout()
    {
        return layout;
    }

    public String getAccessLevel()
    {
        return accessLevel;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public boolean isEditable()
    {
        return editable;
    }

    public boolean isDistinctOnly()
    {
        return distinctOnly;
    }

    public void setDistinctOnly(boolean distinctOnly)
    {
        this.distinctOnly = distinctOnly;
    }

    /**
     * A built-in view (negative id), which users may not change.
     */
    public boolean isSystemView()
    {
        // Id 0 and positive ids count as user views.
        return id < 0;
    }

    /**
     * A view whose criteria is a group holding filter criteria, which the user picks choices of.
     */
    public boolean isFilterView()
    {
        // The instanceof test comes first, so a null or non-group criteria is never a filter view
        // and isFilter() is never called on null.
        return (criteria instanceof IConstant$GroupCriteria) && criteria.isFilter();
    }

    /**
     * A copy with its own criteria and columns, made through newView.
     */
    @Override
    public View clone()
    {
        // Columns and criteria are cloned, so changing the copy leaves this view's layout and
        // criteria as they are.
        IConstant$Column[] columns = new IConstant$Column[layout.size()];
        for (int i = 0; i < columns.length; i++)
        {
            columns[i] = layout.get(i).clone();
        }
        // The label resource and dependency criteria are passed as null, since this view does not
        // keep them.
        View v = newView(id, name, null, itemsPerPage, (criteria == null) ? null : criteria.clone(), accessLevel, visible, editable, null,
            columns);
        // newView takes no distinct flag, so it is set afterwards; without this line a copy would
        // always be non-distinct.
        v.setDistinctOnly(distinctOnly);
        return v;
    }

    /**
     * A counter: next() gives 1, 2, 3 ...
     */
    public static class Sequence
    {
        private long last;

        public synchronized long next()
        {
            // Starts at 0, so the first call gives 1. It is synchronized so two threads never get
            // the same number.
            return ++last;
        }
    }
}
