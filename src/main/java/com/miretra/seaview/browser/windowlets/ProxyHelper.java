/*
 * Gathers HTTP proxy settings for the update check. promptForProxyAuth asks for host, port, user
 * and password on the event thread. On OK it writes them to the standard http.proxy system
 * properties and reruns the caller's update check. hasProxyConfig reads those properties back and
 * installs a default authenticator, and createProxy builds a Proxy from the same properties.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.Proxy;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ProxyHelper {

  public static void promptForProxyAuth(final UpdatesPanel caller, final JEditorPane panel) {
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {

        JPanel p = new JPanel(new BorderLayout());
        p.add(new JLabel("Proxy authentication required"), BorderLayout.PAGE_START);

        JPanel pcenter = new JPanel();

        pcenter.setLayout(new GridLayout(0, 2));

        pcenter.add(new JLabel("Host:"));
        JTextField host = new JTextField(10);
        pcenter.add(host);

        pcenter.add(new JLabel("Port:"));
        JTextField port = new JTextField();
        pcenter.add(port);

        pcenter.add(new JLabel("Username:"));
        JTextField username = new JTextField();
        pcenter.add(username);

        pcenter.add(new JLabel("Password:"));
        JTextField password = new JTextField();
        pcenter.add(password);

        p.add(pcenter, BorderLayout.CENTER);

        // Cancel or closing the dialog leaves the system properties untouched and skips the retry.
        int op = JOptionPane.showConfirmDialog(panel, p, "Check for updates", JOptionPane.OK_CANCEL_OPTION);

        if (op == JOptionPane.OK_OPTION) {
          System.setProperty("http.proxyHost", host.getText());
          System.setProperty("http.proxyPort", port.getText());
          System.setProperty("http.proxyUser", username.getText());
          System.setProperty("http.proxyPassword", password.getText());

          caller.checkForUpdates();

        }

      }
    });
  }

  /**
   * Returns true only when host, port and user are all set; the password may be null. The
   * authenticator is installed whenever a user is set, even if the host or port is missing.
   */
  public static boolean hasProxyConfig() {

    boolean update = false;

    String userName = System.getProperty("http.proxyUser");

    String userPass = System.getProperty("http.proxyPassword");

    // Install an authenticator for any cached proxy credentials

    if (userName != null)
      Authenticator.setDefault(new ProxyAuthenticator(userName, userPass));

    // Don't allow to proceed until proxy configured

    String proxyHost = System.getProperty("http.proxyHost");
    String proxyPort = System.getProperty("http.proxyPort");

    if (proxyHost != null && proxyPort != null && userName != null)
      update = true;
    return update;
  }

  public static Proxy createProxy() {

    if (!hasProxyConfig()) {
      return null;
    }

    try {

      // Example: host h with port 8080 gives an HTTP proxy at h:8080. A port such as 80a fails
      // Integer.valueOf and yields null, the same as a missing configuration.
      return new Proxy(Proxy.Type.HTTP, 
          new InetSocketAddress(System.getProperty("http.proxyHost"), Integer.valueOf(System.getProperty("http.proxyPort")).intValue()));

    }

    catch (Exception ex) {

      return null;

    }

  }

}
