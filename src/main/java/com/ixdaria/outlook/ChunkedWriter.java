package com.ixdaria.outlook;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The read side of an upload pipe as the request body of the upload: finish() ends the reading
 * once the upload is dealt with (the writer's close then returns).
 */
class ChunkedWriter extends FilterInputStream
{
	ChunkedWriter(InputStream in)
	{
		super(in);
	}

	void finish() throws IOException
	{
		// Close first, then finish the pipe input; the writer's close waits on that, so skipping
		// it leaves the writer blocked.
		close();
		// Any other stream needs only the close.
		if (in instanceof com.ixdaria.afc.io.PipeOutputStream.Input)
		{
			((com.ixdaria.afc.io.PipeOutputStream.Input) in).finish();
		}
	}
}
