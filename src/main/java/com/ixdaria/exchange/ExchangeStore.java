/*
 * Combines byte serialization with the FileManager operations into one type, adding nothing else.
 */
package com.ixdaria.exchange;

public interface ExchangeStore extends ByteSerializable, FileManager
{

}
