/*
 * Builds the welcome page markup by running the XSL template "conf/welcome-jfx.xsl" over a small
 * XML document. That document lists the recent projects, the brand logo and a release-notes URL.
 * The constructor does all the work and keeps the result in output. Image locations are resolved
 * through the window's resource locator and passed to the template as named string parameters.
 * stripMetaTag later edits output in place. If the template cannot be located, a checked
 * WelcomePageException is thrown; transformer and I/O failures are logged and rethrown as
 * RuntimeException.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ApplicationContext;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class WelcomePage {
	private URL url;
	private StringBuffer output;

  public WelcomePage(ApplicationContext con) throws WelcomePageException{

	  try {
      // A missing file or malformed URL for the template turns into WelcomePageException, so
      // callers can treat a missing welcome page separately from transform errors.
      this.url = con.getWindow().getResource("conf/welcome-jfx.xsl");
	  }catch(java.io.FileNotFoundException fnfe){
      throw new WelcomePageException();
    }catch(java.net.MalformedURLException mue){
      throw new WelcomePageException();
    }
    // transform the generated page xml with the xsl template
    try {
      TransformerFactory tf = TransformerFactory.newInstance();
      Transformer transformer = tf.newTransformer(new StreamSource(url.openStream()));

      // Entries 0 to 3 of this array are read below, so the brand must supply at least four icon
      // paths for the flavor's symbolic name.
      final String[] brandingIcons =
      		Branding.getBrand().getWelcomePageIconPath(con.getContext().getFlavor().getSymbolicName());
      //set xsl parameters
      transformer.setParameter("APP_NAME", Branding.getBrand().getAppName());

      // Each parameter value is a URL string produced by toURLString(false); the stylesheet refers
      // to these values by parameter name.
      transformer.setParameter("doc_32",
      		con.getWindow().getResourceLocator().find("doc_32.png").toURLString(false));

      transformer.setParameter("brand_logo",
      		con.getWindow().getResourceLocator().find(brandingIcons[0]).toURLString(false));
      transformer.setParameter("project_new_icon_large",
      		con.getWindow().getResourceLocator().find(brandingIcons[1]).toURLString(false));

      transformer.setParameter("eclipse_icon_large",
      		con.getWindow().getResourceLocator().find(brandingIcons[2]).toURLString(false));

      transformer.setParameter("maven_icon_large",
      		con.getWindow().getResourceLocator().find(brandingIcons[3]).toURLString(false));

      transformer.setParameter("java_icon_small",
      		con.getWindow().getResourceLocator().find("java-icon-small.png").toURLString(false));
      transformer.setParameter("mail_32",
      		con.getWindow().getResourceLocator().find("mail_32.png").toURLString(false));
      transformer.setParameter("phone_32",
      		con.getWindow().getResourceLocator().find("phone_32.png").toURLString(false));
      transformer.setParameter("rope_backdrop",
      		con.getWindow().getResourceLocator().find("rope_backdrop.gif").toURLString(false));
      transformer.setParameter("rss_32",
      		con.getWindow().getResourceLocator().find("rss_32.png").toURLString(false));
      transformer.setParameter("tweet_32",
      		con.getWindow().getResourceLocator().find("tweet_32.png").toURLString(false));
      transformer.setParameter("video_62",
      		con.getWindow().getResourceLocator().find("video_62.png").toURLString(false));
      transformer.setParameter("recent_list_icon_16X16",
      		con.getWindow().getResourceLocator().find(
          Branding.getBrand().get16x16LogoPath(con.getContext().getFlavor().getSymbolicName())).toURLString(false));
      transformer.setParameter("folder_open_32",
      		con.getWindow().getResourceLocator().find("folder-open_32.png").toURLString(false));

      StringWriter writer = new StringWriter();
      // The input document comes from buildPageXml as a string, and the transformed result is
      // collected in memory.
      transformer.transform(new StreamSource(new StringReader(this.buildPageXml(con))), new StreamResult(writer));
      writer.flush();
      // output is the writer's own buffer, so stripMetaTag changes the stored page directly.
      output = writer.getBuffer();
    }
    catch (javax.xml.transform.TransformerConfigurationException te) {
      HeadwayLogger.severe("TransformerConfigurationException", te);
      throw new RuntimeException(te);
    } catch (TransformerFactoryConfigurationError err) {
      HeadwayLogger.severe("TransformerFactoryConfigurationError", err);
      throw new RuntimeException(err);
    } catch (TransformerException err) {
      HeadwayLogger.severe("TransformerException", err);
      throw new RuntimeException(err);
    } catch (IOException ioe) {
      HeadwayLogger.severe("IOException", ioe);
      throw new RuntimeException(ioe);
    }



  }

  public StringBuffer stripMetaTag() {
    // Deletes from the first case-sensitive "<META " through the next ">", e.g. "a<META x>b"
    // becomes "ab". Because the buffer is changed in place, a second call removes the next such
    // tag.
    int index = output.indexOf("<META ");
    int indexEnd = output.indexOf(">", index);
    return output.delete(index, indexEnd + 1);
  }

  private String buildPageXml(ApplicationContext con) {
    StringBuffer sb = new StringBuffer("<?xml version='1.0' encoding=\"ISO-8859-1\"?>");
    sb.append("<projects>");
    com.miretra.seaview.wizard.ItemList recents = con.getUnsavedChecker().getRecentProjects();
    for(int i =0; i < recents.getSize(); i++){
      // Each recent project becomes <project><a name="shortName">item</a></project>, with both
      // values escaped.
      sb.append("<project><a name=\"" + escapeXml(recents.getShortName(i)) + "\">" +  escapeXml(recents.getItem(i)) + "</a></project>");
    }
    sb.append("<image>" +
        con.getWindow().getResourceLocator().find(Branding.getBrand().getLogoPath()).toURLString(false)
        + "</image>");

    sb.append("<release-notes><url>");
    String brandTag = con.getContext().getFlavor().getSymbolicName();
    // The "dotnet" flavor is written as "net" in the release-notes path, giving checkForUpdatesURL
    // + "/net"; other flavors use their symbolic name unchanged.
    if (brandTag.equals("dotnet"))
      brandTag = "net";
    sb.append(Branding.getBrand().getCheckForUpdatesURL()+ "/" + brandTag);
    sb.append("</url></release-notes>");
    sb.append("</projects>");
    return sb.toString();
  }

  // project names may contain characters that are special in XML
  private static String escapeXml(Object value) {
    // A null value becomes the text "null" rather than failing.
    String text = String.valueOf(value);
    // "&" is replaced first so entities made by the later replacements are not escaped again, e.g.
    // "a<b" becomes "a&lt;b".
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }


}
