package com.ixdaria.afc.io;

/**
 * The factory a manager makes its local work files with; the managers hand it on to the mailbox
 * managers they open.
 */
public class FileFactory
{
}
