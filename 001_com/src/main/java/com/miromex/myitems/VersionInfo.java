/*
 * Returns the plugin version as the fixed string 1.5.
 */
package com.miromex.myitems;

public final class VersionInfo
{
	public static final String getVersion()
	{
		return "1.5";
	}
}
