/*
 * Holds the settings for an SSL/TLS connection: key store, trust store, DER and PKCS#11 key
 * material, handshake options, cipher and protocol lists, and key-monitor and polling options.
 * Almost every value is a String that stays null until its setter runs. Each setting has up to
 * three accessors: a setter that stores the value as given, a getter that throws NotFoundException
 * while the value is null, and an overload that catches that exception and returns a
 * caller-supplied default. Two setters turn path strings into File objects, and
 * shouldUseTrustStoreForCheckingTrusts combines one of those files with fingerprint settings
 * inherited from SecurityParamBean. No call order is required: a getter simply reports the last
 * value set, or unset.
 */
package com.soltenor.security.ssl.net;

import com.soltenor.security.base.SecurityParamBean;
import com.soltenor.util.NotFoundException;

import java.io.File;

/**
 * Inherits getFingerprint and getFingerprintStore from SecurityParamBean, which
 * shouldUseTrustStoreForCheckingTrusts reads. Values are plain strings that are never parsed or
 * checked here, so callers decide what counts as true, a number or a list.
 */
public class SSLParamBean extends SecurityParamBean {
  
  /**
   * Public so that code building or splitting a combined trusted-CA string can use the same "|"
   * delimiter. Note that "|" is a regex metacharacter if it is passed to String.split.
   */
  public static final String TRUSTED_CA_CHAIN_SEPERATOR = "|";

  /**
   * Unlike the other settings this starts as "both" rather than null, and its getter has no
   * NotFoundException path, so it always returns either "both" or the last value set.
   */
  private String sslType = "both";

  /**
   * Null in any of these fields means "not configured". The matching getter throws
   * NotFoundException, and its defaulting overload returns the fallback instead.
   */
  private String keystoreType = null;
  private String keystoreFile = null;
  private String keystorePassword = null;
  private String keyPassword = null;
  private String readPassword = null;

  private String keyManagerName = null;
  private String keystoreProvider = null;
  private String derFile = null;
  private String derCaCertsFiles = null;
  private String derKey = null;

  private String truststoreType = null;
  private String truststoreFile = null;
  private String truststorePassword = null;
  private String trustManagerName = null;
  private String truststoreProvider = null;
  
  /**
   * Flag-like values such as this one are kept as raw text. For example "yes", "true" and "1" are
   * all stored unchanged, and turning them into a boolean is left to the caller.
   */
  private String clientAuthRequired = null;
  
  private String pkcs11_Name = null;
  private String pkcs11_Lib = null;
  private String mode = null;
  
  private String noKeyMonitor = null;
  private String kmTimePeriod = null;
  private String kmRemovalPolicy = null;  
  
  private String noSessionResumption = null;  
  private String remotePollURL = null;
  
  private String pollLauncherDir = null;
  
  private String debug = null;
  
  private String verifyHostName = null;
  private String customCommonName = null;
  private String hostName = null;
  private String wantAuth = null;
  private String useV2ClientHello = null;
  
  private String useNullCiphersOnly = null;
  
  private String cipherSuites = null;
  private String enabledProtocols = null;
  
  private String ignoreUnexpectedEOF = null;
  
  private String ignoreAllCertificateErrors = null;
  
  private String initOnStartup = null;
  private String noHandshake = null;
  private String keepAlive = null;
  
  /**
   * Filled only by setFileKeyStore, and unrelated to keystoreFile: setting one of them leaves the
   * other unchanged.
   */
  private File fileKeyStore = null;
  
  /**
   * Despite its name, this is the file set through setFileTrustStore and read by
   * getFileTrustStore. It is separate from the truststoreFile string.
   */
  private File derTrustStore = null;
  
