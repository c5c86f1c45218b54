/*
 * Decides whether an SSH server's host key is accepted, for the trilead SSH library, which calls
 * verifyServerHostKey during the handshake. The constructor creates ~/.ssh if it is missing and
 * loads ~/.ssh/known_hosts into an in-memory KnownHosts database. Each check compares the
 * presented key against a configured fingerprint first, then against that database. When strict
 * checking is off, new or changed keys are put to the user through the ISecurityCallback. Accepted
 * keys are added to memory and are also appended to the file on a separate writer thread.
 */
package com.soltenor.security.ssh;

import com.soltenor.log.ILogger;
import com.soltenor.security.base.ISecurityCallback;
import com.trilead.ssh2.KnownHosts;
import com.trilead.ssh2.ServerHostKeyVerifier;

import java.io.File;
import java.io.IOException;

public class SSHServerHostKeyVerifier implements ServerHostKeyVerifier {
  /**
   * Spacing used inside the confirmation message built in askUserConcerningHostkey.
   */
  private static final String _3linebreaks = "\n \n \n";
  private static final String _2linebreaks = "\n \n";
  /**
   * Expected server fingerprint; it may be given in either the hex (MD5) form or the Bubble Babble
   * form, and either one is matched.
   */
  private String fingerprint = null;
  /**
   * When true, new or changed keys are rejected without asking the user.
   */
  private boolean strictChecking = true;
  private KnownHosts knownHosts = new KnownHosts();
  private ISecurityCallback callback;
  private ILogger logger;
  private String knownHostDir;
  /**
   * Prototype writer; each accepted key gets a fresh copy from newInstance(), because a Thread can
   * only be started once.
   */
  private ServerHostKeyWriter serverHostKeyWriter = new ServerHostKeyWriterImpl();
  private static final String SIGNATURE = "HostKeyVerifier";
  private static final String LOG_SIGNATURE = "SSHC";

  public SSHServerHostKeyVerifier(String fingerprint, boolean strictChecking, ISecurityCallback callback) {
    this.fingerprint = fingerprint;
    this.strictChecking = strictChecking;
    this.callback = callback;
    logger = Context.getLogger().getLogger("Hostkeyverifier");
    this.knownHostDir = System.getProperty("user.home") + File.separatorChar + ".ssh";
    logger.debug(SIGNATURE, "User home directory aka \"~\" is \"" + System.getProperty("user.home") + "\"");
    File dotSSHDir = new File(knownHostDir);
    // Only the last path level is created by mkdir, so a missing home directory leaves ~/.ssh
    // uncreated.
    if (!dotSSHDir.exists()) {
      logger.info(SIGNATURE, knownHostDir + "(~/.ssh) does not yet exist, trying to create it..");
      try {
        boolean success = dotSSHDir.mkdir();
        if (!success) {
          logger.warning(SIGNATURE, knownHostDir + "(~/.ssh) could not be created.");
        } else {
          logger.info(SIGNATURE, "Directory \"" + knownHostDir + "\" created successfully");
        }
      } catch (SecurityException e) {
        logger.warning(SIGNATURE, "No rights to create directory" + knownHostDir + ". Will not be able to read or save host fingerprints.");
      }
    } else {
      logger.debug(SIGNATURE, "Directory \"" + knownHostDir + "\" already exists");
    }
    try {
      logger.info(SIGNATURE, "Trying to add known hosts out of ~/.ssh/known_hosts...");
      File known_hosts = new File(knownHostDir + File.separatorChar + "known_hosts");
      // A directory named known_hosts is skipped; otherwise the file is handed to addHostkeys
      // whether or not it exists.
      if (known_hosts.exists() && !known_hosts.isFile()) {
        logger.info(SIGNATURE, knownHostDir + " (~/.ssh/known_hosts) exists but is no file.");
      } else {
        knownHosts.addHostkeys(known_hosts);
        logger.info(SIGNATURE, "Entries out of known_hosts file were added successfully.");
      }
    } catch (Exception e) {
      logger.debug(SIGNATURE, "Exception when trying to add entries out of known host file: " + e.getMessage());
    }
  }

