package com.ixdaria.restore;

import java.io.IOException;

/**
 * A stream from the cloud cannot be opened (StreamSource.openStream); an I/O error, as
 * StreamSource.openStreamAt passes it on as one.
 */
public class CloudStreamException extends IOException
{
}