  /**
   * Decides whether trust should be checked against the trust store file. That is the case only
   * when a trust store file is set and neither fingerprint setting is set. For example, with a
   * trust store file set and getFingerprint(null) returning a value, the result is false.
   */
  public boolean shouldUseTrustStoreForCheckingTrusts() {
    // With no trust store file configured there is nothing to check trusts against, whatever the
    // fingerprint settings are.
    if (getFileTrustStore(null) == null)
      return false;
    
    // A configured fingerprint takes precedence over the trust store, so its presence alone
    // returns false.
    if (getFingerprint(null) != null)
      return false;
    
    // A fingerprint store likewise takes precedence. The method reaches true only after all three
    // checks pass.
    if (getFingerprintStore(null) != null)
      return false;
    
    return true;
  }
  
  /**
   * Passing null clears the setting, so the throwing getter reports it as unset again. A File
   * object is only a path, so a missing or unreadable file is not detected here.
   */
  public void setFileKeyStore(String store) {
    if (store != null)
      fileKeyStore = new File(store);
    else 
      fileKeyStore = null;
  }
  
  /**
   * Throws rather than returning null, so callers that need the key store must handle the unset
   * case explicitly.
   */
  public File getFileKeyStore() throws NotFoundException {
    if (fileKeyStore == null)
      throw new NotFoundException("Parameter not set");
    
    return fileKeyStore;
  }
  
  /**
   * Turns the unset case into the supplied default. For example, getFileKeyStore(null) returns
   * null when unset, and getFileKeyStore(x) returns x.
   */
  public File getFileKeyStore(File defaultV) {
    try {
      return getFileKeyStore();
    } catch (NotFoundException e) {
      return defaultV;
    }
  }
  
  /**
   * Writes derTrustStore, not truststoreFile, so getTruststoreFile does not see this value. Null
   * clears the setting.
   */
  public void setFileTrustStore(String store) {
    if (store != null)
      derTrustStore = new File(store);
    else
      derTrustStore = null;
  }
  
  /**
   * Throws while derTrustStore is null, which happens either before setFileTrustStore runs or
   * after it is called with null.
   */
  public File getFileTrustStore() throws NotFoundException {
    if (derTrustStore == null)
      throw new NotFoundException("Parameter not set");
    
    return derTrustStore;
  }
  
  /**
   * shouldUseTrustStoreForCheckingTrusts calls this with null so that an unset store becomes a
   * null it can test.
   */
  public File getFileTrustStore(File defaultV) {
    try {
      return getFileTrustStore();
    } catch (NotFoundException e) {
      return defaultV;
    }
  }
  
  /**
   * Returns the raw stored text. Nothing here interprets it as a boolean.
   */
  public String getVerifyHostName() throws NotFoundException {
    if (verifyHostName == null)
      throw new NotFoundException("Parameter not set");
    
    return verifyHostName;
  }

  /**
   * Useful when a caller wants a fixed fallback string such as "true" without catching the
   * exception itself.
   */
  public String getVerifyHostName(String defaultV) {
    try {
      return getVerifyHostName();
    } catch (NotFoundException e) {
      return defaultV;
    }
  }
  
  public void setVerifyHostName(String verify) {
    verifyHostName = verify;
  }
  
  /**
   * There is no defaulting overload, so every caller must catch NotFoundException.
   */
  public String getCustomCommonName() throws NotFoundException {
    if (customCommonName == null)
      throw new NotFoundException("Parameter not set");
    
    return customCommonName;
  }
  
  public void setCustomCommonName(String name) {
    customCommonName = name;
  }
  
  /**
   * Like getCustomCommonName, this has only the throwing form. The host name is returned exactly
   * as it was set.
   */
  public String getHostName() throws NotFoundException {
    if (hostName == null)
      throw new NotFoundException("Parameter not set");
    
    return hostName;
  }
  
  public void setHostName(String name) {
    hostName = name;
  }
  
  /**
   * Follows the same null-means-unset rule as the other string settings.
   */
  public String getIgnoreUnexpectedEOF() throws NotFoundException {
    if (ignoreUnexpectedEOF == null)
      throw new NotFoundException("Parameter not set");
    
    return ignoreUnexpectedEOF;
  }
  
