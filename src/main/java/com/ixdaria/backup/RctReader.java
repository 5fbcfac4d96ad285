/*
 * A CbtDeltaFileGenerator variant named "RCT" that uses UTF-8 as its CBT file encoding and maps
 * data offsets through OffsetConverter; the rest of the work stays in the base class.
 */
package com.ixdaria.backup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class RctReader extends CbtDeltaFileGenerator {

	public RctReader(DeltaOptions options, DeltaEventDispatcher deltaEventDispatcher, String id, long currentFileSize,
										String currentFileName, File dataFile, ArrayList checksumCacheFilePairs,
										InputStream inputStream, long dataFileLength, String checksumFileSuffix,
										boolean hasBatchedUpdates, boolean supportChecksumStream)
																									throws IOException {
		super(options, deltaEventDispatcher, id, currentFileSize, currentFileName, dataFile, checksumCacheFilePairs,
				inputStream, dataFileLength, checksumFileSuffix, hasBatchedUpdates, supportChecksumStream);
	}

	@Override
	protected long resolveDataOffset(long dataOffset) throws DataOffsetException {
		// Each offset is converted by OffsetConverter; a DataOffsetException from it propagates to
		// the caller.
		return OffsetConverter.convert(dataOffset);
	}

	@Override
	protected String getCbtFileEncoding() {
		return "UTF-8";
	}

	@Override
	protected String getTypeName() {
		return "RCT";
	}

}
