package com.cynovio.bitmaploader.bitmap;

/**
 * Shared constants for tagging views.
 */
public interface Constant {
	/** View 的 Tag 的Id */
	int VIEW_TAG_ID = 0x123;
}
