/*
 * Pairs an HTTP servlet request with an integer limit. Both are fixed at construction and have no
 * accessors.
 */
package com.ixdaria.obs.core.bfs;

import jakarta.servlet.http.HttpServletRequest;

public class RequestHolder {
   private HttpServletRequest request;
   private int limit;

   public RequestHolder(HttpServletRequest request, int limit) {
      this.request = request;
      this.limit = limit;
   }
}
