/*
 * Holds the file-based key store settings (a key file, an optional passphrase and a store path)
 * and writes them out as string properties. applyValuesOf copies another instance's values through
 * the setters. The key and passphrase setters report each change, while the store path is assigned
 * without a change event.
 */
package com.soltenor.security.settings.ssl.keystore;

import com.soltenor.security.settings.PropertyBag;

import java.io.File;
import java.util.Properties;

public class FileStore extends PropertyBag
{
    /**
     * Copies field by field through the setters, so the key and passphrase changes each raise
     * their own event; the File and String references are taken over from rhs as they are.
     */
    public void applyValuesOf(final FileStore rhs)
    {
        setKey(rhs.key());
        setPassphrase(rhs.passphrase());
        setStorePath(rhs.storePath());
    }
    
    /**
     * @return the storePath
     */
    public File storePath()
    {
        return _M_store_path;
    }

    /**
     * @param sp the storePath to set
     */
    public void setStorePath(final File sp)
    {
        _M_store_path = sp;
    }

    public File key()
    {
        return _M_key;
    }

    /**
     * @param key the key to set
     */
    public void setKey(final File key)
    {
        // The old value is read before assigning, so the change event carries both the previous
        // and the new key.
        final File oldValue = key();
        
        _M_key = key;
        firePropertyChange("key", oldValue, key());
    }

    /**
     * @return the passphrase
     */
    public String passphrase()
    {
        return _M_passphrase;
    }

    /**
     * @param passphrase the passphrase to set
     */
    public void setPassphrase(String passphrase)
    {
        final String oldValue = passphrase();
        
        _M_passphrase = passphrase;
        firePropertyChange("Passphrase", oldValue, passphrase());
    }

    /**
     * Writes relative paths as they were set (getPath, not getAbsolutePath), so the defaults give
     * servkey.der and certificates/keystore. key_password is added only for a non-null passphrase,
     * so with the default null it is left out. key() and storePath() must be non-null.
     */
    public void fillInSoltenorSecurityCompatibleSettings(Properties props)
    {
        props.put("derstore_key", key().getPath());
        
        if(passphrase() != null)
        {
            props.put("key_password", passphrase() );
        }

        props.put("file_keystore", storePath().getPath() );
    }

    private File                             _M_key = new File("servkey.der");
    private String                           _M_passphrase = null;
    private File                             _M_store_path = new File("certificates/keystore");
}
