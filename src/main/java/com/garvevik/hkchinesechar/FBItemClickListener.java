package com.garvevik.hkchinesechar;

/**
 * Listener type that FBAdapter keeps; its rows report no taps.
 */
public interface FBItemClickListener {
}
