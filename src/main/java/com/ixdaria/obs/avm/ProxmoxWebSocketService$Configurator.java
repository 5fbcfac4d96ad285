/*
 * Supplies endpoint instances by returning the owning service's shared SINGLETON when it matches
 * the requested class, so every connection uses that one object. Any other class fails with
 * InstantiationException.
 */
package com.ixdaria.obs.avm;

import com.ixdaria.afc.cloud.IEntity;
import com.ixdaria.afc.net.ws.EndpointConfigurator;

public final class ProxmoxWebSocketService$Configurator extends EndpointConfigurator implements IEntity {
   public <T> T getEndpointInstance(Class<T> endpointClass) throws InstantiationException {
      if (endpointClass.isInstance(ProxmoxWebSocketService.SINGLETON)) {
         return endpointClass.cast(ProxmoxWebSocketService.SINGLETON);
      } else {
         throw new InstantiationException();
      }
   }
}
