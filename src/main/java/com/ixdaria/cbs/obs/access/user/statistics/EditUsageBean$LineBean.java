package com.ixdaria.cbs.obs.access.user.statistics;

import java.util.ArrayList;

import org.apache.struts.action.ActionForm;

/**
 * One line of the usage graph: the data a destination took per day, drawn in its colour.
 */
public class EditUsageBean$LineBean extends ActionForm
{
    private String name;

    private String color;

    /**
     * {day, bytes}, in the order of the days.
     */
    private ArrayList<String[]> points = new ArrayList<String[]>();

    public EditUsageBean$LineBean(String name, String color)
    {
        this.name = name;
        this.color = color;
    }

    public String getName()
    {
        return name;
    }

    public String getColor()
    {
        return color;
    }

    /**
     * The list itself, not a copy, so callers build the line by adding {day, bytes} pairs to it.
     */
    public ArrayList<String[]> getPoints()
    {
        return points;
    }
}
