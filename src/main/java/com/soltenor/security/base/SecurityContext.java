package com.soltenor.security.base;

import com.soltenor.log.ILogger;
import com.soltenor.log.NullLogger;
import com.soltenor.util.IParamGetter;
import com.soltenor.util.NotFoundException;
import com.soltenor.util.Version;

public class SecurityContext implements ISecurityContext
{
	/** version keeper */
	public static final String VERSION_ID = "$Id: SecurityContext.java,v 1.2 2008-02-28 07:41:55 jdoe Exp $";
	/**
	 * The version text is logged once by setLogger.
	 */
	public static final Version VERSION = new Version( SecurityContext.class );


    /** logging signature for this class */
    private static final String LOG_SIGNATURE = "CTXT";

    /** <code>true</code> if the banner has been printed */
    static boolean banner = false;

    /**
     * Values returned by doSocketChoise, dispatched in initContext and exposed through
     * getSecurity.
     */
    public static final int PLAIN = 0;
    public static final int SSL = 1;
    public static final int SSH = 2;
    
    private ISecurityCallback securityCallback = null;

    
    private int security;
    
    private ISocketFactory socketFactory = null;
    
    private IServerSocketFactory serverSocketFactory = null;

    /* in SSL: the Context made from the bean */
    private ISecurityContext securityContext = null;
    
    /**
     * Discards output until setLogger installs a real logger.
     */
    static ILogger logger = new NullLogger();
    
	IParamGetter secureParams = null;
    
    SecurityContext() {
    	
    }
    
    /**
     * setSecurityParams must be called first, because doSocketChoise dereferences secureParams.
     * Set the callback before this call too, since initContext reads it only here. A
     * ContextException is rewrapped keeping only its localized message.
     */
    SecurityContext startUp() throws SecurityContextException {
    	security = doSocketChoise();
        try {
			initContext( security );
		} catch (ContextException e) {
			throw new SecurityContextException(e.getLocalizedMessage());
		}
    	return this;
    }
    
    SecurityContext setSecurityParams(IParamGetter app_params) {
    	secureParams = app_params;
    	return this;
    }
    
    SecurityContext setSecurityCallback( ISecurityCallback callback ) {
    	securityCallback = callback;
    	return this;
    }
    

    
    /**
     *
     * @param security the security type (PLAIN, SSL or SSH)
     * @throws ContextException
     */
    private void initContext(int security)
        throws ContextException
    {
        // The logger is passed to each Context class before the instance is built. Only SSL stores
        // securityContext, so under PLAIN or SSH the URC listener methods do nothing. SSH sets no
        // server socket factory.
        switch (security) {
            /* plain */
            case PLAIN:
                com.soltenor.security.ssl.net.Context.setLogger( getLogger() );
                com.soltenor.security.ssl.net.Context plainContext = new com.soltenor.security.ssl.net.Context(SecurityBeanMapper.createPlainParamBean(this.secureParams));
                socketFactory = plainContext.getSocketFactory();
                serverSocketFactory = plainContext.getServerSocketFactory();
                break;

            case SSL:
                com.soltenor.security.ssl.net.Context.setLogger( getLogger() );
                // The SSL callback is set statically before constructing the context, whereas SSH
                // attaches it to the instance afterwards.
                if (securityCallback != null)
                    com.soltenor.security.ssl.net.Context.setSecurityCallback(securityCallback);
                com.soltenor.security.ssl.net.Context sslContext = new com.soltenor.security.ssl.net.Context(SecurityBeanMapper.createSSLParamBean(this.secureParams));
                socketFactory = sslContext.getSocketFactory();
                serverSocketFactory = sslContext.getServerSocketFactory();
                securityContext = sslContext;
                break;

            /* SSH */
            case SSH:

                com.soltenor.security.ssh.Context.setLogger( getLogger() );
                com.soltenor.security.ssh.Context c = new com.soltenor.security.ssh.Context( SecurityBeanMapper.createSSHParamBean(secureParams) );
                socketFactory = c.getSocketFactory();
                if (securityCallback != null) {
                	c.setSecurityCallback(securityCallback);
                }
                break;

            // doSocketChoise returns only the three known values, so this branch leaves the
            // factories as they were.
            default:


            }
        
        
    }
    
