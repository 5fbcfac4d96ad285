/*
 * Wraps one send for a processor as a Runnable: it acquires a connection from the manager, sends
 * the message, releases the connection, and passes any Throwable to the processor's onError
 * wrapped in a ConnectionException.
 */
package com.ixdaria.afc.net.ms;

class ClientConnectionManager$1 implements Runnable
{
    final Processor processor;
    final Message message;
    final ClientConnectionManager manager;

    ClientConnectionManager$1(ClientConnectionManager manager, Processor processor, Message message)
    {
        this.manager = manager;
        this.processor = processor;
        this.message = message;
    }
    
    @Override
    public void run()
    {
    	try {
    		Connection connection = this.manager.acquireConnection(this.processor);
	        try
	        {
	          connection.send(this.message, this.processor);
	        }
	        finally
	        {
	          // This runs before the catch below, so the connection goes back to the manager even
	          // when send throws.
	          this.manager.releaseConnection(this.processor, connection);
	        }
    	}
        catch (Throwable t)
        {
          String str = "[ClientConnectionManager.send] Failed to send data, error=" + ConnectionException.describeError(t);
          ConnectionException exception = new ConnectionException(str, t);
          this.processor.onError(exception);
        }
      }
}
