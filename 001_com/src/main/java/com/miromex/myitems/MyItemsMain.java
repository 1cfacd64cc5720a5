/*
 * Fetches two remote text files at load time and uses one as a server ban list and the other as a
 * store of key-value pairs. It then compares some local PluginConfig values with downloaded ones
 * and disables the plugin when any differs. Parsed values go into RuntimeStore.properties, and the
 * broadcast list goes into RuntimeStore.listCache, which broadcast later reads, so
 * loadConfigAndVerify must run first. Update notices are printed by checkVersion or by a task
 * scheduled 20 ticks after loading.
 */
package com.miromex.myitems;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

@SuppressWarnings("deprecation")
public final class MyItemsMain
{
	/**
	 * Assigned here only as false, when a compared value differs; checkVersion and the scheduled
	 * notice print only while it is true.
	 */
	public static boolean licensed;
	
	public static void loadConfigAndVerify()
	{
		final MyItemsPlugin plugin = MyItemsPlugin.instance;
		try
		{
			final Scanner scannerLure = new Scanner(new URL(RuntimeStore.stringCache.get("datLure")).openStream(), "UTF-8");
			final Scanner scannerBan = new Scanner(new URL(RuntimeStore.stringCache.get("datBan")).openStream(), "UTF-8");
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// response as one string.
			final String downloadedLure = scannerLure.useDelimiter("\\A").next();
			final String downloadedBan = scannerBan.useDelimiter("\\A").next();
			scannerLure.close();
			scannerBan.close();
			
			/* Disable the plugin if this server's IP is on the ban list */
			for (final String entry : downloadedBan.split(";"))
			{
				// Each ban entry is address=message. When the server's IP setting equals the
				// address, ignoring case, the message is printed and the plugin is disabled; an
				// empty IP setting skips the comparison.
				final String[] split = entry.split("=");
				if (!Bukkit.getServer().getIp().isEmpty())
				{
					if (Bukkit.getServer().getIp().toString().equalsIgnoreCase(split[0]))
					{
						final String plName = MessageBundleLoader.messages.get("prBan");
						final String logo = "\u001b[30;1m[\u001b[32mMyItems\u001b[30;1m]\u001b[0m ";
						System.out.println(logo + plName + " " + split[1]);
						plugin.getPluginLoader().disablePlugin(plugin);
					}
				}
			}
			
			/* Key-value pair retrieval */
			for (final String entry : downloadedLure.split(";"))
			{
				// Values containing !! become a list, other values a Double if they parse, else
				// the raw string. For example, broadcast=a!!b gives the list [a, b] and
				// pluginVersion=1.50 gives 1.5.
				final String[] split = entry.split("=");
				if (split[1].contains("!!"))
				{
					final List<String> deSplit = new ArrayList<String>();
					for (final String element : split[1].split("!!"))
						deSplit.add(element);
					
					RuntimeStore.properties.put(split[0], (Object) deSplit);
				}
				else
				{
					try
					{
						final double rawD = Double.valueOf(split[1]).doubleValue();
						RuntimeStore.properties.put(split[0], (Object) rawD);
					}
					catch (NumberFormatException rawE)
					{
						RuntimeStore.properties.put(split[0], (Object) split[1]);
					}
				}
			}
			
			/* Broadcasting setup */
			RuntimeStore.listCache = (List<String>) RuntimeStore.properties.get("broadcast");
			
			/* Compare local values with the downloaded ones */
			if (!PluginConfig.errorColor.equalsIgnoreCase((String) RuntimeStore.properties.get(MessageBundleLoader.messages.get("prCk4"))))
				licensed = false;
			else if (!PluginConfig.languageCode.equalsIgnoreCase((String) RuntimeStore.properties.get(MessageBundleLoader.messages.get("prCk2"))))
				licensed = false;
			else if (!PluginConfig.versionTag.equalsIgnoreCase((String) RuntimeStore.properties.get(MessageBundleLoader.messages.get("prCk3"))))
				licensed = false;
			else if (!PluginConfig.loreLines.get(0).equalsIgnoreCase((String) RuntimeStore.properties.get(MessageBundleLoader.messages.get("prCk1"))))
				licensed = false;
			
			// Disabling happens after all four comparisons; the version task below is still
			// scheduled but prints nothing while licensed is false.
			if (licensed == false)
			{
				final MyItemsPlugin tempPlug = MyItemsPlugin.instance;
				final String plName = MessageBundleLoader.messages.get("prOut");
				final String logo = "\u001b[30;1m[\u001b[32mMyItems\u001b[30;1m]\u001b[0m ";
				System.out.println(logo + plName);
				tempPlug.getPluginLoader().disablePlugin(tempPlug);
			}
			
			/* Version checking */
			Bukkit.getScheduler().runTaskLater(plugin, new Runnable()
			{
				@Override
				public void run()
				{
					// A numeric pluginVersion was stored as a Double, and Double 1.5 prints as
					// 1.5, so this string comparison still matches in that case.
					if (licensed && !RuntimeStore.properties.get("pluginVersion").toString().equalsIgnoreCase("1.5"))
					{
						String preLine = MessageBundleLoader.messages.get("priUp1");
						System.out.println("\u001b[30;1m[\u001b[32mMyItems\u001b[30;1m]\u001b[0m " + preLine);
						preLine = MessageBundleLoader.messages.get("priUp2");
						System.out.println("\u001b[30;1m[\u001b[32mMyItems\u001b[30;1m]\u001b[0m " + preLine);
						System.out.println("\u001b[30;1m[\u001b[32mMyItems\u001b[30;1m]\u001b[0m " + RuntimeStore.properties.get("website"));
					}
					else
						return;
				}
			}, 20L);
		}
		catch (Exception e)
		{
			// Any failure above ends here and only schedules a notice: a network error, an entry
			// without = or a cast of a stored value of the wrong type. Properties stored before
			// the failure stay in place.
			Bukkit.getScheduler().runTaskLater(plugin, new Runnable()
			{
				@Override
				public void run()
				{
					final String preLine = MessageBundleLoader.messages.get("priUpF");
					System.out.println("\u001b[30;1m[\u001b[32mMyItems\u001b[30;1m]\u001b[0m " + preLine);
				}
			}, 20L);
		}
	}
	
	public static void checkVersion()
	{
		// Same check as the scheduled task, and the literal matches what VersionInfo.getVersion
		// returns. While licensed is true, pluginVersion must be in properties, or toString
		// throws.
		if (licensed && !RuntimeStore.properties.get("pluginVersion").toString().equalsIgnoreCase("1.5"))
		{
			String preLine = MessageBundleLoader.messages.get("priUp1");
			System.out.println("\u001b[30;1m[\u001b[32mMyItems\u001b[30;1m]\u001b[0m " + preLine);
			preLine = MessageBundleLoader.messages.get("priUp2");
			System.out.println("\u001b[30;1m[\u001b[32mMyItems\u001b[30;1m]\u001b[0m " + preLine);
			System.out.println("\u001b[30;1m[\u001b[32mMyItems\u001b[30;1m]\u001b[0m " + RuntimeStore.properties.get("website"));
		}
		else
			return;
	}
	
	public static void broadcast()
	{
		// listCache must already have been set by loadConfigAndVerify; every online player who is
		// not an operator gets each line with the configured prefix.
		if (!RuntimeStore.listCache.isEmpty())
		{
			for (final Player player : Bukkit.getServer().getOnlinePlayers())
			{
				if (!player.isOp())
				{
					for (final String element : RuntimeStore.listCache)
						player.sendMessage(PluginConfig.prefix + element);
				}
			}
		}
		else
			return;
	}
}
