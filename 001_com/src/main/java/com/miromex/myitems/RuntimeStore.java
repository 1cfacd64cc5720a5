/*
 * Process-wide static maps and list, created once at class load; any class can read or replace
 * their entries.
 */
package com.miromex.myitems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class RuntimeStore
{
    public static HashMap<String, Object> properties = new HashMap<String, Object>();
    public static HashMap<String, String> stringCache = new HashMap<String, String>();
    public static List<String> listCache = new ArrayList<String>();
}
