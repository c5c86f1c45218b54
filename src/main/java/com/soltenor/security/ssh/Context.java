package com.soltenor.security.ssh;

import com.soltenor.log.ILogger;
import com.soltenor.log.Level;
import com.soltenor.log.NullLogger;
import com.soltenor.security.base.ContextException;
import com.soltenor.security.base.ISecurityCallback;
import com.soltenor.security.base.ISocketFactory;
import com.soltenor.util.Trace;
import com.telnono.util.security.KeyHolder;
import com.telnono.util.security.SecureFactory;
import com.telnono.util.security.Securer;
import com.trilead.ssh2.auth.Connection;
import com.trilead.ssh2.auth.SFTPv3Client;
import com.trilead.ssh2.log.Logger;

/**
 * The Context object contains connection parameters.
 */
public class Context
{
	/** Version information */
	public static final String VERSION = "solteNor SSH";
	
	/** Context category */
	private static final String CATEGORY = "CTXT";
	
	/** Default Context */
	private static Context defaultContext = null;
	
	/** Last used {@link Connection} */
	private static Connection lastConnection = null;
	
	/** interface for retrieving security callback handles via registered method */
	private ISecurityCallback securityCallback = null;
	
	/** SocketFactory holds socket corresponding to Context */
	private SocketFactory socketFactory = null;
	
	/** Security parameters */
	private SSHParamBean sshParamBean = null;
	
	/** Last used SFTP client as part of this context */
	private SFTPv3Client sftpClient = null;
	
	/** Username */
	private String username = null;
	
	/** Password */
	private String password = null;
	
	/** The logger */
	private static ILogger logger = null;
	
	/**
	 * Build a context using connection parameters
	 * 
	 * @param paramBean
	 *            has a list of connection parameters
	 * @throws ContextException
	 *             if the context cannot be created
	 */
	public Context(SSHParamBean paramBean) throws ContextException
	{
		final String SIGNATURE = "init";
		
		if(paramBean.getLogging("").equals(Level.ALL.toString()))
		{
			Logger.enabled = true;
		}
		else
		{
			Logger.enabled = false;
		}
		
		// retrieve Password and Username from config, decrypt and set them again
		Securer wvpSecure = SecureFactory.getSecurer(new KeyHolder());
		
		sshParamBean = paramBean;
		username = paramBean.getUsername(null);
		password = paramBean.getPassword(null);
		
		if(username != null)
		{
			try
			{
				username = wvpSecure.decrypt(username);
				if(username != null && "".compareTo(username) != 0)
				{
					sshParamBean.setUsername(username);
				}
				getLogger()
					.getLogger(CATEGORY)
					.warning(
						SIGNATURE,
						"username is encrypted, this is a deprecated feature and will be removed for security reasons soon");
			}
			catch(Exception e)
			{
				getLogger().getLogger(CATEGORY).debug(SIGNATURE, "username is plain");
			}
			
			if(password != null && !password.equalsIgnoreCase(""))
			{
				try
				{
					password = wvpSecure.decrypt(password);
					if(password != null && password.compareTo("") != 0)
					{
						sshParamBean.setPassword(password);
					}
				}
				catch(Exception e)
				{
					getLogger().getLogger(CATEGORY).warning(SIGNATURE,
						"password is plain -> strongly not recommended");
				}
			}
		}
		
		// create the socket factory for this context
		socketFactory = new SocketFactory(this);
		
	}
	
	/** Initialize default context */
	public static void initDefaultContext(SSHParamBean paramBean) throws ContextException
	{
		final String SIGNATURE = "security";
		// initialize default context
		if(Context.getDefaultContext() == null)
		{
			Context.setDefaultContext(Context.createContext(paramBean));
		}
		else
		{
			getLogger().warning(SIGNATURE, "context is already initialized");
		}
	}
	
	/**
	 * @return the new context
	 */
	public static Context createContext(SSHParamBean paramBean) throws ContextException
	{
		return new Context(paramBean);
	}
	
	/**
	 * Sets the default, singleton context if it is not set yet.
	 * 
	 * @param context
	 *            the context to use as default
	 */
	private static void setDefaultContext(Context context)
	{
		if(Context.defaultContext == null)
		{
			Context.defaultContext = context;
		}
		else
		{
			Trace.log(CATEGORY, 0, "defaultContext already initialized ");
		}
		
	}
	
	/**
	 * @return CATEGORY
	 */
	public static String getCATEGORY()
	{
		return CATEGORY;
	}
	
	/**
	 * @return the default, singleton context.
	 */
	public static Context getDefaultContext()
	{
		return defaultContext;
	}
	
	/**
	 * getSftpClient()
	 * 
	 * @return sftpClient the current SFTPv3Client
	 */
	public SFTPv3Client getSftpClient()
	{
		return sftpClient;
	}
	
	/**
	 * setSftpClient(SFTPv3Client client)
	 * 
	 * @param client
	 *            sets the SFTPv3Client
	 */
	public void setSftpClient(SFTPv3Client client)
	{
		sftpClient = client;
	}
	
	/**
	 * getSocketFactory
	 * 
	 * @return SocketFactory the current SocketFactory
	 */
	public ISocketFactory getSocketFactory()
	{
		return socketFactory;
	}
	
	/**
	 * setSocketFactory(SocketFactory socketFactory)
	 * 
	 * @param socketFactory
	 *            the socket factory to set
	 */
	public void setSocketFactory(SocketFactory socketFactory)
	{
		this.socketFactory = socketFactory;
	}
	
	/**
	 * @return the security parameters
	 */
	public SSHParamBean getSshParamBean()
	{
		return sshParamBean;
	}
	
	/**
	 * setSshParamBean(SSHParamBean sshParamBean)
	 * 
	 * @param sshParamBean
	 *            the security parameters to set
	 */
	public void setSshParamBean(SSHParamBean sshParamBean)
	{
		this.sshParamBean = sshParamBean;
	}
	
	/**
	 * set last used connection
	 * 
	 * @param conn
	 *            The connection used for the Context
	 */
	public static void setConnection(Connection conn)
	{
		lastConnection = conn;
	}
	
	/**
	 * get last used {@link Connection}
	 * 
	 * @return lastConnection
	 */
	public static Connection getConnection()
	{
		return lastConnection;
	}
	
	/**
	 * getSecurityCallback
	 * 
	 * @return the securityCallback.
	 */
	public ISecurityCallback getSecurityCallback()
	{
		return securityCallback;
	}
	
	/**
	 * setSecurityCallback
	 * 
	 * @param securityCallback
	 *            the securityCallback to set.
	 */
	public void setSecurityCallback(ISecurityCallback securityCallback)
	{
		this.securityCallback = securityCallback;
	}
	
	/**
	 * Sets or overrides the used identifier
	 * 
	 * @param ssh2ProductIdentifier
	 *            the new used identifier
	 */
	public static void setSSH2ProductIdentifier(String ssh2ProductIdentifier)
	{
		Connection.identification = ssh2ProductIdentifier;
	}
	
	/**
	 * get the logger
	 * 
	 * @return the logger.
	 */
	public static ILogger getLogger()
	{
		if(logger == null)
		{
			logger = new NullLogger(); // logging is disabled
		}
		
		return logger;
	}
	
	/**
	 * set the logger
	 * 
	 * @param logger
	 *            the logger to set.
	 */
	public static void setLogger(ILogger logger)
	{
		final String SIGNATURE = "module";
		Context.logger = logger.getLogger(CATEGORY);
		Context.logger.info(SIGNATURE, Context.VERSION);
	}
	
}
