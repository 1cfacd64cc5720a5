/*
 * Fills the shared message map, the same object as MessageBundleLoader.messages, from the
 * i18n.Messages bundle. For each key of the default bundle, it stores the colorized text of the
 * configured locale when that bundle has the key, and the default text otherwise.
 */
package com.miromex.myitems;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

public final class Messages {
    public static HashMap<String, String> messages = MessageBundleLoader.messages;

    public static void loadMessages() {
        final Locale locale = new Locale(Constants.locale);
        final ResourceBundle currentLocale = ResourceBundle.getBundle("i18n.Messages", locale);
        final ResourceBundle defaultLocale = ResourceBundle.getBundle("i18n.Messages");
        String defaultValue;
        String currentValue;
        // Only keys in the default bundle are loaded, and colorizing happens once here, not when a
        // message is sent.
        for (final String key : defaultLocale.keySet()) {
            defaultValue = ChatUtil.colorize(defaultLocale.getString(key));
            if (currentLocale.containsKey(key)) {
                currentValue = ChatUtil.colorize(currentLocale.getString(key));
                Messages.messages.put(key, currentValue);
            }
            else {
                Messages.messages.put(key, defaultValue);
            }
        }
    }
}
