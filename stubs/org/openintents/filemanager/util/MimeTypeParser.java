// Stand-in for OI File Manager's MimeTypeParser: reads <type extension="..." mimetype="..."/>
// entries of an XML resource into MimeTypes.
package org.openintents.filemanager.util;

import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MimeTypeParser {

	public MimeTypes fromXmlResource(XmlResourceParser in) throws XmlPullParserException, IOException {
		MimeTypes mimeTypes = new MimeTypes();
		for (int event = in.getEventType(); event != XmlPullParser.END_DOCUMENT; event = in.next()) {
			if (event == XmlPullParser.START_TAG && "type".equals(in.getName())) {
				String extension = in.getAttributeValue(null, "extension");
				String mimeType = in.getAttributeValue(null, "mimetype");
				if (extension != null && mimeType != null) {
					mimeTypes.put(extension, mimeType);
				}
			}
		}
		return mimeTypes;
	}
}
