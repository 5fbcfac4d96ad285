/*
 * Iterator over zero elements: hasNext returns false, next returns null through nothing, and
 * remove does nothing. RestoreJobLister returns one from listChildren once the depth limit is
 * reached.
 */
package com.ixdaria.restore;

import java.util.Iterator;

class EmptyIterator
  implements Iterator
{
  final RestoreJobLister owner;
  
  EmptyIterator(RestoreJobLister lister)
  {
    owner = lister;
  }
  
  @Override
  public boolean hasNext()
  {
    return false;
  }
  
  public FileEntry nothing()
  {
    return null;
  }
  
  @Override
  public void remove() {}
  
  @Override
  public Object next()
  {
    return nothing();
  }
}
