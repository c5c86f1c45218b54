/*
 * Collects string keys, key prefixes, option values and a few integer codes as interface
 * constants, which Java makes public, static and final, so implementers and callers share one set
 * of names. Prefix constants end in a dot so they can be joined to a key, and some keys share a
 * value with another constant under a different name.
 */
package com.soltenor.security.base;

public interface Options {
	String PROP_TERMINAL = "terminal.";
	String PROP_SECURE = "secure.";
	/**
	 * Built from PROP_SECURE at compile time, giving "secure.ssh." and "secure.ssl.".
	 */
	String PROP_SECURE_SSH = PROP_SECURE + "ssh.";
	String PROP_SECURE_SSL = PROP_SECURE + "ssl.";
	String PROP_COMMUNICATION = "communication.";

	String PROP_DEFAULT_PREAMBLE = "";

	String SECURITY = "security";
	/**
	 * Value given here for the SECURITY key is "off".
	 */
	String SECURITY_DEFAULT = "off";
	String TRACE = "trace";
	String LOGGING = "logging";
	String CONNECT_TIMEOUT = "connection_timeout";
	String SECURITY_CALLBACK = "security_callback";
	String USERNAME = "username";
	String PASSWORD = "password";
	String FINGERPRINT = "fingerprint";
	String FINGERPRINT_STORE = "fingerprint_store";
	String FINGERPRINT_ALGORITHM = "fingerprint_alg";
	String STRICT_CHECKING = "strict_checking";
	String PRIVATE_KEY_FILE = "private_key_path";
	String PRIVATE_KEY_PASSWORD = "private_key_password";
	String SUBSYSTEM = "subsystem";
	String PTY_TYPE = "pty_type";
	String REQUEST_SHELL = "request_shell";
	String KEYBOARD_INTERACTIVE_SUBMETHODS = "keyboard_interactive_submethods";

	// Kerberos
	String ALLOWED_SSH_AUTH_MECH = "allowed_auth_mech"; //comma separated list of accepted authentication mechanisms
	String REALM = "realm"; //realm
	String KDC = "kdc"; //host of the KDC
	String KDC_PORT = "kdc_port"; //port of the KDC
	String KRB5CONFIG = "krb5conf";
	/**
	 * Ends in a dot like the PROP_ prefixes, so text can follow it directly.
	 */
	String X_REALM_TRUST_PREFIX = "x_realm_trust."; 
	String ADMIN_SERVER = "admin_server"; //admin server of the realm
	String DEFAULT_DOMAIN = "default_domain"; //default DNS domain of the realm
	String DOMAIN_REALM_MAPPING_PREFIX = "domain_realm_mapping"; 
	String USE_ACQUIRE_TGT_BUG_WORKAROUND = "use_acquire_tgt_bug_workaround";
	String USE_TCP_FOR_KDC_COMMUNICATION = "use_tcp_for_kdc_communication"; //set to true if there is a firewall between us and the KDC which blocks udp packets
	String KRB5_ENCRYPTION_TYPES = "krb5_encryption_types";
	String SERVICE_PRINCIPAL = "service_principal"; //the principal we want a ticket for
	String USER_PRINCIPAL = "user_principal";
	String CREDENTIAL_DELEGATION = "credential_delegation";
	String MUTUAL_AUTHENTICATION = "mutual_authentication";
	String USE_SPN_HOST_RESOLUTION = "use_spn_host_resolution";

	// SECURE SSL
	String SSL_TYPE = "ssl_type";
	/**
	 * These three lowercase words sit with SSL_TYPE in the SSL group.
	 */
	String SSL_SERVER = "server";
	String SSL_CLIENT = "client";
	String SSL_BOTH = "both";
	String CLIENT_AUTH_REQUIERED = "client_auth_requiered";
	String REMOTEPOLLURL = "rpollURL";

	/**
	 * Keystore settings; the truststore group below mirrors them key for key, each with a provider
	 * and a manager entry.
	 */
	String KEY_STORE_TYPE = "keystore_type";
	String KEY_STORE_FILE = "keystore_file";
	String KEY_STORE_PASSWORD = "keystore_password";
	String KEY_STORE_PROVIDER = "keystore_provider";
	String KEY_MANAGER = "key_manager";
	String READPASSWORD = "read_password";
	String KEY_PASSWORD = "key_password";

