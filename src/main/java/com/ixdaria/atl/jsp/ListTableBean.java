/*
 * Holds the state behind a paged list table: the rows and their checkbox state, the views and a
 * cloned current view, paging numbers, row and view buttons, edit targets and dialog size, and an
 * error message kept out of JSON. The constructors chain down to the widest one, which stores
 * everything, clones the current view and rejects arrays of ten or more custom buttons.
 * setCurrentView fills alFilterChoices with one "0" per criterion of a filter view.
 * loadUserFilterChoices later applies those indices, in order, to the view's filter criteria.
 * isLatestPage compares the bean's page counter with a counter kept in the session to tell whether
 * the submitted form is stale.
 */
package com.ixdaria.atl.jsp;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$CriteriaParam;
import com.ixdaria.atl.jsp.IConstant$FilterChoice;
import com.ixdaria.atl.jsp.IConstant$GroupCriteria;
import com.ixdaria.atl.jsp.IConstant$KeyLabelMap;
import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;

import org.apache.struts.action.ActionMapping;

public class ListTableBean extends JSONBean
{
    public static final String SELECT_VIEW_ID = "selectViewId";

    /**
     * Shared by every bean: getCreateViewButton and getEditViewButton return these same two
     * instances instead of buttons held per bean.
     */
    private static final ButtonInfo CREATE_VIEW_BUTTON =
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Create", null, (ITrigger) null);

    private static final ButtonInfo EDIT_VIEW_BUTTON =
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Edit", null, (ITrigger) null);

    private ButtonInfo createRowButton;

    private ButtonInfo deleteRowButton;

    private ButtonInfo searchRowButton;

    private List<? extends View> views;

    /**
     * Holds decimal indices into the filter choices of the current view's criteria. setCurrentView
     * writes one "0" per criterion. loadUserFilterChoices reads the entries in order, but only
     * filter criteria consume one.
     */
    private List<String> alFilterChoices;

    private View<?, ?> currentView;

    private int totalPages;

    private int currentPage;

    private boolean hasMorePages;

    private List<ListTableRow> rows;

    private String callTrigger;

    private String editAction;

    private String editViewAction;

    private int editWidth;

    private int editHeight;

    private String heading;

    private String createViewButtonPriv;

    private String editViewButtonPriv;

    private ButtonInfo[] abiCustomButtons;

    private long selectViewId;

    private boolean draggable;

    private boolean useIframe;
    
    private String sErrorMessage;
    
    /**
     * Compared with the session counter in isLatestPage. Because the field is protected,
     * subclasses may also write it directly.
     */
    protected int iPageCounter;

    /**
     * Always throws, so any subclass that relies on setter reflection has to override it.
     */
    @Override
    protected Method[] getSetterMethods()
    {
        throw new RuntimeException("Method to be implemented in sub-class");
    }

    /**
     * The narrower constructors fill in defaults: null for the heading, then null for both
     * view-button privileges, then null for the custom buttons, and finally false for draggable
     * and useIframe.
     */
    public ListTableBean(
        ButtonInfo createRowButton, ButtonInfo deleteRowButton, ButtonInfo searchRowButton,
        List<? extends View> views, View<?, ?> currentView, int totalPages, int currentPage, List<ListTableRow> rows,
        String callTrigger, String editAction, String editViewAction, int editWidth, int editHeight)
    {
        this(createRowButton, deleteRowButton, searchRowButton, views, currentView, totalPages, currentPage, rows, callTrigger, editAction,
            editViewAction, editWidth, editHeight, null);
    }

    public ListTableBean(
        ButtonInfo createRowButton, ButtonInfo deleteRowButton, ButtonInfo searchRowButton,
        List<? extends View> views, View<?, ?> currentView, int totalPages, int currentPage, List<ListTableRow> rows,
        String callTrigger, String editAction, String editViewAction, int editWidth, int editHeight, String heading)
    {
        this(createRowButton, deleteRowButton, searchRowButton, views, currentView, totalPages, currentPage, rows, callTrigger, editAction,
            editViewAction, editWidth, editHeight, heading, null, null);
    }

