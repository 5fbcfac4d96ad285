/*
 * Mutable holder for four strings, each with a getter and setter. The constructor takes an
 * EditUser but never stores or reads it, so only the four strings make up the entry.
 */
package com.ixdaria.cbs.obs.access.user;

public class UserEntry
{
    /**
     * These fields are package-private, so code in the same package can read or change them
     * without going through the setters.
     */
    String first, second, third, fourth;
    
    public UserEntry(EditUser user, String first, String second, String third, String fourth)
    {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
    
    public String getFirst()
    {
        return first;
    }
    
    public void setFirst(String first)
    {
        this.first = first;
    }
    
    public String getSecond()
    {
        return second;
    }
    
    public void setSecond(String second)
    {
        this.second = second;
    }
    
    public String getThird()
    {
        return third;
    }
    
    public void setThird(String third)
    {
        this.third = third;
    }
    
    public String getFourth()
    {
        return fourth;
    }
    
    public void setFourth(String fourth)
    {
        this.fourth = fourth;
    }
    
}
