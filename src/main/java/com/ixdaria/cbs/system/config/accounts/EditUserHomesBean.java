/*
 * Holds the editable list of home entries, each keyed by its path, together with a
 * ListUserHomesBean, for a tabbed edit form that has no tabs or buttons. Lookup and removal match
 * a path exactly against each entry's path. Cloning copies the home list into a target bean
 * through cloneUserHomeList, which reuses any target entry that has the same path as a source
 * entry.
 */
package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.obs.config.ListUserHomesBean;
import com.ixdaria.obs.www.system.config.EditServerConfigForm$HomeBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class EditUserHomesBean extends EditTabsBean implements IConstant {
    /**
     * Built once when the class loads and shared by every instance through getSetterMethods.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(EditUserHomesBean.class);

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

   /**
    * The tab array and the three button arrays are empty and are handed to the superclass
    * constructor.
    */
   private static final TabInfo[] tabInfos = new TabInfo[] {
           };

   private static final ButtonInfo[] topButtons = new ButtonInfo[] {
   };

   private static final ButtonInfo[] bottomButtons = new ButtonInfo[] {
   };

   private static final ButtonInfo[] sideButtons = new ButtonInfo[] {
   };

   private ListUserHomesBean listUserHomesBean;
   private ArrayList<EditServerConfigForm$HomeBean> userHomeBeanList;
   
   public EditUserHomesBean() {
      // Starts with an empty list, not null, so that lookup, removal and cloning can iterate it at
      // once.
      this(new ListUserHomesBean(), new ArrayList<EditServerConfigForm$HomeBean>());
   }
   
   public EditUserHomesBean(ListUserHomesBean listUserHomesBean, ArrayList<EditServerConfigForm$HomeBean> userHomeBeanList) {
      super(tabInfos, true, topButtons, bottomButtons, sideButtons);
      this.listUserHomesBean = listUserHomesBean;
      this.userHomeBeanList = userHomeBeanList;
   }
   
   public ListUserHomesBean getListUserHomesBean() {
      return listUserHomesBean;
   }

   public void setListUserHomesBean(ListUserHomesBean listUserHomesBean) {
      this.listUserHomesBean = listUserHomesBean;
   }

   public ArrayList<EditServerConfigForm$HomeBean> getUserHomeBeanList() {
      return userHomeBeanList;
   }

   public void setUserHomeBeanList(ArrayList<EditServerConfigForm$HomeBean> userHomeBeanList) {
      this.userHomeBeanList = userHomeBeanList;
   }
   
   /**
    * Linear scan that returns the first entry whose path equals the argument, or null when none
    * does; a null argument also yields null. Every entry must have a non-null path.
    */
   public EditServerConfigForm$HomeBean getUserHomeBean(String path) {
      for(EditServerConfigForm$HomeBean userHome : userHomeBeanList) {
         if(userHome.getPath().equals(path)) {
            return userHome;
         }
      }
      return null;
   }

   public void removeUserHomeBean(String path) {
      // Null or empty paths are ignored, so nothing is removed for them.
      if(path == null || "".equals(path)) {
         return;
      }
      Iterator<EditServerConfigForm$HomeBean> iterator = userHomeBeanList.iterator();
      while (iterator.hasNext()) {
         if (iterator.next().getPath().equals(path)) {
            iterator.remove();
            // Only the first entry with a matching path is removed; later duplicates stay.
            break;
         }
      }
   }

   @Override
   public EditUserHomesBean clone() {
      // Clones into a freshly built bean that starts with an empty home list.
      return clone(new EditUserHomesBean());
   }

   public EditUserHomesBean clone(EditUserHomesBean clone) {
      if(clone == null) {
         // A null target falls back to the no-argument clone, which builds a new bean.
         return clone();
      }
      
      // Passes the target's own list so that its entries with matching paths are reused, not
      // replaced.
      clone.setUserHomeBeanList(cloneUserHomeList(getUserHomeBeanList(), clone.getUserHomeBeanList()));
      return clone;
   }
   
   /**
    * The result follows the source order. Each source entry is cloned into the target entry with
    * the same path when one exists, and that entry is taken out of cloneList so a repeated source
    * path matches a different entry. Otherwise it is cloned fresh. Example: source [A,B] and
    * target [B,C] give A.clone(), then B.clone(old B) with the target now [C]; the target then
    * becomes [A',B'], and C is dropped. A null source returns null.
    */
   public static ArrayList<EditServerConfigForm$HomeBean> cloneUserHomeList(ArrayList<EditServerConfigForm$HomeBean> list, ArrayList<EditServerConfigForm$HomeBean> cloneList) {
      if(list == null) {
         return null;
      }
      if(cloneList == null) {
         cloneList = new ArrayList<EditServerConfigForm$HomeBean>(list.size());
      }
      // Collected separately because cloneList is searched and shrunk inside the loop.
      ArrayList<EditServerConfigForm$HomeBean> newUserHomeList = new ArrayList<EditServerConfigForm$HomeBean>(list.size());
      
      for(EditServerConfigForm$HomeBean userHome : list) {
         int index = -1;
         EditServerConfigForm$HomeBean newUserHome = null;

         for(int i = 0; i < cloneList.size(); ++i) {
            if(userHome.getPath().equals(cloneList.get(i).getPath())) {
               index = i;
               break;
            }
         }
         
         if(index == -1) {
            newUserHome = userHome.clone();
         } else {
            newUserHome = userHome.clone(cloneList.remove(index));
         }
         
         newUserHomeList.add(newUserHome);

      }
      // Clearing and refilling keeps the caller's list object, so the returned list is the same
      // instance that was passed in whenever one was given.
      cloneList.clear();
      cloneList.addAll(newUserHomeList);
      
      return cloneList;
   }
   
}//-- End-Of Class
