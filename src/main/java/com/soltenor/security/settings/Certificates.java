/*
 * Holds certificate files in the order they were added. When at least one is present, it writes
 * their absolute paths under the given properties key as a single comma-separated string.
 */
package com.soltenor.security.settings;

import java.io.File;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class Certificates extends PropertyBagCollection<File> {
	public Certificates() {
		super("CACertificate", new Vector<File>());
	}
	public void fillInSoltenorSecurityCompatibleSettings(String key, Properties props) {
		if (getData().size() == 0) {
			return;
		}
		
		props.setProperty(key, commaSeparatedList());
	}
	
	private String commaSeparatedList() {
		String result = "";
		
		if (getData().size() == 0) {
			return result;
		}
		
		Iterator<File> iter = getData().iterator();
		// The first path is taken before the loop so that commas fall only between entries, e.g.
		// two files give "/p/a.pem,/p/b.pem".
		result = iter.next().getAbsolutePath();
		while(iter.hasNext()) {
			result += "," + iter.next().getAbsolutePath();
		}

		return result;
	}
}
