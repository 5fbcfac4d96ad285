/*
 * Empty package-private class with no fields or methods.
 */
package com.ixdaria.sharepoint;

class Marker {}