  /**
   * Returns def only when the value was never set or was set to null. An empty string is returned
   * as stored, not replaced by def.
   */
  public String getIgnoreUnexpectedEOF(String def) {
    try {
      return getIgnoreUnexpectedEOF();
    } catch(NotFoundException e) {
      return def;
    }
  }
  
  public void setIgnoreUnexpectedEOF(String ignoreUnexpectedEOF) {
    this.ignoreUnexpectedEOF = ignoreUnexpectedEOF;
  }
  
  /**
   * Returns the raw setting text. How it affects certificate validation is decided by the code
   * that reads it.
   */
  public String getIgnoreAllCertificateErrors() throws NotFoundException {
    if (ignoreAllCertificateErrors == null)
      throw new NotFoundException("Parameter not set");
    
    return ignoreAllCertificateErrors;
  }
  
  public String getIgnoreAllCertificateErrors(String def) {
    try {
      return getIgnoreAllCertificateErrors();
    } catch (NotFoundException e) {
      return def;
    }
  }
  
  public void setIgnoreAllCertificateErrors(String ignoreAllError) {
    this.ignoreAllCertificateErrors = ignoreAllError;
  }
  
  /**
   * Holds the startup-initialization setting as text. Reading it has no side effect.
   */
  public String getInitOnStartup() throws NotFoundException {
    if (initOnStartup == null)
      throw new NotFoundException("Parameter not set");
    
    return initOnStartup;
  }

  public String getInitOnStartup(String defaultValue) {
    try {
      return getInitOnStartup();
    } catch (NotFoundException e) {
      return defaultValue;
    }
  }
  
  public void setInitOnStartup(String initOnStartup) {
    this.initOnStartup = initOnStartup;
  }

  /**
   * The key store path as a string. It is independent of fileKeyStore, so a caller may need to
   * check both.
   */
  public String getKeystoreFile() throws NotFoundException {
    if (keystoreFile == null)
      throw new NotFoundException("Parameter not set");

    return keystoreFile;
  }

  public String getKeystoreFile(String def) {
    try {
      return getKeystoreFile();
    }
    catch (NotFoundException e) {
      return def;
    }
  }

  public void setKeystoreFile(String keystore) {
    keystoreFile = keystore;
  }

  /**
   * A manager name is stored as given. No lookup or validation takes place when it is set.
   */
  public String getKeyManagerName() throws NotFoundException {
    if (keyManagerName == null)
      throw new NotFoundException("Parameter not set");

    return keyManagerName;
  }

  public String getKeyManagerName(String def) {
    try {
      return getKeyManagerName();
    }
    catch (NotFoundException e) {
      return def;
    }
  }

  public void setKeyManagerName(String keyManager) {
    keyManagerName = keyManager;
  }

  public String getTrustManagerName() throws NotFoundException {
    if (trustManagerName == null)
      throw new NotFoundException("Parameter not set");

    return trustManagerName;
  }

  public String getTrustManagerName(String def) {
    try {
      return getTrustManagerName();
    }
    catch (NotFoundException e) {
      return def;
    }
  }

  public void setTrustManagerName(String trustManager) {
    trustManagerName = trustManager;
  }
  
  /**
   * A string naming the DER key source, stored without checking whether it exists.
   */
  public String getDERKey() throws NotFoundException {
    if (derKey == null)
      throw new NotFoundException("Parameter not set");

    return derKey;
  }

  public String getDERKey(String def) {
    try {
      return getDERKey();
    }
    catch (NotFoundException e) {
      return def;
    }
  }

  public void setDERKey(String derKey) {
    this.derKey = derKey;
  }

  /**
   * The DER certificate file path, stored as a string rather than a File and never checked for
   * existence.
   */
  public String getDERFile() throws NotFoundException {
    if (derFile == null)
      throw new NotFoundException("Parameter not set");

    return derFile;
  }

