package com.trilead.ssh2.auth;

import com.trilead.ssh2.InteractiveCallback;
import com.trilead.ssh2.ServerHostKeyVerifier;

/**
 * Specifies all possible needs for authentication data,
 * for use in the AuthenticationFacade.
 * Optional authentication data can (or maybe should) be provided
 * by placing an interactive callback.
 * When no optional data is available,
 * the following defaults are used (or the method should/will fail):
 *  - user: use the java system user
 *  - ip: use the given hostname
 *  - mutualAuth: true
 *  - credentialDelegation: false
 *	@see com.trilead.ssh2.auth.AuthenticationFacade
 *	@see com.trilead.ssh2.Connection
 *	@see com.trilead.ssh2.InteractiveCallback
 */
public interface IAuthenticationData {

    /**	The host key verifier used when the connection is re-established.
    *	@return the hostkey verifier to be used, null for the default verifier
    *	@throws Exception for not provided/not available/..., the further action depends on the individual implementation
    */
    ServerHostKeyVerifier getHostKeyVerifier() throws Exception;


    /**	Provides authentication submethods. (optional)
     *	@return Keyboard Interactive Authentication submethods if available
     */
    String[] getKeyboardInteractiveSubmethods() throws Exception;

    /**
     * If this throws, the facade uses the Java user.name property as the username for "none",
     * publickey, keyboard-interactive and preset-password attempts. The returned value is used as
     * given.
     */
    String getUsername() throws Exception;

    /**
     * If this throws or returns null, the silent preset password attempt is skipped. The user is
     * then prompted through the interactive callback, if one is available, for up to three tries.
     */
    String getPassword() throws Exception;

    /**	The principal as which one may authenticate.
     *	@return the user principal (UPN) if available
     *	@throws Exception for not provided/not available/..., the further action depends on the individual implementation
     */
    String getUserPrincipal() throws Exception;

    /**	The principal to use on the remote host.
     *	@return the service principal (SPN) if available
     *	@throws Exception for not provided/not available/..., the further action depends on the individual implementation
     */
    String getServicePrincipal() throws Exception;

    /**	If credential delegation should be allowed.
     *	@return "true" if allowed
     *	@throws Exception for not provided/not available/..., the further action depends on the individual implementation,
     *	for instance, false is just a nice default for this.
     */
    String getCredentialDelegation() throws Exception;

    /**	The interactive callback which will be used.
     *	@return the interactive callback if available
     *	@throws Exception for not provided/not available/..., the further action depends on the individual implementation
     */
    InteractiveCallback getInteractiveCallback() throws Exception;


    /**	The file with the private key.
     *	@return path to a file with private key if available
     *	@throws Exception for not provided/not available/..., the further action depends on the individual implementation
     */
    String getPrivateKeyFile() throws Exception;

    /* The password for the private key file.
     * @return the password if available
     * @throws Exception for not provided/not available/..., the further action depends on the individual implementation
     */
    String getPrivateKeyPassword() throws Exception;

    /** Whether to do mutual authentication.
     *  @return "true" if needed
     *	@throws Exception for not provided/not available/..., the further action depends on the individual implementation,
     *	for instance, true is just a nice default for this.
     */
    String getMutualAuth() throws Exception;

    /**	What authentication mechanisms are allowed.
     *	@return an array of the form {"gssapi-with-mic", "password", "publickey", "keyboard-interactive"} as needed.
     *	@throws Exception for not provided/not available/..., the further action depends on the individual implementation,
     *	for instance, all of the supported methods may be allowed just as a fallback solution
     */
    String[] getAllowedAuthMechs() throws Exception;

}
