/*
 * Writes an XML file that holds only a UTF-8 declaration and an empty root element, creating its
 * parent folders first.
 */
package com.normefen.LeYinPrint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Creates an empty XML document holding only its root element.
 */
public class xmlHelper {
	// overwrite为false时，已存在的文件保持不变
	public static boolean CreateXmlFile(String path, String rootName, boolean overwrite) {
		File file = new File(path);
		// An existing file is left untouched and reported as false, just like a failed write.
		if (file.exists() && !overwrite)
			return false;
		try {
			// A bare file name has no parent, so this throws and the method returns false.
			file.getParentFile().mkdirs();
			Writer out = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
			out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<" + rootName + ">\n</" + rootName + ">\n");
			out.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
