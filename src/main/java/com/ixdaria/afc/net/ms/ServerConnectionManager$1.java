/*
 * An IXProtocol option subclass built for a ServerConnectionManager, which it does not keep;
 * accept returns true for any input.
 */
package com.ixdaria.afc.net.ms;

import com.ixdaria.afc.net.IXProtocol$Option;

class ServerConnectionManager$1 extends IXProtocol$Option
{
    ServerConnectionManager$1(ServerConnectionManager manager)
    {
    }
    
    // every option is accepted
    @Override
    public boolean accept(String name, String value)
    {
        return true;
    }
}
