package com.ixdaria.backup;

public interface DeltaConstants {

    /* Whether to print the debug messages to System.out. Variable initialized 
     * from the value set in JVM system property key "com.ixdaria.afc.delta.debug"
     */
    public boolean DEBUG = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.delta.debug"));
    public boolean INFO = DeltaConstants.DEBUG || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.delta.info"));

    /*
     * Prints the path of the file being processed.
     */
    public boolean COMPARE = DeltaConstants.DEBUG || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.delta.builder.compare"));

    // Internal system property for testing: throws a size mismatch exception
    // once more than 10 MB have been read
    public boolean THROW_ON_SIZE_MISMATCH = "true".equalsIgnoreCase(
            System.getProperty("internal.afc.delta.throwEOFSizeIncorrectExpt"));

    /** 
    * 32768 if EnvUtil.useLargeBlock is set, otherwise 4096.
    */
    public int DEFAULT_BLOCK_SIZE = EnvUtil.useLargeBlock ? 32768 : 4096; // 32k or 4k

    /**
     * All entries except -1 are powers of two, which DeltaBuilder's masks require.
     */
    public int[] BLOCK_SIZES = {
            -1, 1024, 2048, 4096, 8192, 16384, 32768, 65536, 131072, 262144, 524288, 1048576
        };
}
