package com.soltenor.security.ssh;

/**
 * {@link com.trilead.ssh2.ConnectionMonitor} that logs lost connections and remembers the last
 * reason.
 */
public class ConnectionMonitor extends Thread
	implements com.trilead.ssh2.ConnectionMonitor
	{
	
	String lastMsg = "No message obtained yet.";
	
	/**
	 * Creates the monitor and starts its thread.
	 */
	public ConnectionMonitor()
	{
		
		start();
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.trilead.ssh2.ConnectionMonitor#connectionLost(java.lang.Throwable)
	 */
	public void connectionLost(Throwable reason) {
		
		final String SIGNATURE = "Connection Monitor";
		if(reason.getMessage() != null && reason.getMessage().startsWith("Closed due to user request")) {
			Context.getLogger().debug(
				SIGNATURE, new StringBuilder("Connection Lost, reason: ").append(reason.getMessage()).
                toString());
		} else {
			Context.getLogger().error(
				SIGNATURE, new StringBuilder("Connection Lost, reason: ").append(reason.getMessage()).
				toString());
		}
		lastMsg = reason.getMessage();
		synchronized(this) {
			notifyAll();
		}
	}
	
	/**
	 * @return the message of the last lost connection
	 */
	public String getLastMessage()
	{
		return lastMsg;
	}
}
