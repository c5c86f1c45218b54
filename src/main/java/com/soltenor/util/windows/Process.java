package com.soltenor.util.windows;

import java.io.InputStream;

/**
 * <p>A started command, like java.lang.Process.</p>
 */
public interface Process {
	InputStream getInputStream();
}