  public boolean verifyServerHostKey(String hostname, int port, String serverHostKeyAlgorithm, byte[] serverHostKey) throws Exception {
    String SIGNATURE = "Host Identity Check";
    boolean trusted = false;
    int key_happening;
    String middle;
    String end;
    String test_md5Fingerprint = KnownHosts.createHexFingerprint(serverHostKeyAlgorithm, serverHostKey);
    String test_bubbleBabbleFingerprint = KnownHosts.createBubblebabbleFingerprint(serverHostKeyAlgorithm, serverHostKey);
    Context.getLogger().getLogger(LOG_SIGNATURE).info(SIGNATURE, "MD5 fingerprint of server is: " + test_md5Fingerprint);
    Context.getLogger().getLogger(LOG_SIGNATURE)
        .info(SIGNATURE, "BubbleBabble fingerprint of server is: " + test_bubbleBabbleFingerprint);
    // Gives one of the KnownHosts HOSTKEY_* codes, which the configured-fingerprint check below
    // may override.
    key_happening = knownHosts.verifyHostkey(hostname, serverHostKeyAlgorithm, serverHostKey);
    // a configured fingerprint takes precedence over the known_hosts result
    if (this.fingerprint != null && this.fingerprint.compareTo("") != 0) {
      // A match accepts the key even if known_hosts records a different key, and the new key is
      // remembered in memory and on disk.
      if (test_bubbleBabbleFingerprint.equals(fingerprint) || test_md5Fingerprint.equals(fingerprint)) {
        knownHosts.addHostkey(new String[] { hostname }, serverHostKeyAlgorithm, serverHostKey);
        ServerHostKeyWriter writer = serverHostKeyWriter
            .newInstance()
            .setHostnames(new String[] { hostname })
            .setServerHostKey(serverHostKey)
            .setServerHostKeyAlgorithm(serverHostKeyAlgorithm)
            .setLogger(Context.getLogger().getLogger(LOG_SIGNATURE));
        // The file is written asynchronously, so true is returned before the write finishes, and a
        // failed write is only logged by the writer.
        writer.start();
        return true;
      } else {
        // A mismatch is treated exactly like a changed key, so under strict checking the
        // connection is refused.
        key_happening = KnownHosts.HOSTKEY_HAS_CHANGED;
      }
    }
    switch (key_happening) {
      case KnownHosts.HOSTKEY_IS_OK: {
        Context.getLogger().getLogger(LOG_SIGNATURE).info(SIGNATURE, "-> Host fingerprint check successful");
        trusted = true;
        break;
      }
      case KnownHosts.HOSTKEY_IS_NEW: {
        // Under strict checking this returns before the fatal log below, so a rejected new key is
        // refused silently.
        if (strictChecking) {
          return false;
        }
        middle = "WARNING: Hostkey is *NEW*";
        trusted = askUserConcerningHostkey(middle, test_md5Fingerprint, test_bubbleBabbleFingerprint);
        if (trusted) {
          knownHosts.addHostkey(new String[] { hostname }, serverHostKeyAlgorithm, serverHostKey);
          ServerHostKeyWriter writer = serverHostKeyWriter.newInstance().setHostnames(new String[] { hostname }).setServerHostKey(serverHostKey)
              .setServerHostKeyAlgorithm(serverHostKeyAlgorithm).setLogger(Context.getLogger().getLogger(LOG_SIGNATURE));
          writer.start();
        }
        break;
      }
      case KnownHosts.HOSTKEY_HAS_CHANGED: {
        if (strictChecking) {
          return false;
        }
        end = "WARNING: Hostkey has changed";
        trusted = askUserConcerningHostkey(end, KnownHosts.createHexFingerprint(serverHostKeyAlgorithm, serverHostKey),
            KnownHosts.createBubblebabbleFingerprint(serverHostKeyAlgorithm, serverHostKey));
        if (trusted) {
          knownHosts.addHostkey(new String[] { hostname }, serverHostKeyAlgorithm, serverHostKey);
          ServerHostKeyWriter writer = serverHostKeyWriter.newInstance().setHostnames(new String[] { hostname }).setServerHostKey(serverHostKey)
              .setServerHostKeyAlgorithm(serverHostKeyAlgorithm).setLogger(Context.getLogger().getLogger(LOG_SIGNATURE));
          writer.start();
        }
        break;
      }
      // Any code other than the three handled ones ends the check with an IOException rather than
      // a plain false.
      default:
        throw new IOException("Unreachable Exception...");
    }
    // Reached only in non-strict mode, either after the user declined or after the confirmation
    // failed.
    if (!trusted) {
      String str = "Hostkey has changed or is new. For your safety connection will not be established! ";
      if (strictChecking) {
        str += " (strictChecking='on')";
      }
      Context.getLogger().getLogger(LOG_SIGNATURE).fatal(SIGNATURE, "-> not trusted: " + str);
    }
    return trusted;
  }

