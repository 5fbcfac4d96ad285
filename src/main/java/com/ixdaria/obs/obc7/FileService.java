package com.ixdaria.obs.obc7;

import com.ixdaria.restore.AccessControl;

/**
 * The server's file service: the per-path access control that keeps two requests from working on
 * one file at once (waits 5 s up to 12 times).
 */
public class FileService
{
    public static final AccessControl ACCESS_CONTROL = new AccessControl(5000L, 12, false);
}
