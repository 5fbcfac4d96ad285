/*
 * Wraps a map of parameter names to values as a request, so code that reads request parameters
 * gets them from the map.
 */
package com.ixdaria.obs.api.user;

import java.util.HashMap;

import org.apache.catalina.connector.RequestFacade;

public class AddUser$InfoRequest extends RequestFacade {
   public HashMap<String, String> hmParam = null;

   public AddUser$InfoRequest(AddUser addUser, HashMap hmParam) {
      super(null);
      this.hmParam = hmParam;
   }

   @Override
   public String getParameter(String name) {
      return this.hmParam.get(name);
   }
}