    public ListTableBean(
        ButtonInfo createRowButton, ButtonInfo deleteRowButton, ButtonInfo searchRowButton,
        List<? extends View> views, View<?, ?> currentView, int totalPages, int currentPage, List<ListTableRow> rows,
        String callTrigger, String editAction, String editViewAction, int editWidth, int editHeight, String heading,
        String createViewButtonPriv, String editViewButtonPriv)
    {
        this(createRowButton, deleteRowButton, searchRowButton, views, currentView, totalPages, currentPage, rows, callTrigger, editAction,
            editViewAction, editWidth, editHeight, heading, createViewButtonPriv, editViewButtonPriv, null);
    }

    public ListTableBean(
        ButtonInfo createRowButton, ButtonInfo deleteRowButton, ButtonInfo searchRowButton,
        List<? extends View> views, View<?, ?> currentView, int totalPages, int currentPage,
        List<ListTableRow> rows,
        String callTrigger, String editAction, String editViewAction, int editWidth, int editHeight, String heading,
        String createViewButtonPriv, String editViewButtonPriv, ButtonInfo[] abiCustomButtons)
    {
        this(createRowButton, deleteRowButton, searchRowButton, views, currentView, totalPages, currentPage, rows, callTrigger, editAction,
            editViewAction, editWidth, editHeight, heading, createViewButtonPriv, editViewButtonPriv, abiCustomButtons,
            false, false);
    }

    public ListTableBean(
        ButtonInfo createRowButton, ButtonInfo deleteRowButton, ButtonInfo searchRowButton,
        List<? extends View> views, View<?, ?> currentView, int totalPages, int currentPage,
        List<ListTableRow> rows,
        String callTrigger, String editAction, String editViewAction, int editWidth, int editHeight, String heading,
        String createViewButtonPriv, String editViewButtonPriv, ButtonInfo[] abiCustomButtons, boolean draggable,
        boolean useIframe)
    {
        this.createRowButton = createRowButton;
        this.deleteRowButton = deleteRowButton;
        this.searchRowButton = searchRowButton;
        this.views = views;
        // A null view leaves currentView null, which later makes getImageKeys fail.
        if ( currentView != null )
        {
            // Cloning keeps later changes made through this bean, such as the criteria set by
            // loadUserFilterChoices, off the caller's object. How deep the copy goes depends on
            // View.clone.
            this.currentView = (View<?, ?>) currentView.clone();
        }
        this.totalPages = totalPages;
        this.currentPage = currentPage;
        this.rows = rows;
        this.callTrigger = callTrigger;
        this.editAction = editAction;
        this.editViewAction = editViewAction;
        this.editWidth = editWidth;
        this.editHeight = editHeight;
        this.heading = heading;
        this.createViewButtonPriv = createViewButtonPriv;
        this.editViewButtonPriv = editViewButtonPriv;
        this.abiCustomButtons = abiCustomButtons;

        this.selectViewId = 0;
        // Arrays of length 10 or more are rejected, so at most nine custom buttons pass this
        // check. setCustomButtons does not repeat the check.
        if ( (abiCustomButtons != null) && (abiCustomButtons.length >= 10) )
        {
            throw new RuntimeException("[ListTableBean.init] No more than 10 custom buttons supported");
        }
        
        this.draggable = draggable;
        this.useIframe = useIframe;
        
        // Starts as an empty string rather than null, so getErrorMessage returns null only after
        // setErrorMessage(null).
        this.sErrorMessage = "";
    }

    @Override
    public void reset(ActionMapping mapping, HttpServletRequest req)
    {
        // With no row list there is nothing to clear.
        if ( rows == null )
        {
            return;
        }

        // clear all checkbox selection
        for ( ListTableRow r : rows )
        {
            r.setChecked(false);
        }
    }

    @SneakyThrows
    public void loadUserFilterChoices()
    {
        // only applies when filter choices are on
        if ( (currentView == null) || (!currentView.isFilterView()) )
        {
            return;
        }

        // Stays null when setCurrentView was never given a filter view and setFilterChoices was
        // never called.
        if ( (alFilterChoices == null) )
        {
            return;
        }

        Iterator<String> iter = alFilterChoices.iterator();
        // apply the selected filter choice index to each filter criterion in turn
        for ( IConstant$Criteria c : ((IConstant$GroupCriteria) currentView.getCriteria()).getCriteria() )
        {
            if ( !c.isFilter() )
            {
                continue;
            }

            // Fewer entries than filter criteria fail here, while extra entries are ignored.
            if ( !iter.hasNext() )
            {
                throw new AtlException("[ListTableBean.loadUserFilterChoices] Default filter choices don't have " + "enough records");
            }
            // Each entry must be a decimal integer, or parseInt throws NumberFormatException.
            int filterChoiceIndex = Integer.parseInt(iter.next());
            IConstant$FilterChoice fc = c.getFilterChoices().get(filterChoiceIndex);

            IConstant$CriteriaParam cp1 = fc.getCriteriaParam1();
            IConstant$CriteriaParam cp2 = fc.getCriteriaParam2();

            // Copies the chosen comparator and both parameters onto the criterion, changing the
            // current view in place. If a later criterion throws, the criteria before it stay
            // changed.
            c.setLogicalComparator(fc.getLogicalComparator());
            c.setParam1(cp1);
            c.setParam2(cp2);
        }
    }