  public String getDERFile(String def) {
    try {
      return getDERFile();
    }
    catch (NotFoundException e) {
      return def;
    }
  }

  public void setDERFile(String derFile) {
    this.derFile = derFile;
  }

  /**
   * Several CA certificate files may share this one string. It is returned unsplit, so the caller
   * does any parsing.
   */
  public String getDERCaCertsFiles() throws NotFoundException {
    if (derCaCertsFiles == null)
      throw new NotFoundException("Parameter not set");
    return derCaCertsFiles;
  }

  public String getDERCaCertsFiles(String def) {
    try {
      return getDERCaCertsFiles();
    }
    catch (NotFoundException e) {
      return def;
    }
  }

  public void setDERCaCertsFiles(String derFiles) {
    derCaCertsFiles = derFiles;
  }
  
  /**
   * Stored as text, so a value that is not numeric is accepted here and only fails wherever it is
   * parsed.
   */
  public String getKmTimePeriod() throws NotFoundException {
    if (kmTimePeriod == null)
      throw new NotFoundException("Parameter not set");
    
    return kmTimePeriod;
  }
  
  public String getKmTimePeriod(String def) {
    try {
      return getKmTimePeriod();
    } catch (NotFoundException e) {
    return def;
    }
  }
  
  public void setKmTimePeriod(String kmTimePeriod) {
    this.kmTimePeriod = kmTimePeriod;
  }
  
  /**
   * The mode text is kept as set, and no allowed values are enforced.
   */
  public String getMode() throws NotFoundException {
    if (mode == null)
      throw new NotFoundException("Parameter not set");
    
    return mode;
  }
  
  public String getMode(String def) {
    try {
      return getMode();
    } catch (NotFoundException e) {
      return def;
    }
  }
  
  public void setMode(String mode) {
    this.mode = mode;
  }
  
  /**
   * The PKCS#11 library path as a string. No loading happens when it is set or read.
   */
  public String getPkcs11_Lib() throws NotFoundException {
  
    if (pkcs11_Lib == null)
      throw new NotFoundException("Parameter not set");
    
    return pkcs11_Lib;
  }
  
  public String getPkcs11_Lib(String def) {
    try {
      return getPkcs11_Lib();
    } catch (NotFoundException e) {
      return def;
    }
  }
  
  public void setPkcs11_Lib(String pkcs11_Lib) {
    this.pkcs11_Lib = pkcs11_Lib;
  }
  
  
  /**
   * Returned verbatim. It usually goes with getPkcs11_Lib, but nothing here requires both to be
   * set.
   */
  public String getPkcs11_Name() throws NotFoundException {
    if (pkcs11_Name == null)
      throw new NotFoundException("Parameter not set");
    
    return pkcs11_Name;
  }

  public String getPkcs11_Name(String def) {
    try {
      return getPkcs11_Name();
    } catch (NotFoundException e) {
      return def;
    }
  }
  
  public void setPkcs11_Name(String pkcs11_Name) {
    this.pkcs11_Name = pkcs11_Name;
  }
  
  /**
   * Not parsed as a URL, so a malformed string is returned unchanged.
   */
  public String getRemotePollURL() throws NotFoundException {
    if (remotePollURL == null)
      throw new NotFoundException("Parameter not set");
    return remotePollURL;
  }
  
  public String getRemotePollURL(String def) {
    try {
      return getRemotePollURL();
    } catch (NotFoundException e) {
      return def;
    }
  }
  
  public void setRemotePollURL(String remotePollURL) {
    this.remotePollURL = remotePollURL;
  }
  
  /**
   * Null means unset. Any type string is accepted, because no store is opened here.
   */
  public String getKeystoreType() throws NotFoundException {
    if (keystoreType == null)
      throw new NotFoundException("Parameter not set");

    return keystoreType;
  }

