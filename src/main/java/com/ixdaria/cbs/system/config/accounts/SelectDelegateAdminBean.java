/*
 * Sets up a list-table bean for selecting a delegate admin, with no buttons, no views, no help,
 * info or footer text, and columns taken from DelegateAdminView.DEFAULT.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.atl.jsp.View;
import com.ixdaria.cbs.system.config.accounts.profile.DelegateAdminView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SelectDelegateAdminBean extends ListTableBean {
    /**
     * Built once when the class loads and shared by every instance through getSetterMethods.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(SelectDelegateAdminBean.class);

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }


      
   private static final ButtonInfo firstButton = null;
   private static final ButtonInfo secondButton = null;
   private static final ButtonInfo thirdButton = null;
   private static final String helpText = null;
   private static final String infoText = null;
   private static final String footerText = null;
   private static final List<View> viewList = new ArrayList<>();

   
   /**
    * Passes the fixed sizes 600 and 300 where the other list beans in this package use
    * Integer.MAX_VALUE. The two trailing strings are the privilege names for selecting delegate
    * admins and are passed by position, like all the other arguments.
    */
   public SelectDelegateAdminBean() {
      super(firstButton,
            secondButton,
            thirdButton,
            viewList,
            DelegateAdminView.DEFAULT,
            1,
            1,
            null,
            EMPTY_CALL_TRIGGER,
            helpText,
            infoText,
            600,
            300,
            footerText,
            "SelDelegateAdminViewPriv",
            "SelDelegateAdminEditPriv"
            );
      
   }

}//-- End-Of Class
