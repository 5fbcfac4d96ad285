/*
 * Sets up a read-only list-table bean for properties with no buttons and no views, columns from
 * PropertiesSettings, and EditProperties.do as the page it names.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.atl.jsp.View;
import com.ixdaria.cbs.ConfigBean;

import java.util.ArrayList;
import java.util.Collection;

public class ListPropertiesBean extends ListTableBean implements ConfigBean {

   private static final ButtonInfo firstButton = null;
   private static final ButtonInfo secondButton = null;
   private static final ButtonInfo thirdButton = null;
   private static final String helpText = null;
   private static final Collection<View> viewList = new ArrayList<View>();


   /**
    * This overload takes a page path where the other list beans pass info text, and it takes no
    * footer or privilege strings.
    */
   public ListPropertiesBean() {
      super(firstButton,
         secondButton,
         thirdButton,
         viewList,
         PropertiesSettings.TABLE_COLUMNS,
         1,
         1,
         null,
         EMPTY_CALL_TRIGGER,
         "/system/config/accounts/EditProperties.do",
         helpText,
         Integer.MAX_VALUE,
         Integer.MAX_VALUE);
   }//-- End-Of Constructor

}//-- End-Of Class