  public String getKeystoreType(String def) {
    try {
      return getKeystoreType();
    } catch (NotFoundException e) {
      return def;
    }
  }

  public void setKeystoreType(String storetype) {
    keystoreType = storetype;
  }
  
  /**
   * The provider name is kept as text. Resolving it to a real provider is up to the caller.
   */
  public String getKeystoreProvider() throws NotFoundException {
    if (keystoreProvider == null)
      throw new NotFoundException("Parameter not set");
    
    return keystoreProvider;
  }
  
  public String getKeystoreProvider(String def) {
    try {
      return getKeystoreProvider();
    } catch (NotFoundException e) {
      return def;
    }
  }
  
  public void setKeystoreProvider(String keystoreProvider) {
    this.keystoreProvider = keystoreProvider;
  }
  
  /**
   * Follows the same contract as getKeystoreType, but for the trust store.
   */
  public String getTruststoreType() throws NotFoundException {
    if (truststoreType == null)
      throw new NotFoundException("Parameter not set");

    return truststoreType;
  }

  public String getTruststoreType(String def) {
    try {
      return getTruststoreType();
    } catch (NotFoundException e) {
      return def;
    }
  }

  public void setTruststoreType(String truststore) {
    truststoreType = truststore;
  }
  
  public String getTruststoreProvider() throws NotFoundException {
    if (truststoreProvider == null)
      throw new NotFoundException("Parameter not set");
    
    return truststoreProvider;
  }
  
  public String getTruststoreProvider(String def) {
    try {
      return getTruststoreProvider();
    } catch (NotFoundException e) {
      return def;
    }
  }
  
  public void setTruststoreProvider(String truststoreProvider) {
    this.truststoreProvider = truststoreProvider;
  }
  
  /**
   * Raw flag text, returned exactly as set.
   */
  public String getUseV2ClientHello() throws NotFoundException {
    if (useV2ClientHello == null)
      throw new NotFoundException("Parameter not set");
    
    return useV2ClientHello;
  }
  
  public String getUseV2ClientHello(String def) {
    try {
      return getUseV2ClientHello();
    } catch (NotFoundException e) {
      return def;
    }
  }
  
  public void setUseV2ClientHello(String useV2ClientHello) {
    this.useV2ClientHello = useV2ClientHello;
  }
  
  /**
   * Kept separate from clientAuthRequired. Both can be set at once, and how they combine is left
   * to the code that reads them.
   */
  public String getWantAuth() throws NotFoundException {
    if (wantAuth == null)
      throw new NotFoundException("Parameter not set");
    
    return wantAuth;
  }
  
  public String getWantAuth(String def) {
    try {
      return getWantAuth();
    } catch (NotFoundException e) {
      return def;
    }
  }
  
  public void setWantAuth(String wantAuth) {
    this.wantAuth = wantAuth;
  }
  
  /**
   * A negative-sounding flag: if it is unset, callers of the defaulting overload choose what
   * absence means.
   */
  public String getNoKeyMonitor() throws NotFoundException {
    if (noKeyMonitor == null)
      throw new NotFoundException("Parameter not set");
    
    return noKeyMonitor;
  }
  
  public String getNoKeyMonitor(String def) {
    try {
      return getNoKeyMonitor();
    } catch (NotFoundException e) {
      return def;
    }
  }
  
  public void setNoKeyMonitor(String noKeyMonitor) {
    this.noKeyMonitor = noKeyMonitor;
  }
  
  /**
   * Same unset contract. Interpreting the value belongs to the session setup code.
   */
  public String getNoSessionResumption() throws NotFoundException {
    if (noSessionResumption == null)
      throw new NotFoundException("Parameter not set");
    
    return noSessionResumption;
  }
  
  public String getNoSessionResumption(String def) {
    try {
      return getNoSessionResumption();
    } catch (NotFoundException e) {
      return def;
    }
  }

