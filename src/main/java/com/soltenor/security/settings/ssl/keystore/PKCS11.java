/*
 * Holds token-based key store settings: the native library file, a passphrase, a key monitoring
 * switch, a check interval and a key removal policy. Every setter saves the old value, reports the
 * change and returns this, so calls can be chained. applyValuesOf copies all five values through
 * those setters. Export turns the values into string properties, inverting the monitoring flag and
 * scaling the interval from seconds.
 */
package com.soltenor.security.settings.ssl.keystore;

import com.soltenor.io.NullFile;
import com.soltenor.security.settings.PropertyBag;
import com.soltenor.security.settings.ssl.pkcs11.KeyRemovalPolicy;
import com.soltenor.util.StringUtil;

import java.io.File;
import java.util.Properties;

public class PKCS11 extends PropertyBag {
	/**
	 * Copies through the setters in a fixed order, one change event per value; the library and
	 * policy references are taken over from rhs as they are.
	 */
	public PKCS11 applyValuesOf(PKCS11 rhs) {
		setPkcs11Lib(rhs.pkcs11Lib());
		setPassphrase(rhs.passphrase());
		setMonitoringEnabled(rhs.isMonitoringEnabled());
		setKeyCheckIntervallInSec(rhs.keyCheckIntervallInSec());
		setKeyRemovalPolicy(rhs.keyRemovalPolicy());

		return this;
	}

	public PKCS11 setPkcs11Lib(File lib) {
		final File old = pkcs11Lib();

		_M_pkcs11_lib = lib;
		firePropertyChange("PKCS11Lib", old, pkcs11Lib());

		return this;
	}

	public File pkcs11Lib() {
		return _M_pkcs11_lib;
	}

	public PKCS11 setPassphrase(final String pass) {
		final String old = passphrase();

		_M_passphrase = pass;
		firePropertyChange("Passphrase", old, passphrase());

		return this;
	}

	public String passphrase() {
		return _M_passphrase;
	}

	/**
	 * Exported inverted: true here becomes noKeyMonitor=false.
	 */
	public PKCS11 setMonitoringEnabled(final boolean monitoring) {
		final boolean old = isMonitoringEnabled();

		_M_monitoring_enabled = monitoring;
		firePropertyChange("Monitoring", old, isMonitoringEnabled());

		return this;
	}

	public boolean isMonitoringEnabled() {
		return _M_monitoring_enabled;
	}

	/**
	 * Stored in seconds. Export multiplies by 1000 in int arithmetic, so 30 becomes 30000, and any
	 * value above 2147483 overflows.
	 */
	public PKCS11 setKeyCheckIntervallInSec(final int sec) {
		final int old = keyCheckIntervallInSec();

		_M_key_check_intervall_in_sec = sec;
		firePropertyChange("KeyCheckIntervall", old, keyCheckIntervallInSec());

		return this;
	}

	public int keyCheckIntervallInSec() {
		return _M_key_check_intervall_in_sec;
	}

	public PKCS11 setKeyRemovalPolicy(final KeyRemovalPolicy policy) {
		final KeyRemovalPolicy old = keyRemovalPolicy();

		_M_key_removal_policy = policy;
		firePropertyChange("KeyRemovalPolicy", old, keyRemovalPolicy());

		return this;
	}

	public KeyRemovalPolicy keyRemovalPolicy() {
		return _M_key_removal_policy;
	}

	/**
	 * pkcs11Lib() and keyRemovalPolicy() must be non-null. The library goes out as an absolute
	 * path. With the defaults (monitoring off, 0 seconds) this writes noKeyMonitor=true and
	 * kmTimePeriod=0; a non-empty passphrase goes out as keystore_password.
	 */
	public Properties fillInSoltenorSecurityCompatibleSettings(
			Properties props) {
		// Written as an absolute path, e.g. a relative lib.so is written as its full path under
		// the working directory.
		props.put("library", pkcs11Lib().getAbsolutePath());
		props.put("noKeyMonitor", Boolean.toString(!isMonitoringEnabled()));
		// The value written is the policy's toString text.
		props.put("kmRemovalPolicy", keyRemovalPolicy().toString());
		// Context reads kmTimePeriod in milliseconds.
		props.put("kmTimePeriod", Integer.toString(keyCheckIntervallInSec() * 1000));
		if (!StringUtil.isEmpty(passphrase())) {
			props.put("keystore_password", passphrase());
		}
		return props;
	}

	/**
	 * With the empty default passphrase, no keystore_password entry is written.
	 */
	private File            _M_pkcs11_lib = new NullFile();
	private String          _M_passphrase = "";
	private boolean         _M_monitoring_enabled = false;
	private int             _M_key_check_intervall_in_sec = 0;
	private KeyRemovalPolicy _M_key_removal_policy = KeyRemovalPolicy.KMCLOSE_CONNECTIONS_AND_EXIT;
}
