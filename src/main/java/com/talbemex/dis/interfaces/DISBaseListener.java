package com.talbemex.dis.interfaces;

/**
 * What the detector view tells the app: implemented as {@link DISListener} (simple) or
 * {@link DISExtendedListener} (full read results).
 */
public interface DISBaseListener {
}
