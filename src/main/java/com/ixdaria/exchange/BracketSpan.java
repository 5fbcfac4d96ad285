/*
 * Index pair of a '[' and its closing ']', as found by findBracketSpan.
 */
package com.ixdaria.exchange;

class BracketSpan
{

	int start = 0;
	int end = 0;

	public BracketSpan(int s, int e)
	{
		start = s;
		end = e;
	}
}
