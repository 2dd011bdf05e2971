package de.pelridex.dasfest;

/**
 * Versions of the bundled content: AppContent.zip, the map JSON and dasfest.zip.
 */
public class ResourceIds {

	public static final int first = 1;
	public static final int second = 1;
	public static final int third = 1;
}