  public void setNoSessionResumption(String noSessionResumption) {
    this.noSessionResumption = noSessionResumption;
  }
  
  /**
   * The password comes back as the same String that was stored. There is no copy and no clearing.
   */
  public String getKeystorePassword() throws NotFoundException {
    if (keystorePassword == null)
      throw new NotFoundException("Parameter not set");

    return keystorePassword;
  }

  public String getKeystorePassword(String def) {
    try {
      return getKeystorePassword();
    }
    catch (NotFoundException e) {
      return def;
    }
  }
  
  /**
   * Separate from the File set through setFileTrustStore. Setting this string does not affect
   * shouldUseTrustStoreForCheckingTrusts.
   */
  public String getTruststoreFile() throws NotFoundException {
    if (truststoreFile == null)
      throw new NotFoundException("Parameter not set");

    return truststoreFile;
  }

  public String getTruststoreFile(String def) {
    try {
      return getTruststoreFile();
    }
    catch (NotFoundException e) {
      return def;
    }
  }
  
  public void setTruststoreFile(String truststoreFile) {
    this.truststoreFile = truststoreFile;
  }

  public String getTruststorePassword() throws NotFoundException {
    if (truststorePassword == null)
      throw new NotFoundException("Parameter not set");

    return truststorePassword;
  }

  public String getTruststorePassword(String def) {
    try {
      return getTruststorePassword();
    }
    catch (NotFoundException e) {
      return def;
    }
  }
  
  public void setTruststorePassword(String truststorePassword) {
    this.truststorePassword = truststorePassword;
  }
  
  /**
   * Held apart from keystorePassword, so the key password and the store password can differ.
   */
  public String getKeyPassword() throws NotFoundException {
    if (keyPassword == null)
      throw new NotFoundException("Parameter not set");

    return keyPassword;
  }

  public String getKeyPassword(String def) {
    try {
      return getKeyPassword();
    }
    catch (NotFoundException e) {
      return def;
    }
  }
  
  public void setKeyPassword(String keyPassword) {
    this.keyPassword = keyPassword;
  }
  
  public void setKeystorePassword(String keystorePassword) {
    this.keystorePassword = keystorePassword;
  }
  
  /**
   * Raw text for the required-client-authentication setting. Compare getWantAuth.
   */
  public String getClientAuthRequired() throws NotFoundException {
    if (clientAuthRequired == null)
      throw new NotFoundException("Parameter not set");
    
    return clientAuthRequired;
  }
  
  public String getClientAuthRequired(String def) {
    try {
      return getClientAuthRequired();
    } catch (NotFoundException e) {
      return def;
    }
  }
  
  public void setClientAuthRequired(String clientAuthRequired) {
    this.clientAuthRequired = clientAuthRequired;
  }
  

  /**
   * The debug setting is kept as text, so callers decide which values turn debugging on.
   */
  public String getDebug() throws NotFoundException {
    if (debug == null)
      throw new NotFoundException("Parameter not set");

    return debug;
  }

  public String getDebug(String def) {
    try {
      return getDebug();
    }
    catch (NotFoundException e) {
      return def;
    }
  }

  public void setDebug(String debug) {
    this.debug = debug;
  }

  /**
   * Unset and null are the same case: the getter throws, and the overload returns its default.
   */
  public String getNoHandshake() throws NotFoundException {
    if (noHandshake == null)
      throw new NotFoundException("Parameter not set");

    return noHandshake;
  }

  public String getNoHandshake(String def) {
    try {
      return getNoHandshake();
    }
    catch (NotFoundException e) {
      return def;
    }
  }

  public void setNoHandshake(String noHandshake) {
    this.noHandshake = noHandshake;
  }

  /**
   * Stored as text. Whether a connection is kept alive is up to the code that reads this.
   */
  public String getKeepAlive() throws NotFoundException {
    if (keepAlive == null)
      throw new NotFoundException("Parameter not set");

    return keepAlive;
  }

