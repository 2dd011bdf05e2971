/*
 * Holds only compile-time int constants, all 1; the class has no state and is never instantiated
 * here.
 */
package de.pelridex.dasfest;

/**
 * Versions of the bundled content: AppContent.zip, the map JSON and dasfest.zip.
 */
public class ResourceIds {

	public static final int APP_CONTENT_VERSION = 1;
	public static final int FEATURES_VERSION = 1;
	public static final int XML_VERSION = 1;
}
