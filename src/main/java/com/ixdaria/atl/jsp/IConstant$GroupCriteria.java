/*
 * Criteria node combining child criteria, which may themselves be groups, under one logical
 * operator. It evaluates values in memory through isMatch, writes itself as a group-criteria XML
 * element, and builds SQL fragments: WHERE or HAVING conditions, the column and VALUES lists of an
 * insert, and the assignments of an update. The SQL builders add bind values to the caller's
 * params list as each child's text is produced, so the list must be the one used with the finished
 * statement.
 */
package com.ixdaria.atl.jsp;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

public class IConstant$GroupCriteria
  extends IConstant$Criteria
{
  private IConstant$LogicalOperator logicalOperator;
  private ArrayList<IConstant$Criteria> criterias;
  
  /**
   * Defaults to AND.
   */
  public IConstant$GroupCriteria(IConstant$Criteria... criterias)
  {
    this(IConstant$LogicalOperator.AND, criterias);
  }
  


  public IConstant$GroupCriteria(IConstant$LogicalOperator logicalOperator, IConstant$Criteria... criterias)
  {
    this.logicalOperator = logicalOperator;
    
    // A null array gives an empty list of capacity 16; a call with no criteria passes an empty
    // array instead and gives an empty list too.
    if (criterias == null)
    {
      this.criterias = new ArrayList(16);
    }
    else
    {
      this.criterias = new ArrayList(criterias.length);
      Collections.addAll(this.criterias, criterias);
    }
  }
  
  public void addCriteria(IConstant$Criteria criteria)
  {
    this.criterias.add(criteria);
  }
  
  /**
   * Removes every direct child whose column spec is this same object, compared with == rather than
   * equals; children inside nested groups are not searched.
   */
  public void removeCriteria(IConstant$ColumnSpec columnSpec)
  {
    this.criterias.removeIf(criteria -> criteria.getColumnSpec() == columnSpec);
  }
  
  /**
   * Writes a group-criteria element around the children's own elements, with log-opr set to the
   * operator's ordinal, so stored XML depends on the enum's declaration order.
   */
  public void serialize(XMLEventWriter writer)
    throws XMLStreamException
  {
    writer.add(IConstant.XML_EVENT_FACTORY.createStartElement("", "", "group-criteria"));
    
    writer.add(IConstant.XML_EVENT_FACTORY.createAttribute("log-opr", Integer.toString(this.logicalOperator.ordinal())));
    
    Iterator iterator = this.criterias.iterator();
    while (iterator.hasNext())
    {
      IConstant$Criteria criteria = (IConstant$Criteria)iterator.next();
      criteria.serialize(writer);
    }
    writer.add(IConstant.XML_EVENT_FACTORY.createEndElement("", "", "group-criteria"));
  }
  
  /**
   * Folds the children's results: the running value starts true for AND and false otherwise, and
   * && or || short-circuit, so once an AND is false or an OR is true the remaining children are
   * not evaluated. A null operator or a null or empty child list matches everything. For OR over
   * children giving false, true, x: false, then true, and x is never called. An operator other
   * than AND or OR leaves the result false.
   */
  public boolean isMatch(long value)
    throws AtlException
  {
    boolean matched = this.logicalOperator == IConstant$LogicalOperator.AND;
    if ((this.logicalOperator == null) || (this.criterias == null) || (this.criterias.size() == 0)) return true;
    Iterator iterator = this.criterias.iterator();
    while (iterator.hasNext())
    {
      IConstant$Criteria criteria = (IConstant$Criteria)iterator.next();
      if (this.logicalOperator == IConstant$LogicalOperator.AND) matched = (matched) && (criteria.isMatch(value));
      if (this.logicalOperator == IConstant$LogicalOperator.OR) matched = (matched) || (criteria.isMatch(value));
    }
    return matched;
  }
  
  /**
   * Same fold as isMatch(long), for a Date.
   */
  public boolean isMatch(Date value)
    throws AtlException
  {
    boolean matched = this.logicalOperator == IConstant$LogicalOperator.AND;
    if ((this.logicalOperator == null) || (this.criterias == null) || (this.criterias.size() == 0)) return true;
    Iterator iterator = this.criterias.iterator();
    while (iterator.hasNext())
    {
      IConstant$Criteria criteria = (IConstant$Criteria)iterator.next();
      if (this.logicalOperator == IConstant$LogicalOperator.AND) matched = (matched) && (criteria.isMatch(value));
      if (this.logicalOperator == IConstant$LogicalOperator.OR) matched = (matched) || (criteria.isMatch(value));
    }
    return matched;
  }
  
  /**
   * Same fold as isMatch(long), for a Timestamp.
   */
  public boolean isMatch(Timestamp value)
    throws AtlException
  {
    boolean matched = this.logicalOperator == IConstant$LogicalOperator.AND;
    if ((this.logicalOperator == null) || (this.criterias == null) || (this.criterias.size() == 0)) return true;
    Iterator iterator = this.criterias.iterator();
    while (iterator.hasNext())
    {
      IConstant$Criteria criteria = (IConstant$Criteria)iterator.next();
      if (this.logicalOperator == IConstant$LogicalOperator.AND) matched = (matched) && (criteria.isMatch(value));
      if (this.logicalOperator == IConstant$LogicalOperator.OR) matched = (matched) || (criteria.isMatch(value));
    }
    return matched;
  }
  
  /**
   * Same fold as isMatch(long), for a String, with no checked exception.
   */
  public boolean isMatch(String value)
  {
    boolean matched = this.logicalOperator == IConstant$LogicalOperator.AND;
    if ((this.logicalOperator == null) || (this.criterias == null) || (this.criterias.size() == 0)) return true;
    Iterator iterator = this.criterias.iterator();
    while (iterator.hasNext())
    {
      IConstant$Criteria criteria = (IConstant$Criteria)iterator.next();
      if (this.logicalOperator == IConstant$LogicalOperator.AND) matched = (matched) && (criteria.isMatch(value));
      if (this.logicalOperator == IConstant$LogicalOperator.OR) matched = (matched) || (criteria.isMatch(value));
    }
    return matched;
  }
  
  /**
   * Produces the column and placeholder lists of an INSERT: children on columns A and B give "(A,
   * B) VALUES (?, ?)", and each child's first parameter is appended to params in that order. Each
   * child must stand for exactly one column, so nested groups are rejected, and a null or empty
   * group throws rather than emit "() VALUES ()".
   */
  public String getColumnValuesClause(IConstant$DatabaseEngine engine, ArrayList<IConstant$CriteriaParam> params)
    throws AtlException
  {
    if ((this.criterias == null) || (this.criterias.size() == 0)) {
      throw new AtlException("[IConstant.GroupCriteria.getColumnValuesClause] Cannot generate a valid SQL because criterias is null or empty");
    }
    StringBuffer columns = new StringBuffer(4096);
    columns.append('(');
    
    StringBuffer placeholders = new StringBuffer(4096);
    placeholders.append('(');
    
    boolean first = true;
    Iterator iterator = this.criterias.iterator();
    while (iterator.hasNext())
    {
      IConstant$Criteria criteria = (IConstant$Criteria)iterator.next();
      
      if ((criteria instanceof IConstant$GroupCriteria)) {
        throw new AtlException("[IConstant.GroupCriteria.getColumnValuesClause] Cannot have nested GroupCriteria in values clause");
      }
      IConstant$ColumnSpec columnSpec = criteria.getColumnSpec();
      if (!first)
      {
        columns.append(", ");
        placeholders.append(", ");
      }
      columns.append(columnSpec.getDbColName());
      placeholders.append('?');
      params.add(criteria.getParam1());
      first = false;
    }
    placeholders.append(')');
    columns.append(')');
    columns.append(" VALUES ");
    columns.append(placeholders);
    
    return columns.toString();
  }
  
  /**
   * Joins the children's non-empty SET fragments with ", ", each child adding its own parameters;
   * if all fragments are empty the result is "", while a null or empty child list throws.
   */
  public String getSetClause(IConstant$DatabaseEngine engine, ArrayList<IConstant$CriteriaParam> params)
    throws AtlException
  {
    if ((this.criterias == null) || (this.criterias.size() == 0)) {
      throw new AtlException("[IConstant.GroupCriteria.getColumnValuesClause] Cannot generate a valid SQL because criterias is null or empty");
    }
    StringBuffer buffer = new StringBuffer(4096);
    
    boolean appended = false;
    Iterator iterator = this.criterias.iterator();
    while (iterator.hasNext())
    {
      IConstant$Criteria criteria = (IConstant$Criteria)iterator.next();
      
      if ((criteria instanceof IConstant$GroupCriteria)) {
        throw new AtlException("[IConstant.GroupCriteria.getSetClause] Cannot have nested GroupCriteria in values clause");
      }
      String clause = criteria.getSetClause(engine, params);
      if (!"".equals(clause))
      {
        if (appended) {
          buffer.append(", ");
        } else {
          appended = true;
        }
        buffer.append(clause);
      }
    }
    return buffer.toString();
  }
  
  public String getWhereClause(IConstant$DatabaseEngine engine, ArrayList<IConstant$CriteriaParam> params)
    throws AtlException
  {
    return getClause(engine, params, false);
  }
  



  public String getHavingClause(IConstant$DatabaseEngine engine, ArrayList<IConstant$CriteriaParam> params)
    throws AtlException
  {
    return getClause(engine, params, true);
  }
  






  /**
   * WHERE and HAVING both land here, the flag passed to every child. Each non-empty child clause
   * is wrapped in " (...) " and joined with the operator's text inside one outer pair of
   * parentheses: if AND prints as AND, children "a = ?" and "b > ?" give "( (a = ?)  AND  (b > ?)
   * )". A null operator or no children give "".
   */
  protected String getClause(IConstant$DatabaseEngine engine, ArrayList<IConstant$CriteriaParam> params, boolean having)
    throws AtlException
  {
    if ((this.logicalOperator == null) || (this.criterias == null) || (this.criterias.size() == 0)) return "";
    StringBuffer buffer = new StringBuffer(4096);
    buffer.append('(');
    
    boolean first = true;
    Iterator iterator = this.criterias.iterator();
    while (iterator.hasNext())
    {
      IConstant$Criteria criteria = (IConstant$Criteria)iterator.next();
      

      // The full-access marker adds no condition and is skipped; meeting the no-access marker
      // aborts generation with an exception.
      if (criteria != IConstant.FULL_VIEW_ACCESS_RESTRICTION)
      {


        if (criteria == IConstant.NO_VIEW_ACCESS_RESTRICTION) {
          throw new AtlException("[IConstant.GroupCriteria.getWhereClause] Found NO_VIEW_ACCESS_RESTRICTION");
        }
        String clause = criteria.getClause(engine, params, having);
        if (!"".equals(clause))
        {
          if (!first) {
            buffer.append(" " + this.logicalOperator.toString() + " ");
          }
          buffer.append(" (" + clause + ") ");
          first = false;
        }
      }
    }
    // If every child was skipped or empty the result is an empty string.
    if (first) return "";
    buffer.append(')');
    
    return buffer.toString();
  }
  
  /**
   * Deep copy: a new group with the same operator whose children are each child's own clone, so
   * nested groups are copied recursively.
   */
  public IConstant$GroupCriteria clone()
  {
    IConstant$GroupCriteria copy = new IConstant$GroupCriteria(this.logicalOperator);
    Iterator iterator = this.criterias.iterator();
    while (iterator.hasNext())
    {
      IConstant$Criteria criteria = (IConstant$Criteria)iterator.next();
      copy.addCriteria(criteria.clone());
    }
    return copy;
  }
  
  /**
   * True when any direct child reports itself a filter, nested groups answering through this same
   * method; no children gives false.
   */
  public boolean isFilter()
  {
    Iterator iterator = this.criterias.iterator();
    while (iterator.hasNext())
    {
      IConstant$Criteria criteria = (IConstant$Criteria)iterator.next();
      if (criteria.isFilter()) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Returns the live list, so adding to it changes this group.
   */
  public ArrayList<IConstant$Criteria> getCriteria()
  {
    return this.criterias;
  }
  
  public IConstant$LogicalOperator getLogicalOperator()
  {
    return this.logicalOperator;
  }
}
