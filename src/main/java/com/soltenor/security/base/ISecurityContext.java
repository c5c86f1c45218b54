/*
 * Declares how URCKeyEventListener instances are added to and removed from an implementation.
 */
package com.soltenor.security.base;

import com.soltenor.security.ssl.net.URCKeyEventListener;

public interface ISecurityContext {
	void addURCKeyEventListener(URCKeyEventListener listener);
	void removeURCKeyEventListener(URCKeyEventListener listener);
}
