/*
 * Top-level security settings: a mode, a read-password flag, and nested SSL and SSH settings.
 * Changes to the mode and the flag are reported as property changes. The properties export always
 * writes the flag and the mode name, then delegates only to the nested settings of the active
 * mode.
 */
package com.soltenor.security.settings;

import com.soltenor.security.settings.ssh.SSH;
import com.soltenor.security.settings.ssl.SSL;

import java.util.Properties;

public class Security extends PropertyBag {
	public SSL ssl() {
		return _M_ssl;
	}

	public SSH ssh() {
		return _M_ssh;
	}

	/**
	 * Copies through the setters so listeners hear about changed values. The nested settings are
	 * updated in place, so the objects returned by ssl() and ssh() stay the same.
	 */
	public Security applyValuesOf(Security rhs) {
		setMode(rhs.mode());
		setReadPassword(rhs.readPassword());
		ssl().applyValuesOf(rhs.ssl());
		ssh().applyValuesOf(rhs.ssh());
		return this;
	}

	public Mode mode() {
		return _M_security_mode;	
	}
	
	public Security setMode(Mode mode) {
		Mode oldMode = mode();
		_M_security_mode = mode;
		firePropertyChange("SecurityMode", oldMode, mode());
		return this;
	}
	
	public boolean readPassword() {
		return _M_read_password;
	}
	
	public Security setReadPassword(boolean b) {
		boolean oldValue = readPassword();
		_M_read_password = b;
		firePropertyChange("ReadPassword", oldValue, readPassword());
		return this;
	}
	
	public Security fillInSoltenorSecurityCompatibleSettings(Properties props) {
		props.put("read_password", Boolean.toString(readPassword()));
		props.put("secure.security", mode().soltenorSecurityLibCompatibleName());
		
		switch (mode()) {
		case SSL:
			ssl().fillInSoltenorSecurityCompatibleSettings(props);
			break;
		case SSH:
			ssh().fillInSoltenorSecurityCompatibleSettings(props);
			break;
		// NONE writes only the two common keys.
		default:
			break;
		}
		return this;
	}

	private Mode _M_security_mode = Mode.SSL;
	private boolean _M_read_password = false;
	private SSL _M_ssl = new SSL();
	private SSH _M_ssh = new SSH();
}