  /**
   * Asks about the Hostkey changes and the user can specify if he wants to
   * connect to the host or not.
   */
  private boolean askUserConcerningHostkey(String messagetitle, String md5, String bubbleBabble) {
    String SIGNATURE = "Hostkey Check";
    // The numeric choice is an index into options, so 0 means NO and 1 means YES.
    final int no = 0, yes = 1;
    int choice, default_option = 0;
    String[] options = { "NO", "YES" }; // the first string MUST BE NO and the
                                        // second yes (for all usages)
    Context.getLogger().getLogger(LOG_SIGNATURE).warning(SIGNATURE, messagetitle);
    choice = -1;
    try {
      String message = "BEWARE: This could be a man-in-the-middle-attack!" + _3linebreaks + "The host fingerprints have changed or are new. Do you really want to connect to this "
          + "\nserver even though somebody could read ALL your information?" + _2linebreaks + "The host has the following fingerprints:";
      String[] objectsToConfirm = new String[] { "MD5: " + md5, "Bubble Babble: " + bubbleBabble };
      // If the callback throws, the key is refused rather than the error being passed on.
      choice = callback.getConfirmationForObjects(messagetitle, message, objectsToConfirm, options, default_option);
    } catch (Exception e) {
      Context.getLogger().getLogger(LOG_SIGNATURE).warning(SIGNATURE, "-> Host fingerprint could not be confirmed: " + e.getMessage());
      return false;
    }
    switch (choice) {
      case no:
        Context.getLogger().getLogger(LOG_SIGNATURE).info(SIGNATURE, "-> Host fingerprint not trusted");
        return false;
      case yes:
        Context.getLogger().getLogger(LOG_SIGNATURE).info(SIGNATURE, "-> Host fingerprint trusted");
        return true;
      // Any other return value, such as -1, counts as a refusal.
      default:
        Context.getLogger().getLogger(LOG_SIGNATURE).info(SIGNATURE, "-> Host fingerprint not trusted");
        return false;
    }
  }

  /**
   * Replaces the database loaded by the constructor, so entries read from known_hosts no longer
   * apply.
   */
  public SSHServerHostKeyVerifier setKnownHosts(KnownHosts knownHosts) {
    this.knownHosts = knownHosts;
    return this;
  }

  /**
   * A null argument is ignored, which keeps the default writer in place.
   */
  public SSHServerHostKeyVerifier setServerHostKeyWriter(ServerHostKeyWriter serverHostKeyWriter) {
    if (serverHostKeyWriter != null) {
      this.serverHostKeyWriter = serverHostKeyWriter;
    }
    return this;
  }
}
