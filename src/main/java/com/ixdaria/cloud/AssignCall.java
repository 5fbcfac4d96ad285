package com.ixdaria.cloud;

/**
 * Wraps setting one property on a session as a ServiceCall; the call itself has no result.
 */
class AssignCall
  extends ServiceCall
{
  final String key;
  final String value;
  final ServiceSession target;
  
  AssignCall(ServiceSession paramServiceSession, String paramString1, String paramString2)
  {
    this.target = paramServiceSession;
    this.key = paramString1;
    this.value = paramString2;
  }
  
  public Void assign()
  {
    this.target.setProperty(this.key, this.value);
    // Void result: null is the only possible value.
    return null;
  }
  
  @Override
  public Object call()
  {
    return assign();
  }
}
