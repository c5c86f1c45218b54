/*
 * Runs two StreamCopyer threads, client to server and server to client. When either side ends, it
 * cancels the other. Once both have stopped, it notifies its own observers, passing itself.
 */
package com.soltenor.io;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Observable;
import java.util.Observer;

public class StreamDuplexer extends Observable implements Observer {
	
	StreamCopyer c2s;
	StreamCopyer s2c;
	private boolean ended;
	
	public StreamDuplexer(InputStream clientIn, OutputStream clientOut, InputStream serverIn, OutputStream serverOut) {
		this(clientIn, clientOut, serverIn, serverOut, null);
	}

	public StreamDuplexer(InputStream clientIn, OutputStream clientOut, InputStream serverIn, OutputStream serverOut,
			Observer endObserver) {
		
		if(endObserver!=null) this.addObserver(endObserver);
		
		// Because update is synchronized on this, a copier that ends at once waits until both
		// fields are set and never sees a null partner.
		synchronized(this){
			c2s=new StreamCopyer(clientIn,serverOut,this);
			s2c=new StreamCopyer(serverIn,clientOut,this);
		}
	}

	public synchronized void update(Observable source, Object arg){

		if(source==c2s) s2c.cancel();
		if(source==s2c) c2s.cancel();
		
		// Both copiers report back, so ended limits the notification to one.
		if(!ended && !c2s.isAlive() && !s2c.isAlive()){
			ended=true;
			setChanged();
			notifyObservers(this);
		}
	}

	public void cancel(){
		c2s.cancel();
		s2c.cancel();
	}

}
