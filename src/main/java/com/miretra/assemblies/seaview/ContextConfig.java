/*
 * Reads one numbered "context" entry from a Properties set and checks it is usable. Each of the
 * four values (alias, repository, language pack, publish key) is looked up under the key "<brand
 * abbreviation>.context[.<ix>].<key>", trimmed, and stored as null when absent or blank.
 * isConfigured reports whether the slot has any value at all. validate then checks, in a fixed
 * order, that the required values are present and that the repository directory holds its
 * configuration file. It returns the first problem as a message, or null when all checks pass.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;

import java.io.File;
import java.util.Properties;

public class ContextConfig {

  /**
   * The prefix for context properties
   */
  public static final String contextPrefix = Branding.getBrand().getAbbrevName() + ".context";

  /**
   * The repository
   */
  public static final String repositoryKey = "repository";

  /**
   * The language pack
   */
  public static final String languagePackKey = "language-pack";

  /**
   * The human-friendly alias name
   */
  public static final String aliasKey = "alias";

  /**
   * Key suffix for the publish key, read the same way as the other keys; validate never requires
   * it.
   */
  public static final String publishKeyName = "publish-key";

  public static final String repositoryFileName = "repository.xml";
  /**
   * Sample repository file shown to the user inside the validate message when repository.xml is
   * missing from the repository directory.
   */
  public static final String repositoryTemplate =
          "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
          "<structure101-repository language=\"gen\" version=\"5258\">\n" +
          "   <xs-configuration>\n" +
          "\t<entry metric=\"Tangled\" scope=\"container\" threshold=\"0\" color=\"153,53,0\" />\n" +
          "\t<entry metric=\"Fat\" scope=\"container\" threshold=\"120\" color=\"255,153,0\" />\n" +
          "\t<entry metric=\"Fat\" scope=\"module\" threshold=\"120\" color=\"255,153,0\" />\n" +
          "   </xs-configuration>\n" +
          "</structure101-repository>";

  /**
   * Each is null when its property is missing or only whitespace, so null checks are how the rest
   * of the class tells "not set".
   */
  private final String alias, repository, languagePack, publishKey;

  public ContextConfig(Properties props) {
    // Index 1 produces keys with no numeric segment, so this reads the unnumbered context.
    this(props, 1);
  }

  /**
   * ix picks a numbered context, e.g. 2 reads "<prefix>.2.alias"; any ix of 1 or less reads the
   * unnumbered keys.
   */
  public ContextConfig(Properties props, int ix) {
    alias = readProperty(props, aliasKey, ix);
    repository = readProperty(props, repositoryKey, ix);
    languagePack = readProperty(props, languagePackKey, ix);
    publishKey = readProperty(props, publishKeyName, ix);
  }

  public boolean isConfigured() {
    // True when at least one of the four values is set, so a caller can tell an empty numbered
    // slot from a partly filled one.
    return alias != null || repository != null || languagePack != null || publishKey != null;
  }


  public String getAlias() {
    return alias;
  }

  public String getPublishKey() {
    return publishKey;
  }

  public String getRepository() {
    return repository;
  }

  public String getLanguagePack() {
    return languagePack;
  }


  /**
   * Checks run in order (alias only when forContextsAtStartup, language pack, repository,
   * directory, repository.xml), and only the first failure is reported; null means valid.
   */
  public String validate(boolean forContextsAtStartup) {
    if (forContextsAtStartup && alias == null) {
      return "Missing required property '" + aliasKey + "'";
    }
    if (languagePack == null) {
      return "Missing required property '" + languagePackKey + "'";
    }
    if (repository == null) {
      return "Missing required property '" + repositoryKey + "'";
    }

    // A relative path is resolved against the process working directory, as java.io.File does.
    File f = new File(repository);
    if (!f.exists() || !f.isDirectory()) {

      return "Illegal value '" + repository + "' for property '" + repositoryKey +
              "' (does not point to a valid " + Branding.getBrand().getAppName() +
              " repository)";

    }

    File repositoryFile = new File(repository, repositoryFileName);
    if (!repositoryFile.exists()) {
      return "Invalid repository configuration file, no '" + repositoryFileName + "' file found in " +
              " " + repository + ",  please copy existing or create a new one " +
              ", an example (empty) " + "'" + repositoryFileName + "'" + " is given below  \n\n" + repositoryTemplate +
              "\n\n+ you may need to change the values for 'language' and/or 'version'"
              ;
    }

    return null;
  }

  /**
   * Builds the full key, then reads and normalises it, e.g. ix 3 and "alias" give
   * "<contextPrefix>.3.alias", while ix 1 gives "<contextPrefix>.alias".
   */
  private String readProperty(Properties props, String key, int ix) {

    StringBuffer sb = new StringBuffer(contextPrefix);
    if (ix > 1) {
      sb.append(".").append(ix);
    }
    sb.append(".").append(key);

    // Uses Hashtable.get rather than getProperty, so only entries stored directly in props are
    // seen and defaults are not consulted.
    String v = (String) props.get(sb.toString());
    if (v != null) {
      v = v.trim();
      // A value of only spaces trims to "" and becomes null, so it counts as missing in both
      // isConfigured and validate.
      v = v.length() > 0 ? v : null;
    }

    return v;

  }

}
