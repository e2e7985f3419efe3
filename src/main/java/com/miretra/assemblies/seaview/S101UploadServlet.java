/*
 * Receives a multipart POST that pushes a publish to this server. doPost first compares the
 * publish key parameter with configSetting, then parses the body into FileItems. The inner
 * UploadRequest walks those items once, turning known form fields into typed settings and
 * gathering every non-field part as a file. doPost then requires the check field to have matched
 * and honours the skip flag. Otherwise it hands the parsed request to publish, which copies each
 * setting onto a new RemotePublisher and runs it. Any exception on this path ends as a 417 error
 * carrying its message.
 */
package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.pages.remote.RemotePublisher;
import com.miretra.widgets.progress.ProgressHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class S101UploadServlet extends SeaviewServlet {
	
	  /**
	   * One factory is shared by every request this servlet handles.
	   */
	  private FileItemFactory fileItemFactory = new DiskFileItemFactory();
	 	  
	  protected void doPost( HttpServletRequest request, HttpServletResponse response ) throws ServletException, 
	      IOException {
	    
	    try {
      
	    HeadwayLogger.info("++++++++++++++++++++++++++++++++");
	    HeadwayLogger.info("REMOTE-PUBLISH-POSTED... ");
	      
      // The key travels in the query string, so it is checked before the body is read.
      if (this.configSetting!=null) {
        String pk = request.getParameter(RemotePublisher.PUBLISH_KEY_PARAM);
        // When configSetting is null no key is demanded at all; otherwise a missing key, or one
        // differing even in case, gets 401 before the body is read.
        if (pk==null || !pk.equals(configSetting)) {
          response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
          return;
        }
      }

	    ServletFileUpload uploadHandler = new ServletFileUpload( fileItemFactory );
	    // With a size max of -1, commons-fileupload accepts a request of any total size.
	    uploadHandler.setSizeMax /* default */ (-1);

      // Parsing consumes the request body, and UploadRequest's constructor can itself throw for an
      // unknown field or an unparsable number, which lands in the catch below.
      UploadRequest r = new UploadRequest(uploadHandler.parseRequest( request ));

	    // checkString becomes "OK" only when the check field carried RemotePublisher.CHECK_VALUE,
	    // so a request without that field is rejected even with a valid key.
	    if (r.checkString==null || !r.checkString.equals("OK"))
        throw new RuntimeException("Expected checkstring missing - post cancelled");      
      
      // A skip request must still pass the check field, but gets 200 before a repository is built
      // or depot and files are validated.
      if (r.skip) {
        response.setStatus(HttpServletResponse.SC_OK);
        return;
      }
    
	    if( ServletFileUpload.isMultipartContent( request )) {
     
	      // A repository is built per request from the inherited languagePack and repository
	      // fields.
	      LocalRepository repo = new LocalRepository(languagePack, repository);
	      publish(repo, r);
	      
	      response.setStatus(HttpServletResponse.SC_OK);
	      
	    } else {
	      response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
	    }
	      
	  } catch (Exception e) {
	    HeadwayLogger.logStackTrace(e);
	    response.setStatus(HttpServletResponse.SC_EXPECTATION_FAILED);
	    // sendError sends the same 417 code with the exception message as the error text.
	    response.sendError(HttpServletResponse.SC_EXPECTATION_FAILED, e.getMessage());
	    return;
	
      } finally {
        // The finally block also runs on the early returns, so this line follows 401 and skip
        // responses too.
        HeadwayLogger.info("REMOTE-PUBLISH-FINISHED...");  
      }  
      
	}
	   
	private void publish(LocalRepository repo, UploadRequest r) throws Exception {
	  
    // A missing depot or an empty file list raises an exception that doPost turns into a 417.
    if (r.depot==null)
      throw new RuntimeException("Expected depot and label values missing - publish cancelled");  
      
    if (r.files.size()<=0)
      throw new RuntimeException("Expected files missing - publish cancelled");
    
    // A fresh publisher per request keeps one upload's settings from reaching the next;
    // UploadRequest defaults such as revision -1 and publishSnapshot true reach it when the client
    // omitted a field.
    RemotePublisher pf = new RemotePublisher(new ProgressHandler(), false);
    pf.setDepot(r.depot);
    pf.setLabel(r.label);
    pf.setDate(r.date);
    pf.setForce(r.force);
    pf.setRevision(r.revision);
    pf.setFiles(r.files);
    pf.setRepository(repo);
    pf.setKeepRemote(r.keepRemote);      
    pf.setKeepHistory(r.keepHistory);
    pf.setKeepLocal(r.keepLocal);
    pf.setPublishSnapshot(r.publishSnapshot);
    pf.setPublishArchitecture(r.publishArchitecture);
    pf.setPublishActions(r.publishActions);
    pf.setLite(r.lite);
    pf.setGraphSize(r.graphSize);

    // Publishing runs inside the POST, so the 200 status is set only after this returns.
    pf.publish();
    
	}
	
	/**
	 * Field initialisers are the defaults for absent parts; a field sent twice keeps its last
	 * value, since each match overwrites.
	 */
	class UploadRequest {
	  
	  String checkString = null;
	  String depot = null;
	  String label = null;
	  Date date = null;
    boolean force = false;
    boolean skip = false;
    int revision = -1;
    boolean keepLocal = false;
    boolean keepRemote = false;
    boolean keepHistory = false;
    boolean publishSnapshot = true, publishArchitecture = false, publishActions = false, lite = false;
    int graphSize = 0;
    List files = new ArrayList();
	  
	  UploadRequest(List l) {
	    
	    for (Iterator it = l.iterator(); it.hasNext();) {
	      
	      FileItem onePart = (FileItem) it.next();
	      
	      if( onePart.isFormField() ) {
	        
	        String formName = onePart.getFieldName();
	        
	        // Field names match ignoring case, but the check value must match exactly; any
	        // unrecognised field name cancels the whole upload.
	        if( formName.equalsIgnoreCase(RemotePublisher.CHECK_FIELD) ) {
	         if (onePart.getString().equals(RemotePublisher.CHECK_VALUE))
	           checkString = "OK";

	        } else if( formName.equalsIgnoreCase(RemotePublisher.DEPOT_FIELD) ) {
	          depot = onePart.getString();
	          HeadwayLogger.info( "Part: " + depot );

	        } else if( formName.equalsIgnoreCase(RemotePublisher.LABEL_FIELD) ) {
	          label = onePart.getString();
            HeadwayLogger.info( "Part: " + label );
	        
	        } else if( formName.equalsIgnoreCase(RemotePublisher.DATE_FIELD) ) {
	          // The part holds milliseconds since the epoch; non-numeric text throws
	          // NumberFormatException.
	          date = new Date(Long.parseLong(onePart.getString()));
	          HeadwayLogger.info( "Part: " + date );

          } else if( formName.equalsIgnoreCase(RemotePublisher.FORCE_FIELD) ) {
            // new Boolean(String) is true only for "true" ignoring case, so text like "yes" or "1"
            // yields false.
            force = new Boolean(onePart.getString()).booleanValue(); 
            HeadwayLogger.info( "Part: " + force );

          } else if( formName.equalsIgnoreCase(RemotePublisher.SKIP_FIELD) ) {
            skip = new Boolean(onePart.getString()).booleanValue(); 
            HeadwayLogger.info( "Part: " + skip );
            
          } else if( formName.equalsIgnoreCase(RemotePublisher.REVISION_FIELD) ) {
            // Integer.parseInt throws on empty or non-numeric text, cancelling the upload.
            revision = Integer.parseInt(onePart.getString());
            HeadwayLogger.info( "Part: " + revision);
            
          } else if( formName.equalsIgnoreCase(RemotePublisher.KEEP_REMOTE_FIELD) ) {
            keepRemote = new Boolean(onePart.getString()).booleanValue();
            HeadwayLogger.info( "Part: " + keepRemote );
            
          } else if( formName.equalsIgnoreCase(RemotePublisher.KEEP_HISTORY_FIELD) ) {
            keepHistory = new Boolean(onePart.getString()).booleanValue(); 
            HeadwayLogger.info( "Part: " + keepHistory );
            
          } else if( formName.equalsIgnoreCase(RemotePublisher.KEEP_LOCAL_FIELD) ) {
            keepLocal = new Boolean(onePart.getString()).booleanValue(); 
            HeadwayLogger.info( "Part: " + keepLocal );
            
          } else if( formName.equalsIgnoreCase(RemotePublisher.SNAPSHOT_FIELD) ) {
            // Unlike most fields, the snapshot, architecture, actions and lite flags are set
            // without being logged.
            publishSnapshot = new Boolean(onePart.getString()).booleanValue();

          } else if( formName.equalsIgnoreCase(RemotePublisher.ARCHITECTURE_FIELD) ) {
            publishArchitecture = new Boolean(onePart.getString()).booleanValue();

          } else if( formName.equalsIgnoreCase(RemotePublisher.ACTIONS_FIELD) ) {
            publishActions = new Boolean(onePart.getString()).booleanValue();

          } else if( formName.equalsIgnoreCase(RemotePublisher.LITE_FIELD) ) {
            lite = new Boolean(onePart.getString()).booleanValue();

          } else if( formName.equalsIgnoreCase(RemotePublisher.GRAPH_SIZE_FIELD) ) {
            graphSize = Integer.parseInt(onePart.getString());
            HeadwayLogger.info( "Part: " + graphSize );

	        } else
	          throw new RuntimeException("Unexpected Part - "+formName+" - publish cancelled.\nWe STRONGLY recommend you upgrade your webapp to the same version of your client, or to the latest version, and try again.");
            
        } else {      
          
          // Every non-field part counts as a file whatever its field name, kept in arrival order;
          // the FileItem objects themselves are passed on to the publisher.
          files.add(onePart);

          HeadwayLogger.info( "Part: " + onePart.getName() );
          
        }
      }
	    
	  }
	  
	}

}
