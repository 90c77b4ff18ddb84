// Stand-in for Bukkit's Command, which the plug-in receives but does not read.
package org.bukkit.command;

public class Command
{
}
