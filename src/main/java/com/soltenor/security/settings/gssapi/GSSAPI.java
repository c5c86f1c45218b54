/*
 * Holds Kerberos settings (realm, KDC host and port, user and service principals, and an SPN
 * host-resolution flag) and writes them into a Properties object for the security library. Every
 * setter fires a property change except the one for the host-resolution flag. applyValuesOf copies
 * another instance field by field through the setters.
 */
package com.soltenor.security.settings.gssapi;

import com.soltenor.security.settings.PropertyBag;
import com.soltenor.util.StringUtil;

import java.util.Properties;

public class GSSAPI extends PropertyBag {
	/**
	 * Read only when a new instance initialises its port, so changing it affects only instances
	 * created afterwards.
	 */
	public static int KDC_DEFAULT_PORT = 88;

	public GSSAPI applyValuesOf(GSSAPI rhs) {
		this.setRealmName(rhs.realmName());
		this.setKDC(rhs.kdc());
		this.setKDCPort(rhs.kdcPort());
		this.setUserPrincipal(rhs.userPrincipal());
		this.setServicePrincipal(rhs.servicePrincipal());
		this.setUseSPNHostResolution(rhs.useSPNHostResolution());
		return this;
	}
	
	public GSSAPI setRealmName(String realm_name) {
		String old = realmName();
		_M_realm_name = realm_name;
		firePropertyChange("realmName", old, realmName());
		return this;
	}
	
	public String realmName() {
		return _M_realm_name;
	}

	public GSSAPI setKDC(String kdc) {
		String old = kdc();
		_M_kdc = kdc;
		firePropertyChange("KDC", old, kdc());
		return this;
	}
	
	public String kdc() {
		return _M_kdc;
	}

	public GSSAPI setKDCPort(int port) {
		int old = kdcPort();
		_M_kdc_port = port;
		firePropertyChange("KDCPort", old, kdcPort());
		return this;
	}

	public int kdcPort() {
		return _M_kdc_port;
	}
	
	public GSSAPI setUserPrincipal(String principal) {
		String old = userPrincipal();
		_M_user_principal = principal;
		firePropertyChange("userPrincipal", old, userPrincipal());
		return this;
	}

	public String userPrincipal() {
		return _M_user_principal;
	}
	
	public GSSAPI setServicePrincipal(String principal) {
		String old = servicePrincipal();
		_M_service_principal = principal;
		firePropertyChange("servicePrincipal", old, servicePrincipal());
		return this;
	}

	public String servicePrincipal() {
		return _M_service_principal;
	}
	
	public boolean useSPNHostResolution() {
		return _M_use_spn_host_resolution;
	}
	
	/**
	 * Unlike the other setters, this one fires no property change, so listeners are not told when
	 * this flag changes.
	 */
	public GSSAPI setUseSPNHostResolution(boolean spn) {
		_M_use_spn_host_resolution = spn;
		return this;
	}
	
	public Properties fillInSoltenorSecurityCompatibleSettings(Properties props) {
		// Keys whose value StringUtil.isEmpty rejects are left out of the output instead of being
		// written.
		if (!StringUtil.isEmpty(realmName())) {
			props.put("realm", realmName());
		}
		
		if (!StringUtil.isEmpty(kdc())) {
			// The mapper reads the KDC as host[:port].
			props.put("kdc", kdc() + ":" + kdcPort());
		}
		
		// The port is written even when no KDC is set, so kdc_port appears in every output, and it
		// also repeats the port carried inside kdc.
		props.put("kdc_port", String.valueOf(kdcPort()));

		if (!StringUtil.isEmpty(servicePrincipal())) {
			props.put("service_principal", servicePrincipal());
		}
		if (!StringUtil.isEmpty(userPrincipal())) {
			props.put("user_principal", userPrincipal());
		}

		if (useSPNHostResolution()) {
			// Stored only when true, as a String: Properties.getProperty returns null for other values.
			props.put("use_spn_host_resolution", String.valueOf(useSPNHostResolution()));
		}
		
		return props;
	}

	private String _M_realm_name = null;
	private String _M_kdc = null;
	private int _M_kdc_port = KDC_DEFAULT_PORT;
	private String _M_user_principal = null;
	private String _M_service_principal = null;
	private boolean _M_use_spn_host_resolution = false;
}
