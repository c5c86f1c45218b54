package com.soltenor.security.base;

public interface OptionsDefaults {
	/**
	 * Defaults are strings, so boolean options hold the text "true" or "false".
	 */
	String STRICT_CHECKING_DEFAULT = "true";
	/**
	 * null means no submethods are given; readers of this default must allow null.
	 */
	String KEYBOARD_INTERACTIVE_SUBMETHODS_DEFAULT = null;
	String CREDENTIAL_DELEGATION_DEFAULT = "false"; //don't delegate credentials if not explicitly asked to
	String MUTUAL_AUTHENTICATION_DEFAULT = "true"; //mutual authentication unless turned off (OpenSSH takes gssapi-with-mic only with it)

	String KEY_STORE_TYPE_DEFAULT = "JKS";
	/**
	 * Resolved once when the interface is initialized, e.g. "/home/u" + "/" + ".keystore" gives
	 * "/home/u/.keystore".
	 */
	String KEY_STORE_FILE_DEFAULT = System.getProperty("user.home")
	+ System.getProperty("file.separator") + ".keystore";
	String KEY_MANAGER_DEFAULT = "SunX509";
	String READ_PASSWORD_DEFAULT = "false";

	// Truststore
	String TRUST_STORE_TYPE_DEFAULT = "JKS";
	String TRUST_STORE_PROVIDER_DEFAULT = "SUN";
	String TRUST_MANAGER_DEFAULT = "SunX509";

	// DER
	String DER_STORE_KEY_DEFAULT = "servkey.der";
	String DER_STORE_FILE_DEFAULT = "servcert.der";
	String DER_STORE_CAFILES_DEFAULT = "cacert.der";

	// PKCS11
	String PKCS11_LIB_DEFAULT = "c:/windows/system32/pkcs201n.dll";
	String PKCS11_NAME_DEFAULT = "Token";

	/**
	 * Relative path, unlike KEY_STORE_FILE_DEFAULT; it is not joined with user.home here.
	 */
	String PRIVATE_KEY_FILE_DEFAULT = ".ssh/id_rsa";

	// boolean
	String VERIFYHOSTNAME_DEFAULT = "false";
	// boolean
	String NOSESSIONRESUMPTION_DEFAULT = "false";
	// boolean
	String INITONSTARTUP_DEFAULT = "false";
	// boolean
	String NOHANDSHAKE_DEFAULT = "false";
	// boolean
	String IGNOREUNEXPECTEDEOF_DEFAULT = "false";
	// boolean
	String IGNOREALLCERTIFICATEERRORS_DEFAULT = "false";
	// boolean
	String USEKEYMONITOR_DEFAULT = "false";
	// timeout
	String KMTIMEPERIOD_DEFAULT = "6000";
	// boolean
	String USE_SPN_HOST_RESOLUTION_DEFAULT = "false";
	// admin server port
	int KERBEROS_ADMIN_SERVER_PORT_DEFAULT = 749;
	// kdc port
	int KERBEROS_KDC_PORT_DEFAULT = 88;

}
