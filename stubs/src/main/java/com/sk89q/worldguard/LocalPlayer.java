// Stand-in for WorldGuard's LocalPlayer: a player as regions know it.
package com.sk89q.worldguard;

public abstract class LocalPlayer
{

    public abstract String getName();

}
