/*
 * Form bean for editing a view: its name, items per page, distinct-rows flag, criteria tree and
 * ordered column layout. newView fills it with an unsaved copy of a template, setView loads an
 * existing view, and reset clears checkbox values before each request populates it.
 * getXmlCriterias and getXmlColumnSpecs serialize criteria and column specs to XML, while
 * setXmlCriterias only stores the string posted back. The screen has two tabs, OK and Cancel as
 * middle buttons and Delete as a custom button.
 */
package com.ixdaria.atl.jsp;

import jakarta.servlet.http.HttpServletRequest;

import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.stream.XMLEventWriter;

import org.apache.struts.action.ActionMapping;

public class EditViewBean
  extends EditTabsBean
{
  private static final Method[] SETTER_METHODS = initSetterMethods(EditViewBean.class);
  private static final TabInfo[] TAB_LABELS = { new TabInfo("com.ixdaria.atl.jsp.EditViewBean.Criteria", null, false, null), new TabInfo("com.ixdaria.atl.jsp.EditViewBean.Columns", null, false, null) };
  


  private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[0];
  


  private static final ButtonInfo[] MID_BUTTONS = { new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK", null, EditView.TRIGGER_OK), new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", null, EditView.TRIGGER_CANCEL) };
  


  private static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[0];
  


  private static final ButtonInfo[] CUSTOM_BUTTONS = { new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Delete", null, EditView.TRIGGER_DELETE) };
  

  /**
   * Zero after newView; the loaded view's id after setView.
   */
  private long lViewID;
  
  private String viewName;
  
  private int itemsPerPage;
  private boolean distinctRowsOnly;
  private IConstant$Criteria criterias;
  /**
   * Kept in display order: newView and setView both number columns 0, 1, 2 and so on by list
   * position.
   */
  private ArrayList<EditViewBean$ColumnBean> alLayout = new ArrayList();
  

  /**
   * Last XML posted by the page; it is never parsed into criterias here.
   */
  private String xmlCriterias;
  

  protected Method[] getSetterMethods()
  {
    return SETTER_METHODS;
  }
  
  public EditViewBean()
  {
    super(TAB_LABELS, true, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS, CUSTOM_BUTTONS);
  }
  
  public void reset(ActionMapping mapping, HttpServletRequest request)
  {
    // Browsers leave unchecked checkboxes out of a submission, so the distinct flag and each
    // column's visibility are set false here and only boxes sent with the request turn them back
    // on.
    this.distinctRowsOnly = false;
    
    EditViewBean$ColumnBean columnBean;
    for (Iterator iterator = this.alLayout.iterator(); iterator.hasNext(); columnBean.setVisible(false)) {
      columnBean = (EditViewBean$ColumnBean)iterator.next();
    }
    super.reset(mapping, request);
  }
  
  /**
   * Builds an unsaved view from template, named with the first "View (n)" from 1 up that no view
   * in views uses: with "View (1)" and "View (2)" taken it tries 1, then 2, and settles on "View
   * (3)".
   */
  public void newView(ArrayList<? extends View<?, ?>> views, View<?, ?> template)
  {
    this.lViewID = 0L;
    
    int i = 1;
    // pick the first "View (n)" name that no existing view uses
    nextName:
    while (true)
    {
      this.viewName = ("View (" + i + ")");
      for (View<?, ?> existing : views)
      {
        if (this.viewName.equals(existing.getName()))
        {
          i++;
          continue nextName;
        }
      }
      this.itemsPerPage = template.getItemsPerPage();
      this.distinctRowsOnly = template.isDistinctOnly();
      // Criteria and columns are cloned so editing the bean leaves the template unchanged; null
      // criteria stay null.
      this.criterias = (template.getCriteria() != null ? template.getCriteria().clone() : null);
      
      this.alLayout.clear();
      int displayOrder = 0;
      for (Iterator iterator = template.getLayout().iterator(); iterator.hasNext();)
      {
        IConstant$Column column = (IConstant$Column)iterator.next();
        
        EditViewBean$ColumnBean columnBean = new EditViewBean$ColumnBean(this, column.clone());
        
        // Display order is renumbered from 0 in template order, whatever the template's own
        // values.
        columnBean.setDisplayOrder(displayOrder++);
        this.alLayout.add(columnBean);
      }
      return;
    }
  }
  
  /**
   * Loads an existing view without cloning: the criteria object is the view's own, so changes made
   * through getCriterias reach the view.
   */
  public void setView(View<?, ?> view)
  {
    this.lViewID = view.getId();
    this.viewName = view.getName();
    this.itemsPerPage = view.getItemsPerPage();
    this.distinctRowsOnly = view.isDistinctOnly();
    
    // System views get useForm false, all others true.
    super.setUseForm(!view.isSystemView());
    
    this.criterias = view.getCriteria();
    

    this.alLayout.clear();
    ArrayList layout = view.getLayout();
    for (int i = 0; i < layout.size(); i++)
    {
      IConstant$Column column = (IConstant$Column)layout.get(i);
      
      EditViewBean$ColumnBean columnBean = new EditViewBean$ColumnBean(this, column);
      
      columnBean.setDisplayOrder(i);
      this.alLayout.add(columnBean);
    }
  }
  
  public String getXmlCriterias()
  {
    return getXmlCriterias(false);
  }
  






  /**
   * With raw true, returns the string last stored by setXmlCriterias. Otherwise serializes the
   * criterias object, writing only an empty root element when it is null; any failure returns the
   * exception's message in place of XML instead of throwing.
   */
  public String getXmlCriterias(boolean raw)
  {
    if (raw) {
      return this.xmlCriterias;
    }
    try
    {
      StringWriter stringWriter = new StringWriter(1024);
      XMLEventWriter eventWriter = XML_OUTPUT_FACTORY.createXMLEventWriter(stringWriter);
      
      try
      {
        eventWriter.add(XML_EVENT_FACTORY.createStartDocument());
        
        if (this.criterias != null)
        {
          this.criterias.serialize(eventWriter);
        }
        else
        {
          String rootTag = "root";
          eventWriter.add(XML_EVENT_FACTORY.createStartElement("", "", rootTag));
          eventWriter.add(XML_EVENT_FACTORY.createEndElement("", "", rootTag));
        }
        eventWriter.add(XML_EVENT_FACTORY.createEndDocument());
      }
      finally
      {
        eventWriter.close();
      }
      return stringWriter.toString();
    }
    catch (Exception e)
    {
      return e.getMessage();
    }
  }
  






  public void setXmlCriterias(String xmlCriterias)
  {
    this.xmlCriterias = xmlCriterias;
  }
  
  /**
   * Writes one ColumnSpecs element holding each layout column's spec in layout order; unlike
   * getXmlCriterias, a failure is rethrown as a RuntimeException.
   */
  public String getXmlColumnSpecs()
  {
    StringWriter stringWriter = new StringWriter(1024);
    try
    {
      XMLEventWriter eventWriter = XML_OUTPUT_FACTORY.createXMLEventWriter(stringWriter);
      try
      {
        eventWriter.add(XML_EVENT_FACTORY.createStartDocument());
        
        String tagName = "ColumnSpecs";
        eventWriter.add(XML_EVENT_FACTORY.createStartElement("", "", tagName));
        
        Iterator iterator = this.alLayout.iterator();
        while (iterator.hasNext())
        {
          EditViewBean$ColumnBean columnBean = (EditViewBean$ColumnBean)iterator.next();
          columnBean.getColumnSpec().serialize(eventWriter);
        }
        eventWriter.add(XML_EVENT_FACTORY.createEndElement("", "", tagName));
        eventWriter.add(XML_EVENT_FACTORY.createEndDocument());
      }
      finally
      {
        eventWriter.close();
      }
    }
    catch (Exception e)
    {
      throw new RuntimeException("[EditViewBean.getXmlColumnSpecs] Failed to generate XML. Error='" + e.getMessage() + "'", e);
    }
    
    return stringWriter.toString();
  }
  
  public long getViewID()
  {
    return this.lViewID;
  }
  
  public String getViewName()
  {
    return this.viewName;
  }
  
  public void setViewName(String viewName)
  {
    this.viewName = viewName;
  }
  
  public int getItemsPerPage()
  {
    return this.itemsPerPage;
  }
  
  public void setItemsPerPage(int itemsPerPage)
  {
    this.itemsPerPage = itemsPerPage;
  }
  
  public boolean isDistinctRowsOnly()
  {
    return this.distinctRowsOnly;
  }
  
  public void setDistinctRowsOnly(boolean distinctRowsOnly)
  {
    this.distinctRowsOnly = distinctRowsOnly;
  }
  
  public IConstant$Criteria getCriterias()
  {
    return this.criterias;
  }
  
  public void setCriterias(IConstant$Criteria criterias)
  {
    this.criterias = criterias;
  }
  
  /**
   * Returns the live list, so callers that change it change the bean.
   */
  public ArrayList<EditViewBean$ColumnBean> getLayout()
  {
    return this.alLayout;
  }
  
  public void setLayout(ArrayList<EditViewBean$ColumnBean> alLayout)
  {
    this.alLayout = alLayout;
  }
  
  public IConstant$LogicalComparator[] getLogicalComparators()
  {
    return IConstant$LogicalComparator.values();
  }
}
