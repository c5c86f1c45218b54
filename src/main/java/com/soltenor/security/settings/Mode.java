/*
 * Lists the security modes and maps each one to the name the security library expects: its own
 * enum name, except NONE, which maps to OFF.
 */
package com.soltenor.security.settings;

public enum Mode {
	SSL,
	SSH,
	NONE("OFF");
	
	Mode() {
		this._M_soltenor_security_lib_compatible_name = name();
	}
	
	Mode(String soltenor_security_lib_compatible_name) {
		this._M_soltenor_security_lib_compatible_name = soltenor_security_lib_compatible_name;
	}
	
	public String soltenorSecurityLibCompatibleName() {
		return _M_soltenor_security_lib_compatible_name;
	}
	
	private String _M_soltenor_security_lib_compatible_name = "";
}
