/*
 * Appends one accepted host key to ~/.ssh/known_hosts on its own thread. A caller fills a fresh
 * instance through the chained setters and then calls start(); run() performs the write. Write
 * failures are logged with warning and never reach the caller, and the logger defaults to a
 * NullLogger when none is set.
 */
package com.soltenor.security.ssh;

import com.soltenor.log.ILogger;
import com.soltenor.log.NullLogger;
import com.trilead.ssh2.KnownHosts;

import java.io.File;
import java.io.IOException;

public class ServerHostKeyWriterImpl extends Thread implements ServerHostKeyWriter {

  private static final String SIGNATURE = "HostkeyWriter";

  private String[] hostnames;

  private String serverHostKeyAlgorithm;

  private byte[] serverHostKey;

  private ILogger logger = new NullLogger();

  @Override
  public ServerHostKeyWriter setHostnames(String[] hostnames) {
    this.hostnames = hostnames;
    return this;
  }

  @Override
  public ServerHostKeyWriter setServerHostKeyAlgorithm(String serverHostKeyAlgorithm) {
    this.serverHostKeyAlgorithm = serverHostKeyAlgorithm;
    return this;
  }

  @Override
  public ServerHostKeyWriter setServerHostKey(byte[] serverHostKey) {
    this.serverHostKey = serverHostKey;
    return this;
  }

  @Override
  public ServerHostKeyWriter setLogger(ILogger logger) {
    if (logger != null) {
      this.logger = logger;
    }
    return this;
  }

  @Override
  public void run() {
    // The path is rebuilt from user.home at write time instead of being passed in by the caller.
    File known_hosts = new File(System.getProperty("user.home") + File.separatorChar + ".ssh" + File.separatorChar + "known_hosts");
    try {
      logger.debug(SIGNATURE, getName() + " trying to write new hostkey to hostfile...");
      writeHostKey(known_hosts, hostnames, serverHostKeyAlgorithm, serverHostKey);
      logger.debug(SIGNATURE, getName() + " successfully wrote new hostkey to hostfile...");
    } catch (IOException e) {
      logger.warning(SIGNATURE, "Hostkeys could not be written to known host file:" + e.getMessage());
    }
  }

  /**
   * Static synchronized locks on the class, so writes from concurrent writer threads to the same
   * file are serialized.
   */
  private static synchronized void writeHostKey(File knownHosts, String[] hostnames, String serverHostKeyAlgorithm, byte[] serverHostKey) throws IOException {
    KnownHosts.addHostkeyToFile(knownHosts, hostnames, serverHostKeyAlgorithm, serverHostKey);
  }

  @Override
  public ServerHostKeyWriter newInstance() {
    return new ServerHostKeyWriterImpl();
  }
}
