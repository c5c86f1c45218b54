/*
 * Holds the settings for an SSH connection and turns them into a Properties map for the security
 * library. The setters for user id, password, private key and key password fire a property change
 * with the old and new value, while the auth-method list and terminal name are set without one.
 * applyValuesOf copies another instance through those same setters, and
 * fillInSoltenorSecurityCompatibleSettings writes only the values that are set, letting the GSSAPI
 * part add its own keys in the middle.
 */
package com.soltenor.security.settings.ssh;

import com.soltenor.security.settings.PropertyBag;
import com.soltenor.security.settings.gssapi.GSSAPI;
import com.soltenor.util.StringUtil;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public class SSH extends PropertyBag
{
    private String _M_user_id = null;
    private String _M_password = null;
    private File _M_private_key = null;
    private String _M_private_key_password = null;
    /**
     * Created once and never replaced; applyValuesOf and callers change it in place through
     * gssapi().
     */
    private GSSAPI _M_gssapi = new GSSAPI();
    private List<AuthenticationMethod> _M_allowed_auth_methods = new LinkedList<AuthenticationMethod>();
    private String _M_term_name = null;
    
    
    /**
     * Copies every value of rhs through the setters, so each setter fires its own change; the
     * GSSAPI part and the method list are merged into this object's own instances rather than
     * shared, but the File is the same reference. Returns this for chaining.
     */
    public SSH applyValuesOf(SSH rhs)
    {
        setUserId(rhs.userId());
        setPassword(rhs.password());
        setPrivateKey(rhs.privateKey());
        setPrivateKeyPassword(rhs.privateKeyPassword());
        gssapi().applyValuesOf(rhs.gssapi());
        setAllowedAuthMethods(rhs.allowedAuthMethods());
        setTermName(rhs.termName());
        return this;
    }
    
    public SSH setUserId(String user_id)
    {
        String old = userId();
        _M_user_id = user_id;
        firePropertyChange("userId", old, userId());
        return this;
    }
    public String userId()
    {
        return _M_user_id;
    }
    
    public SSH setPassword(String password)
    {
        String old = password();
        _M_password = password;
        firePropertyChange("password", old, password());
        return this;
    }
    public String password()
    {
        return _M_password;
    }
    
    public SSH setPrivateKey(File private_key)
    {
        File old = privateKey();
        _M_private_key = private_key;
        firePropertyChange("privateKey", old, privateKey());
        return this;
    }
    public File privateKey()
    {
        return _M_private_key;
    }
    
    public SSH setPrivateKeyPassword(String password)
    {
        String old = privateKeyPassword();
        _M_private_key_password = password;
        firePropertyChange("privateKeyPassword", old, privateKeyPassword());
        return this;
    }
    public String privateKeyPassword()
    {
        return _M_private_key_password;
    }
    
    public GSSAPI gssapi()
    {
        return _M_gssapi;
    }
    
    /**
     * Clears first and then copies, so the list holds exactly the given methods in their iteration
     * order; a null collection makes addAll throw after the list is already cleared.
     */
    public SSH setAllowedAuthMethods(Collection<AuthenticationMethod> methods)
    {
        _M_allowed_auth_methods.clear();
        _M_allowed_auth_methods.addAll(methods);
        return this;
    }
    /**
     * Returns the held list itself, so changes made through it show up in later
     * fillInSoltenorSecurityCompatibleSettings calls.
     */
    public Collection<AuthenticationMethod> allowedAuthMethods()
    {
        return _M_allowed_auth_methods;
    }
    public SSH setTermName(String termname)
    {
        _M_term_name = termname;
        return this;
    }
    public String termName()
    {
        return _M_term_name;
    }
    
    
    /**
     * Adds keys only for values that are present and returns the same props object, so calls can
     * be chained.
     */
    public Properties fillInSoltenorSecurityCompatibleSettings(Properties props)
    {
        if (!StringUtil.isEmpty(userId()))
            props.put("username", userId());
        if (!StringUtil.isEmpty(password()))
            props.put("password", password());
        if (privateKey() != null)
            props.put("private_key_path", privateKey().getAbsolutePath());
        if (!StringUtil.isEmpty(privateKeyPassword()))
            props.put("private_key_password", privateKeyPassword());
        gssapi().fillInSoltenorSecurityCompatibleSettings(props);
        
        // "|"-separated list; the leading separator is cut off below
        String allowed_auth_methods = "";
        for (AuthenticationMethod auth : _M_allowed_auth_methods)
            allowed_auth_methods += "|"+ auth.soltenorSecurityLibCompatibleName().toLowerCase();
        // With an empty list the key is left out. Example: PUBLICKEY, PASSWORD builds
        // "|publickey|password", which is stored as "publickey|password".
        if (!allowed_auth_methods.isEmpty())
            props.put("allowed_auth_mech", allowed_auth_methods.substring(1));

        // Unlike the string checks above, only null is tested, so an empty terminal name is still
        // written as pty_type.
        if (termName() != null)
            props.put("pty_type", termName());
        
        return props;
    }
}