	String TRUST_STORE_TYPE = "truststore_type";
	String TRUST_STORE_FILE = "truststore_file";
	String TRUST_STORE_PASSWORD = "truststore_password";
	String TRUST_STORE_PROVIDER = "truststore_provider";
	String TRUST_MANAGER = "trust_manager";

	String DER_STORE_KEY = "derstore_key";
	String DER_STORE_FILE = "derstore_file";
	String DER_STORE_CAFILES = "derstore_cafiles";

	String FILE_KEYSTORE = "file_keystore";
	String FILE_TRUSTSTORE = "file_truststore";

	String PKCS11_NAME = "name";
	String PKCS11_LIB = "library";

	/**
	 * Ends in an underscore, so a suffix can be appended to form a full key.
	 */
	String TRUSTED_CA_FINGER_PREFIX = "CA_Fingerprint_";

	// others

	String KEEPALIVE = "keepAlive";
	String MODE = "mode";
	String PROTOCOL = "protocol";
	String ROUTING = "routing";
	String MSCERTSTORE = "useMSCertStore";
	String USENULLCIPHERS = "useNullCiphersOnly";
	String CIPHERSUITES = "CipherSuites";
	String PROTOCOLS = "Protocols";
	String NOROOTCACHECK = "noRootCACheck";
	String TRUSTEDCA = "trustedCA";
	String TRUSTEDCAFILE = "trustedCAFile";
	String NOKEYMONITOR = "noKeyMonitor";
	String KMTIMEPERIOD = "kmTimePeriod";
	String KMREMOVALPOLICY = "kmRemovalPolicy";
	/**
	 * Three policy words grouped with KMREMOVALPOLICY; unlike most keys here they are upper case
	 * with underscores.
	 */
	String KMCLOSE_CONNECTIONS_AND_EXIT = "CLOSE_CONNECTIONS_AND_EXIT";
	String KMCLOSE_CONNECTIONS_AND_WAIT = "CLOSE_CONNECTIONS_AND_WAIT";
	String KMDO_NOTHING = "DO_NOTHING";

	/**
	 * Boolean-style switches whose "false" defaults, where given, live in OptionsDefaults as
	 * strings.
	 */
	String USEV2CLIENTHELLO = "useV2ClientHello";
	String NOSESSIONRESUMPTION = "noSessionResumption";
	String INITONSTARTUP = "initOnStartup";
	String NOHANDSHAKE = "noHandshake";
	String IGNOREUNEXPECTEDEOF = "ignoreUnexpectedEOF";
	String USEMSCERTSTORE = "useMSCertStore"; // same value as MSCERTSTORE
	String IGNOREALLCERTIFICATEERRORS = "ignoreAllCertificateErrors";
	String USEKEYMONITOR = "useKeyMonitor";
	String WANTAUTH = "wantAuth";
	String VERIFYHOSTNAME = "verifyHostName";
	String CUSTOMCOMMONNAME = "customCommonName";
	String HOSTNAME = "host_name";
	String POLLLAUNCHERDIR = "pollLauncherDir";
	String DEBUG = "debug";
	String SSL2ONLY = "ssl2Only";
	String SSL3ONLY = "ssl3Only";
	String TLS1ONLY = "tls1Only";

	/**
	 * Distinct int codes 2 through 8, separate from the string keys above.
	 */
	int PLAIN = 2;
	int SIMPLE = 3;
	int PKCS7 = 4;
	int CERSTORE = 5;
	int PKCS11 = 6;
	int PKCS12 = 7;
	int CAPI = 8;
	String SSL = "SSL";
	String STORE_TYPE = "storetype";
	String KEY_STORE = "keystore";
	String TRUST_STORE = "truststore";
	String CERT_STORE = "certstore";
	String ALIAS = "alias";
	/**
	 * Same text as CERT_STORE, so either name yields "certstore".
	 */
	String SSL_CERTSTORE = "certstore";
	String SSL_PKCS11 = "pkcs11";
	String SSL_PKCS12 = "pkcs12";
	String PKCS12_CERTIFICATE = "PKCS12_Certificate";
	String SSL_PKCS7 = "pkcs7";
	/**
	 * Same text as FINGERPRINT, so a lookup by either name hits one key.
	 */
	String SSL_FINGERPRINT = "fingerprint";

	/**
	 * Key for a PIN, with SSL_PIN_DEFAULT supplying "test" as its string default.
	 */
	String SSL_PIN = "pin";
	String SSL_PIN_DEFAULT = "test";
}
