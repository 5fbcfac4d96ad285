/*
 * Sets up a list-table bean for delegate admins with create and delete buttons tied to the
 * EditSysUser triggers, no edit button, no views, columns from DelegateAdminSettings, and no help,
 * info or footer text.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.atl.jsp.View;
import com.ixdaria.cbs.ConfigBean;

import java.util.ArrayList;
import java.util.Collection;

public class ListDelegateAdminBean extends ListTableBean implements ConfigBean {
   private static final ButtonInfo createButton =
      new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Create", "images/ico_24_add.png", EditSysUser.CREATE_TRIGGER);

   private static final ButtonInfo deleteButton =
      new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Delete", "images/ico_24_delete.png", EditSysUser.DELETE_TRIGGER);

   private static final ButtonInfo editButton = null;

   private static final String helpText = null;
   private static final String infoText = null;
   private static final String footerText = null;
   private static final Collection<View> viewList = new ArrayList<>();

   /**
    * Arguments are passed by position, so their order must match this ListTableBean constructor.
    * The size limits are Integer.MAX_VALUE, and the last two strings are the view and edit
    * privilege names that this table passes on.
    */
   public ListDelegateAdminBean() {
      super(
            createButton,
            deleteButton,
            editButton,
            viewList,
            DelegateAdminSettings.TABLE_COLUMNS,
            1,
            1,
            null,
            EMPTY_CALL_TRIGGER,
            helpText,
            infoText,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            footerText,
            "AdminDelegateViewPriv",
            "AdminDelegateEditPriv"
            );
   }
}//-- End-Of Class
