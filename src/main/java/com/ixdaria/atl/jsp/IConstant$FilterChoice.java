/*
 * One option of a filter criteria, held in final fields: a label resource for the drop-down, plus
 * the comparator and parameters that loadFilterChoices copies into the criteria when this option
 * is picked.
 */
package com.ixdaria.atl.jsp;

/**
 * One choice of a filter criteria's drop-down: its label and the comparison it sets.
 */
public class IConstant$FilterChoice
{
    private final String labelRes;

    private final IConstant$LogicalComparator logicalComparator;

    private final IConstant$CriteriaParam criteriaParam1;

    private final IConstant$CriteriaParam criteriaParam2;

    /**
     * Either parameter may be null; a one-parameter comparator leaves the second one null, and
     * only BETWEEN uses it.
     */
    public IConstant$FilterChoice(String labelRes, IConstant$LogicalComparator logicalComparator, IConstant$CriteriaParam criteriaParam1,
        IConstant$CriteriaParam criteriaParam2)
    {
        this.labelRes = labelRes;
        this.logicalComparator = logicalComparator;
        this.criteriaParam1 = criteriaParam1;
        this.criteriaParam2 = criteriaParam2;
    }

    public String getLabelRes()
    {
        return labelRes;
    }

    public IConstant$LogicalComparator getLogicalComparator()
    {
        return logicalComparator;
    }

    public IConstant$CriteriaParam getCriteriaParam1()
    {
        return criteriaParam1;
    }

    public IConstant$CriteriaParam getCriteriaParam2()
    {
        return criteriaParam2;
    }
}