  public String getKeepAlive(String def) {
    try {
      return getKeepAlive();
    }
    catch (NotFoundException e) {
      return def;
    }
  }

  public void setKeepAlive(String keepAlive) {
    this.keepAlive = keepAlive;
  }

  /**
   * Another password held as a plain String. It follows the usual null-means-unset rule.
   */
  public String getReadPassword() throws NotFoundException {
    if (readPassword == null)
      throw new NotFoundException("Parameter not set");

    return readPassword;
  }

  public String getReadPassword(String def) {
    try {
      return getReadPassword();
    }
    catch (NotFoundException e) {
      return def;
    }
  }

  public void setReadPassword(String readPassword) {
    this.readPassword = readPassword;
  }
  
  /**
   * Stores the directory as text, without checking that it exists.
   */
  public void setPollLauncherDir(String pollLauncherDir) {
    this.pollLauncherDir = pollLauncherDir;
  }
  
  public String getPollLauncherDir() throws NotFoundException {
    if (pollLauncherDir == null)
      throw new NotFoundException("Parameter not set");
    
    return pollLauncherDir;
  }
  
  public String getPollLauncherDir(String def) {
    try {
      return getPollLauncherDir();
    } catch (NotFoundException e) {
      return def;
    }
  }
  
  /**
   * Setting null here makes getSslType return null, because that getter never throws.
   */
  public void setSslType(String sslType) {
    this.sslType = sslType;
  }
  
  public String getSslType() {
    return sslType;
  }

  public void setKmRemovalPolicy(String kmRemovalPolicy) {
    this.kmRemovalPolicy = kmRemovalPolicy;
  }
  
  /**
   * Returns null when unset instead of throwing, unlike most getters in this class, so callers
   * must check for null.
   */
  public String getKmRemovalPolicy() {
    return kmRemovalPolicy;
  }
  
  public void setUseNullCiphersOnly(String useNullCiphersOnly) {
    this.useNullCiphersOnly = useNullCiphersOnly;
  }
  
  /**
   * This reader has no get prefix, so JavaBeans-style property lookup does not pair it with
   * setUseNullCiphersOnly. Code should call it by this name.
   */
  public String useNullCiphersOnly() throws NotFoundException {
    if (useNullCiphersOnly == null)
      throw new NotFoundException("Parameter not set");
    
    return useNullCiphersOnly;
  }
  
  /**
   * Falls back to def only when the stored value is null.
   */
  public String useNullCiphersOnly(String def) {
    try {
      return useNullCiphersOnly();
    } catch (NotFoundException e) {
      return def;
    }
  }
  
  /**
   * The whole suite list is kept as one string. Splitting it into names is left to the caller.
   */
  public void setCipherSuites(String ciphers) {
    cipherSuites = ciphers;
  }
  
  public String getCipherSuites() throws NotFoundException {
    if (cipherSuites == null)
      throw new NotFoundException("Parameter not set");
    
    return cipherSuites;
  }
  
  public String getCipherSuites(String def) {
    try {
      return getCipherSuites();
    } catch (NotFoundException e) {
      return def;
    }
  }
  
  public void setEnabledProtocols(String protocols) {
    enabledProtocols = protocols;
  }
  
  /**
   * Like cipherSuites, this holds one unsplit string, and the throwing form reports it as unset
   * while it is null.
   */
  public String getEnabledProtocols() throws NotFoundException {
    if (enabledProtocols == null)
      throw new NotFoundException("Parameter not set");
    
    return enabledProtocols;
  }
  
  /**
   * Returns def when no protocols were set, and otherwise returns the stored string unchanged.
   */
  public String getEnabledProtocols(String def) {
    try {
      return getEnabledProtocols();
    } catch (NotFoundException e) {
      return def;
    }
  }
  
}