   /**
    * "security" takes precedence and is compared ignoring case, with ssl, ssl2, ssl3 and tls1 all
    * mapping to SSL. Only when it is absent is the "SSL" parameter consulted. There, missing or
    * "off" means PLAIN, and "128_bit", "40_bit" or "on" means SSL. Any other value in either
    * parameter throws.
    */
   private int doSocketChoise() throws SecurityContextException
    {
    	String security = null;
    	try {
			security = secureParams.getParameterValue("security", "secure."); //$NON-NLS-1$ //$NON-NLS-2$
			if (security.equalsIgnoreCase("ssh")) { //$NON-NLS-1$
				return SSH;
			}
			else if (security.equalsIgnoreCase("off")) { //$NON-NLS-1$
				return PLAIN;
			}
			else if (security.equalsIgnoreCase("ssl") || security.equalsIgnoreCase("ssl2") || //$NON-NLS-1$ //$NON-NLS-2$
					 security.equalsIgnoreCase("ssl3") || security.equalsIgnoreCase("tls1")) { //$NON-NLS-1$ //$NON-NLS-2$
				return SSL;
			}
			else {
				throw new SecurityContextException("Value of parameter 'security' invalid: "+security); //$NON-NLS-1$
			}

		} catch (NotFoundException e) {
			String ssl = null;
			ssl = secureParams.getParameterValue("SSL", "secure.", null);//$NON-NLS-1$ //$NON-NLS-2$
			if (ssl==null || "off".equalsIgnoreCase( ssl ) ) { //$NON-NLS-1$
				return PLAIN;
			}
			else if (ssl.equalsIgnoreCase("128_bit") || ssl.equalsIgnoreCase("40_bit") || ssl.equalsIgnoreCase("on")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				return SSL;
			}
			else {
				throw new SecurityContextException("Value of parameter 'SSL' invalid: "+ssl); //$NON-NLS-1$
			}
		}
    }
   
    public ISocketFactory getSocketFactory() {
    	return socketFactory;
    }
    
    public void setSocketFactory(ISocketFactory factory) {
    	socketFactory = factory;
    }
    
    
    public static void setSSH2ProductIdentifier( String identifier ) {
        com.soltenor.security.ssh.Context.setSSH2ProductIdentifier( identifier );
    }

    
    public static ILogger getLogger() {
        return logger;
    }

    
    /**
     * The given logger must not be null. A child logger under this class's signature is stored,
     * and the banner is logged only on the first call.
     */
    public static synchronized void setLogger( ILogger logger ) {
        final String SIGNATURE = "module"; //$NON-NLS-1$
        SecurityContext.logger = logger.getLogger( LOG_SIGNATURE );
        if( !banner ) {
            SecurityContext.logger.info( SIGNATURE, VERSION.toString() );
            banner = true;
        }
    }
    
    /**
	 * @return Returns the serverSocketFactory.
	 */
	public IServerSocketFactory getServerSocketFactory() {
		return serverSocketFactory;
	}
	/**
	 * @param serverSocketFactory The serverSocketFactory to set.
	 */
	public void setServerSocketFactory(IServerSocketFactory serverSocketFactory) {
		this.serverSocketFactory = serverSocketFactory;
	}
  /**
   * Gets the chosen security type.
   * @return PLAIN, SSL or SSH.
   */
  public int getSecurity()
  {
    return security;
  }

  /**
   * Gets the security context which is used by the SecurityContext object.
   * @return The ISecurityContext used by this SecurityContext. Might be null.
   * @see ISecurityContext
   */
  public ISecurityContext getSecurityContext()
  {
    return securityContext;
  }

  /**
   * Sets the used security context
   * @param securityContext
   * @see ISecurityContext
   */
  public void setSecurityContext(ISecurityContext securityContext)
  {
    this.securityContext = securityContext;
  }

  /**
   * Adds a listener, that is informed about an URC key event.
   *
   * @param x the URCKeyEventListener
   */
  public void addURCKeyEventListener(com.soltenor.security.ssl.net.URCKeyEventListener x)
  {
      if (securityContext != null)
      {
        securityContext.addURCKeyEventListener(x);
      }
  }

  /**
   * Removes a listener, that is informed about an URC key event.
   *
   * @param x the URCKeyEventListener
   */
  public void removeURCKeyEventListener(com.soltenor.security.ssl.net.URCKeyEventListener x)
  {
    if (securityContext != null)
      securityContext.removeURCKeyEventListener(x);
  }

}
