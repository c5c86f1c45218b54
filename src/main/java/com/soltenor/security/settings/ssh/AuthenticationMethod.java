/*
 * Names SSH authentication methods with the text each maps to; GSSAPI_WITH_MIC and
 * KEYBOARD_INTERACTIVE pass it explicitly, the others reuse their constant name, which SSH
 * lowercases when writing settings.
 */
package com.soltenor.security.settings.ssh;

public enum AuthenticationMethod 
{
    GSSAPI_WITH_MIC("gssapi-with-mic"), PUBLICKEY, KEYBOARD_INTERACTIVE("keyboard-interactive"), PASSWORD;

    private AuthenticationMethod()
    {
        _M_soltenor_security_lib_compatible_name = name();
    }
    private AuthenticationMethod(String soltenor_security_lib_compatible_name)
    {
        _M_soltenor_security_lib_compatible_name = soltenor_security_lib_compatible_name;
    }
    public String soltenorSecurityLibCompatibleName()
    {
        return _M_soltenor_security_lib_compatible_name;
    }
    private String _M_soltenor_security_lib_compatible_name = "";
}
