package com.ixdaria.cloud;

/**
 * The creation, access and modification times a file attribute carries with it (the listings
 * here give none).
 */
public class FileTimestamps
{
}
