/*
 * Builds a KeyStore through chained setters, resolving its type and provider only when getInstance
 * is called. A value set explicitly wins whenever it is not empty. Otherwise, if an SSLParamBean
 * is attached, the value is read from the bean, with the platform default type or an empty
 * provider passed as its fallback.
 */
package com.soltenor.security.ssl.jsse;

import com.soltenor.security.ssl.net.Context;
import com.soltenor.security.ssl.net.SSLParamBean;
import com.soltenor.util.StringUtil;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;

public class KeyStoreFactory {
	private String logSignature = "";
	private String type = "";
	private String provider = "";
	private SSLParamBean paramBean = null;

	public KeyStoreFactory(String logSignature) {
		this.logSignature = logSignature;
	}

	public KeyStoreFactory setSSLParamBean(SSLParamBean aBean) {
		this.paramBean = aBean;
		return this;
	}

	public KeyStoreFactory setProvider(String aProvider) {
		this.provider = aProvider;
		return this;
	}

	public KeyStoreFactory setType(String aType) {
		this.type = aType;
		return this;
	}

	/**
	 * When the resolved provider is empty, the JDK chooses any registered provider for the type. A
	 * named provider must exist, or KeyStore.getInstance throws NoSuchProviderException.
	 */
	public KeyStore getInstance() throws KeyStoreException, NoSuchProviderException {
		String keyStoreType = this.actualType();
		Context.getLogger().debug(logSignature, " key store type " + keyStoreType);
		String keyStoreProvider = this.actualProvider();
		Context.getLogger().debug(logSignature, " key store provider " + keyStoreProvider);
		if (StringUtil.isEmpty(keyStoreProvider)) {
			return KeyStore.getInstance(keyStoreType);
		} else {
			return KeyStore.getInstance(keyStoreType, keyStoreProvider);
		}
	}

	/**
	 * Example: with type "" and a bean set, the bean's keystore type is used, falling back to
	 * KeyStore.getDefaultType(). With no bean set, the stored type is returned as it stands.
	 */
	private String actualType() {
		if (this.paramBean != null && ! this.hasBeenOverriddenExplicitly(this.type)) {
			return this.paramBean.getKeystoreType(KeyStore.getDefaultType());
		}
		return this.type;
	}

	private String actualProvider() {
		if (this.paramBean != null && ! this.hasBeenOverriddenExplicitly(this.provider)) {
			return this.paramBean.getKeystoreProvider("");
		}
		return this.provider;
	}
	
	/**
	 * Only a non-empty setter value counts as explicit, so setType("") or setProvider("") restores
	 * the lookup from the bean.
	 */
	private boolean hasBeenOverriddenExplicitly(String aValue) {
		return ! StringUtil.isEmpty(aValue);
	}
}
