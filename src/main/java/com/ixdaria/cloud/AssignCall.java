/*
 * Packages one setProperty write on a ServiceSession as a ServiceCall.
 */
package com.ixdaria.cloud;

class AssignCall
  extends ServiceCall
{
  final String key;
  final String value;
  final ServiceSession target;
  
  AssignCall(ServiceSession target, String key, String value)
  {
    this.target = target;
    this.key = key;
    this.value = value;
  }
  
  /**
   * Returns null because Void has no instances; call() passes that null on.
   */
  public Void assign()
  {
    this.target.setProperty(this.key, this.value);
    return null;
  }
  
  @Override
  public Object call()
  {
    return assign();
  }
}
