/*
 * Adapts an ISecurityCallback to trilead's InteractiveCallback, forwarding each
 * keyboard-interactive challenge unchanged. The static factory maps a null callback to a null
 * result, while the constructor rejects null outright.
 */
package com.soltenor.security.ssh;

import com.soltenor.security.base.ISecurityCallback;
import com.trilead.ssh2.InteractiveCallback;

import java.security.InvalidParameterException;

public class SecurityInteractiveCallback implements InteractiveCallback {
  ISecurityCallback callback;

  protected SecurityInteractiveCallback(ISecurityCallback callback) {
    if (callback == null) {
      throw new InvalidParameterException("ISecurityCallback MUST NOT be null");
    }
    this.callback = callback;
  }

  /**
   * Returns null instead of throwing, so callers can pass the result straight through when no
   * callback is configured.
   */
  public static InteractiveCallback getInteractiveCallbackFrom(ISecurityCallback callback) {
    if (callback == null) {
      return null;
    }
    return new SecurityInteractiveCallback(callback);
  }

  @Override
  public String[] replyToChallenge(String name, String instruction, int numPrompts, String[] prompt, boolean[] echo) throws Exception {
    return callback.replyToChallenge(name, instruction, numPrompts, prompt, echo);
  }
}
