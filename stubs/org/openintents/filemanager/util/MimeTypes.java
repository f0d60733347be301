// Stand-in for OI File Manager's MimeTypes: a map from file extension to MIME type.
package org.openintents.filemanager.util;

import java.util.HashMap;
import java.util.Map;

public class MimeTypes {

	private final Map<String, String> mimeTypes = new HashMap<String, String>();

	/**
	 * The extension may be given with or without its leading dot, in any case.
	 */
	public void put(String extension, String mimeType) {
		mimeTypes.put(bare(extension), mimeType);
	}

	/**
	 * The MIME type for a file name's extension (the text after its last dot), or null when the
	 * extension is unknown. For example "photo.PNG" and ".png" both look up "png".
	 */
	public String getMimeType(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return mimeTypes.get(bare(fileName.substring(dot + 1)));
	}

	private static String bare(String extension) {
		if (extension.startsWith(".")) {
			extension = extension.substring(1);
		}
		return extension.toLowerCase();
	}
}
