/*
 * Static holder for the message prefix and other text settings; the prefix starts each success or
 * warning message.
 */
package com.miromex.myitems;

import java.util.List;

public final class PluginConfig
{
    private static MyItemsPlugin plugin;

    private static String pluginName;
    private static String type;

    public static String prefix;
    public static String errorColor;
    public static String languageCode;
    public static String versionTag;

    public static List<String> loreLines;
}
