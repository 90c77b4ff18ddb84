// Stand-in for Vault's Permission service, which a server's permissions plug-in provides.
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

public abstract class Permission
{

    public abstract String getPrimaryGroup(Player player);

}
