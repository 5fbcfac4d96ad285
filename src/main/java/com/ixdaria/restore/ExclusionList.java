package com.ixdaria.restore;

import java.util.ArrayList;

/**
 * The source paths no job of a Microsoft 365 backup takes (shared by the jobs a backup is broken
 * down into).
 */
public class ExclusionList extends ArrayList
{
}
