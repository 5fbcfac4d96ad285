/*
 * A named web-socket message that also carries one entity, fixed at construction and read back
 * through getEntity.
 */
package com.ixdaria.obs.avm;

import com.ixdaria.afc.net.ws.IEntity;
import com.ixdaria.afc.net.ws.WsMessage;

public class EntityHolder extends WsMessage {
   private final IEntity entity;

   public EntityHolder(String name, IEntity entity) {
      super(name);
      this.entity = entity;
   }

   public IEntity getEntity() {
      return this.entity;
   }
}