    public String getEditViewAction()
    {
        return editViewAction;
    }

    public ButtonInfo getCreateRowButton()
    {
        return createRowButton;
    }

    public void setCreateRowButton(ButtonInfo createRowButton)
    {
        this.createRowButton = createRowButton;
    }

    public ButtonInfo getDeleteRowButton()
    {
        return deleteRowButton;
    }

    public void setDeleteRowButton(ButtonInfo deleteRowButton)
    {
        this.deleteRowButton = deleteRowButton;
    }

    public ButtonInfo getSearchRowButton()
    {
        return searchRowButton;
    }

    public void setSearchRowButton(ButtonInfo searchRowButton)
    {
        this.searchRowButton = searchRowButton;
    }

    public List<? extends View> getViews()
    {
        return views;
    }

    public void setViews(List<? extends View> views)
    {
        this.views = views;
    }

    public ButtonInfo getEditViewButton()
    {
        return EDIT_VIEW_BUTTON;
    }

    public String getEditViewButtonPriv()
    {
        return editViewButtonPriv;
    }

    public ButtonInfo getCreateViewButton()
    {
        return CREATE_VIEW_BUTTON;
    }

    public String getCreateViewButtonPriv()
    {
        return createViewButtonPriv;
    }

    public View<?, ?> getCurrentView()
    {
        return currentView;
    }

    public void setCurrentView(View<?, ?> currentView)
    {
        // Unlike the constructor, this stores the given view without cloning it. A null view
        // throws NullPointerException on the next line.
        this.currentView = currentView;
        if ( !currentView.isFilterView() )
        {
            // For a view that is not a filter view, alFilterChoices keeps whatever it held before.
            return;
        }

        // init filter choices to all 0s, which is default
        alFilterChoices = new ArrayList<String>(((IConstant$GroupCriteria) currentView.getCriteria()).getCriteria().size());
        for ( int i = 0; i < ((IConstant$GroupCriteria) currentView.getCriteria()).getCriteria().size(); i++ )
        {
            alFilterChoices.add("0");
        }
    }

    public int getTotalPages()
    {
        return totalPages;
    }

    public void setTotalPages(int totalPages)
    {
        this.totalPages = totalPages;
    }

    public int getCurrentPage()
    {
        return currentPage;
    }

    public void setCurrentPage(int currentPage)
    {
        this.currentPage = currentPage;
    }

    public boolean isHasMorePages()
    {
        return hasMorePages;
    }

    public void setHasMorePages(boolean hasMorePages)
    {
        this.hasMorePages = hasMorePages;
    }

    public List<ListTableRow> getRows()
    {
        return rows;
    }

    public void setRows(List<ListTableRow> rows)
    {
        this.rows = rows;
    }

    public void addRows(List<ListTableRow> rows)
    {
        // The current list must exist and accept additions. The caller's list is copied into it
        // rather than stored.
        this.rows.addAll(rows);
    }

    public void clearRows()
    {
        if ( rows == null )
        {
            return;
        }

        // Empties the list in place, so any other holder of the same list sees it emptied as well.
        rows.clear();
    }

    public boolean isEmpty()
    {
        return ( (rows == null) || (rows.isEmpty()) );
    }

    public Collection<LabelInfo> getImageKeys()
    {
        // return list of labels from the key label maps of the current view's columns
        ArrayList<LabelInfo> abiImageKeys = new ArrayList<LabelInfo>(16);
        IConstant$KeyLabelMap keyLabelMap;

        // Needs a current view, because a null currentView throws here. Labels are added in column
        // order, and duplicates across columns are kept.
        for ( IConstant$Column c : currentView.getLayout() )
        {
            // Columns whose spec has no key label map add nothing to the result.
            if ( (keyLabelMap = c.getColumnSpec().getKeyLabelMap()) == null )
            {
                continue;
            }

            abiImageKeys.addAll(keyLabelMap.getLabels());
        }

        return abiImageKeys;
    }

