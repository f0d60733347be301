// Stand-in for OI File Manager's MimeTypes: a map from file extension to MIME type.
package org.openintents.filemanager.util;

import java.util.HashMap;
import java.util.Map;

public class MimeTypes {

	private final Map<String, String> mimeTypes = new HashMap<String, String>();

	public void put(String extension, String mimeType) {
		mimeTypes.put(extension, mimeType);
	}
}
