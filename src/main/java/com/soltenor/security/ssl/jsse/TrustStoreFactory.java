package com.soltenor.security.ssl.jsse;

import com.soltenor.security.ssl.net.SSLParamBean;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;

/**
 * Builds the trust store KeyStore from the trust store type and provider of the param bean,
 * through KeyStoreFactory.
 */
public class TrustStoreFactory {
	private String logSignature = "";
	private SSLParamBean paramBean = null;

	public TrustStoreFactory(String logSignature) {
		this.logSignature = logSignature;
	}

	public TrustStoreFactory setSSLParamBean(SSLParamBean aBean) {
		this.paramBean = aBean;
		return this;
	}

	/**
	 * Without a param bean, the platform default type and no provider.
	 */
	public KeyStore getInstance() throws KeyStoreException, NoSuchProviderException {
		String type = KeyStore.getDefaultType();
		String provider = "";
		if (this.paramBean != null) {
			type = this.paramBean.getTruststoreType(type);
			provider = this.paramBean.getTruststoreProvider("");
		}
		return new KeyStoreFactory(logSignature).setType(type).setProvider(provider).getInstance();
	}
}
