/*
 * Copies one input stream to one output stream on a thread that the constructor starts. Copying
 * stops at end of stream, on an I/O error or after cancel. It then closes both streams, clears the
 * alive flag and notifies observers.
 */
package com.soltenor.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Observable;
import java.util.Observer;

public class StreamCopyer extends Observable implements Runnable {
	
	InputStream input;
	OutputStream output;
	Thread copyThread;
	boolean isAlive;
	volatile boolean keepWorking = true;
	
	public StreamCopyer(InputStream input, OutputStream output) {
		this(input,output,null);
	}
	
	public StreamCopyer(InputStream input, OutputStream output, Observer endObserver) {
		
		// The observer is registered before the thread starts, so it cannot miss the end
		// notification.
		if(endObserver!=null) this.addObserver(endObserver);
		
		this.input=input;
		this.output=output;
		
		this.isAlive=true;
		
		copyThread=new Thread(this);
		copyThread.start();
	}
	
	public synchronized boolean isAlive(){
		return isAlive;
	}
	
	public void run(){
		
		byte[] buffer=new byte[2048];
		
		try {
			
			int bytes_read;
			// Because keepWorking is volatile, a cancel from another thread is seen, but the flag
			// is checked only between reads, so a blocked read keeps waiting.
			while (keepWorking && (bytes_read = (input.read(buffer))) != -1) {
				
				output.write(buffer, 0, bytes_read);
				output.flush();
			}
			
		} catch (IOException e) {
			
		} finally {
			
			try {
				input.close();
			} catch (IOException e) {
			}
			
			try {
				output.close();
			} catch (IOException e) {
			}
			
			isAlive = false;
		    this.setChanged();
			this.notifyObservers();
		}
		
	}
	
	public void cancel(){
		keepWorking=false;
	}
	
}
