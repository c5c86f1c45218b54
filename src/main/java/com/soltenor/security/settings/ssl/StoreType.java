/*
 * Pairs each supported store format with the matching key store and trust store type, so
 * SSL.setStoreType can configure both stores from one choice; DER maps to the FILE types, the
 * others to types of the same name.
 */
package com.soltenor.security.settings.ssl;

import com.soltenor.security.settings.ssl.keystore.KeyStoreType;
import com.soltenor.security.settings.ssl.truststore.TrustStoreType;

public enum StoreType
{
   DER(KeyStoreType.FILE, TrustStoreType.FILE),
   JKS(KeyStoreType.JKS, TrustStoreType.JKS),
   MSCERTSTORE(KeyStoreType.MSCERTSTORE, TrustStoreType.MSCERTSTORE);
   
   private KeyStoreType _M_key_store_type;
   private TrustStoreType _M_trust_store_type;
   
   StoreType( KeyStoreType keyStore, TrustStoreType trustStore )
   {
       _M_key_store_type = keyStore;
       _M_trust_store_type = trustStore;
   }
   
   public KeyStoreType keyStoreType()
   {
       return _M_key_store_type;
   }
   public TrustStoreType trustStoreType()
   {
       return _M_trust_store_type;
   }
}
