package com.miretra.seaview.browser.windowlets;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers proxy servers' requests for credentials with the configured proxy user and password;
 * other servers get none.
 */
public class ProxyAuthenticator extends Authenticator {

  private final String user;

  private final char[] password;

  public ProxyAuthenticator(String user, String password) {
    this.user = user;
    // A null password becomes an empty one, so proxies still get the user name.
    this.password = password == null ? new char[0] : password.toCharArray();
  }

  @Override
  protected PasswordAuthentication getPasswordAuthentication() {
    if (getRequestorType() != RequestorType.PROXY) {
      return null;
    }
    // Each answer gets its own copy, so clearing it leaves the kept password intact.
    return new PasswordAuthentication(user, password.clone());
  }
}
