/*
 * Contract for a list row: its type selects the renderer that RafDataAdapter uses.
 */
package com.cyvotia.raf.ui;

import java.io.Serializable;

/**
 * A row of the refer-a-friend list. Rows are passed to the program screen in its arguments, so
 * they are Serializable.
 */
public interface RafItem extends Serializable {

    RafItemType getType();
}
