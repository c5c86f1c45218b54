package com.soltenor.io;

import java.io.File;

/**
 * Stands for "no file": its name is empty.
 */
public class NullFile extends File {
	private static final long serialVersionUID = -1806326532296633426L;

	public NullFile() {
		super("");
	}
}
