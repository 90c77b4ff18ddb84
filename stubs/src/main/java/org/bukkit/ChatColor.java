// Stand-in for Bukkit's ChatColor: the colours the plug-in names, as '§' codes.
package org.bukkit;

public enum ChatColor
{
    GOLD('6'), DARK_PURPLE('5');

    private final char code;

    ChatColor(char code)
    {
        this.code = code;
    }

    public String toString()
    {
        return "\u00a7" + code;
    }

    /**
     * Turns altChar before a colour or format code into '§'.
     */
    public static String translateAlternateColorCodes(char altChar, String text)
    {
        // Keeps the code's case, where Bukkit lowercases it.
        return text.replaceAll("\\Q" + altChar + "\\E(?=[0-9a-fk-orA-FK-OR])", "\u00a7");
    }

}
