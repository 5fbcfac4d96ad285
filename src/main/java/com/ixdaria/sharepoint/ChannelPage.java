package com.ixdaria.sharepoint;

/** A page of a Graph listing (see GraphPage). */
public class ChannelPage extends GraphPage
{
}
