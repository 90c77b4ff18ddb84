package ru.TorviVel.WGDonate;

import java.util.ArrayList;

/**
 * A list with a capacity; its callers check the size against it before they add.
 */
public class FixedSizeList<T> extends ArrayList<T>
{

    /**
     * Only stored: add and the other ArrayList methods never check the size against it.
     */
    private int fixedSize;

    public FixedSizeList(int fixedSize)
    {
        this.fixedSize = fixedSize;
    }

    public int getFixedSize()
    {
        return fixedSize;
    }

    public void setFixedSize(int fixedSize)
    {
        this.fixedSize = fixedSize;
    }

}