    public String getCallTrigger()
    {
        return callTrigger;
    }

    public void setCallTrigger(String callTrigger)
    {
        this.callTrigger = callTrigger;
    }

    public String getEditAction()
    {
        return editAction;
    }

    public void setEditAction(String editAction)
    {
        this.editAction = editAction;
    }

    public int getEditWidth()
    {
        return editWidth;
    }

    public void setEditWidth(int editWidth)
    {
        this.editWidth = editWidth;
    }

    public int getEditHeight()
    {
        return editHeight;
    }

    public void setEditHeight(int editHeight)
    {
        this.editHeight = editHeight;
    }

    public String getHeading()
    {
        return heading;
    }

    public void setHeading(String heading)
    {
        this.heading = heading;
    }

    /**
     * Returns the stored array itself, so changes made to it show through this bean.
     */
    public ButtonInfo[] getCustomButtons()
    {
        return abiCustomButtons;
    }

    public void setCustomButtons(ButtonInfo[] customButtons)
    {
        this.abiCustomButtons = customButtons;
    }

    public List<String> getFilterChoices()
    {
        return alFilterChoices;
    }

    public void setFilterChoices(List<String> alFilterChoices)
    {
        this.alFilterChoices = alFilterChoices;
    }

    public long getSelectViewId()
    {
        return selectViewId;
    }

    public void setSelectViewId(long selectViewId)
    {
        this.selectViewId = selectViewId;
    }

    public boolean isCheckable()
    {
        // With no rows, or no checkable row, the table is reported as not checkable. One checkable
        // row is enough for true.
        if ( rows == null )
        {
            return false;
        }

        for ( ListTableRow r : rows )
        {
            if ( r.isCheckable() )
            {
                return true;
            }
        }

        return false;
    }

    public boolean isDraggable()
    {
        return draggable;
    }

    public void setDraggable(boolean draggable)
    {
        this.draggable = draggable;
    }
    
    public boolean isUseIframe()
    {
        return useIframe;
    }

    public void setUseIframe(boolean useIframe)
    {
        this.useIframe = useIframe;
    }

    @JsonIgnore
    public String getErrorMessage()
    {
        return this.sErrorMessage;
    }

    @JsonIgnore
    public void setErrorMessage(String sErrorMessage)
    {
        this.sErrorMessage = sErrorMessage;
    }

    public int getPageCounter()
    {
        return this.iPageCounter;
    }
    
    public void setPageCounter(int iPageCounter)
    {
        this.iPageCounter = iPageCounter;
    }
    
    /**
     * Checks whether this form is the latest
     * @param session       - The current session holding the session counter
     * @param sCurrentLabel - The button label clicked in the current run
     * @return true if no session counter is set, a navigation button (close, help, cancel, next, prev) was
     *         clicked, or the page counter is not behind the session counter
     */
    public boolean isLatestPage(HttpSession session, String sCurrentLabel)
    {
        // Without a SessionCounter attribute, no tracking is done and every page counts as the
        // latest. When the attribute is present it must hold an AtomicInteger, or the cast fails.
        AtomicInteger iSessionCounter = (AtomicInteger) session.getAttribute("SessionCounter");
        if(iSessionCounter == null)
        {
            return true;
        }
        
        // These navigation labels skip the counter check. sCurrentLabel must not be null, because
        // equals is called on it.
        if ( sCurrentLabel.equals("com.ixdaria.atl.jsp.LabelInfo.Close") ||
             sCurrentLabel.equals("com.ixdaria.atl.jsp.LabelInfo.Help") ||
             sCurrentLabel.equals("com.ixdaria.atl.jsp.LabelInfo.Cancel") ||
             sCurrentLabel.equals("com.ixdaria.atl.jsp.LabelInfo.Next") ||
             sCurrentLabel.equals("com.ixdaria.atl.jsp.LabelInfo.Prev") )
        {
            return true;
        }
        // Example: a page counter of 4 against a session counter of 5 gives false, meaning a stale
        // form. A page counter of 5 against 5 gives true.
        return iPageCounter >= iSessionCounter.intValue();
    }
}
