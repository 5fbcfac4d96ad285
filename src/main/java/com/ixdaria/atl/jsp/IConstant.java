package com.ixdaria.atl.jsp;

import com.ixdaria.obx.cxp.cpf.policy.guiSettings.Privilege;

/**
 * Constants and value types of the page framework's list tables and labels.
 */
public interface IConstant
{
    /**
     * A column of a list table view.
     */
    public static class ColumnSpec
    {
        /**
         * The privileges as one comma-separated string of their names; empty for none.
         */
        public static String getPrivileges(Privilege[] privileges)
        {
            if (privileges == null)
            {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (Privilege p : privileges)
            {
                if (sb.length() > 0)
                {
                    sb.append(',');
                }
                sb.append(p.name());
            }
            return sb.toString();
        }
    }
}
