package com.quanevo.bfg.stubs;

/**
 * Stand-in for the licence server that checks serial codes: it refuses every code.
 */
public class LicenceServer
{
	public static boolean accepts(String serialCode)
	{
		return false;
	}
}
