package com.soltenor.security.ssh;

import com.soltenor.log.ILogger;

/**
 * Writes an accepted server host key to the known hosts file in the background; the setters
 * chain and start() begins the write.
 */
public interface ServerHostKeyWriter {
  ServerHostKeyWriter setHostnames(String[] hostnames);

  ServerHostKeyWriter setServerHostKeyAlgorithm(String serverHostKeyAlgorithm);

  ServerHostKeyWriter setServerHostKey(byte[] serverHostKey);

  ServerHostKeyWriter setLogger(ILogger logger);

  /**
   * @return a fresh writer for one more write
   */
  ServerHostKeyWriter newInstance();

  void start();
}
