/*
 * Sets the static LotusNotesManager.changed flag on any add, change or remove event; the stored
 * owner is not used by the handlers.
 */
package com.ixdaria.exchange;

class NotesStateListener extends EventAdapter
{
  final LotusNotesManager owner;
  
  NotesStateListener(LotusNotesManager owner)
  {
    this.owner = owner;
  }
  
  public void onAdded(EventArgs e)
  {
    LotusNotesManager.changed = true;
  }
  
  public void onChanged(EventArgs e)
  {
    LotusNotesManager.changed = true;
  }
  
  public void onRemoved(EventArgs e)
  {
    LotusNotesManager.changed = true;
  }
}
