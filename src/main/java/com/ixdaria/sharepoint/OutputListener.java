/*
 * Callback with one method that receives a single text message; ViewFileManager sends its
 * formatted info and error lines through it.
 */
package com.ixdaria.sharepoint;

public interface OutputListener
{
    public void onMessage(String message);
}
