package org.ixronix.rib;

import com.ibm.xml.parser.Parser;
import com.ibm.xml.parser.TXDocument;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Client for the server scripts under baseUrl. Every request goes through doPost, which adds the
 * repository handle and password and blocks the caller for up to 90 seconds. Each request
 * collects its response in a content buffer and done flag of its own.
 */
public class RibComm {
	private String baseUrl;
	private String repoHandle;
	private String repoPasswd;

	private RibInterface ribInterface;

	public RibComm( String baseUrl, String repoHandle, String repoPasswd,
			RibInterface ri ) {
		this.baseUrl = baseUrl;
		this.repoHandle = repoHandle;
		this.repoPasswd = repoPasswd;
		this.ribInterface = ri;
	}

	/* ****************************************************************
	* Method to approve objects in the catalog
	*
	* Arguments: 
	*   list:   An array whose entries are unique ids of objects that are
	*             to be approved
	*   objectClass:  The RIB object class to which these objects belong
	*
	* Return value: 
	*   a String object that is "ok" if this request was processed
	*     successfully and the appropriate error message otherwise
	*
	* **************************************************************** */
	public String approveObjects( String[] list, String objectClass ) {
		// An empty list answers "ok" without contacting the server.
		if( list.length == 0 )
			return "ok";

		Vector arguments = new Vector();
		arguments.addElement( "objectClass" );
		arguments.addElement( objectClass );
		for( int i =0; i < list.length; i++ ) {
			// Ids are numbered by array position. For example, {"a","b"} is sent as
			// objectClass=...&oh0=a&oh1=b.
			arguments.addElement( new StringBuffer("oh").append( String.valueOf(i) ).toString() );
			arguments.addElement( list[i] );
		}
		try {
			BufferedReader response = new BufferedReader( doPost(
					"approveObjects.pl",
					arguments) );
			// Only the first response line is returned. It is null if the server sent nothing.
			return response.readLine();
		} catch (Exception e) {
			System.err.println( e.toString() );
			return e.toString();
		}
	}

	/* ****************************************************************
	* Method to attach a file of the repository to an object
	*
	* Arguments:
	*   className:     The RIB object class of the object
	*   objectHandle:  The unique id of the object
	*   fileName:      The name of the repository's file to attach
	*
	* Return value:
	*   a String object that is "ok" if this request was processed
	*     successfully and the appropriate error message otherwise
	*
	* **************************************************************** */
	public String attachFile( String className, String objectHandle, String fileName ) {
		Vector arguments = new Vector();
		arguments.addElement( "class" );
		arguments.addElement( className );
		arguments.addElement( "oh" );
		arguments.addElement( objectHandle );
		arguments.addElement( "file" );
		arguments.addElement( fileName );
		try {
			BufferedReader response = new BufferedReader( doPost(
					"attachFile.pl", arguments) );
			return response.readLine();
		} catch( Exception e ) {
			System.err.println( e.toString() );
			return e.toString();
		}
	}

	/* ****************************************************************
	* Method to change repository contact
	*
	* Arguments:
	*   newContact:  The new repository contact
	*
	* Return value:
	*   a String object that is "ok" if this request was processed
	*     successfully and the appropriate error message otherwise
	*
	* **************************************************************** */
	public String changeContact( String newContact ) {
		Vector arguments = new Vector();
		arguments.addElement( "newContact" );
		arguments.addElement( newContact );
		try {
			BufferedReader response = new BufferedReader( doPost(
					"changeContact.pl", arguments) );
			return response.readLine();
		} catch( Exception e ) {
			System.err.println( e.toString() );
			return e.toString();
		}
	}
	
	/* ****************************************************************
	* Method to change repository name
	*
	* Arguments:
	*   newName:  The new repository name
	*
	* Return value:
	*   a String object that is "ok" if this request was processed
	*     successfully and the appropriate error message otherwise
	*
	* **************************************************************** */
	public String changeName( String newName ) {
		Vector arguments = new Vector();
		arguments.addElement( "newName" );
		arguments.addElement( newName );
		try {
			BufferedReader response = new BufferedReader( doPost(
					"changeName.pl", arguments) );
			return response.readLine();
		} catch( Exception e ) {
			System.err.println( e.toString() );
			return e.toString();
		}
	}
	
	/* ****************************************************************
	* Method to change repository password
	*
	* Arguments:
	*   newPasswd:  The new repository passwd
	*
	* Return value:
	*   a String object that is "ok" if this request was processed
	*     successfully and the appropriate error message otherwise
	*
	* **************************************************************** */
	public String changePasswd( String newPasswd ) {
		Vector arguments = new Vector();
		arguments.addElement( "newPasswd" );
		arguments.addElement( newPasswd );
		try {
			BufferedReader response = new BufferedReader( doPost(
					"changePasswd.pl", arguments) );
			return response.readLine();
		} catch( Exception e ) {
			System.err.println( e.toString() );
			return e.toString();
		}
	}
	
	/* ****************************************************************
	* Method to change the primary class and attribute for this repository
	*
	* Arguments:
	*   primClass:  The new primary class for this repository
	*   primAttr:   The new primary attribute for this repository
	*
	* Return value:
	*   a String object that is "ok" if this request was processed
	*     successfully and the appropriate error message otherwise
	*
	* **************************************************************** */
	public String changePrimClass( String primClass, String primAttr ) {
		Vector arguments = new Vector();
		arguments.addElement( "primClass" );
		arguments.addElement( primClass );
		arguments.addElement( "primAttr" );
		arguments.addElement( primAttr );
		try {
			BufferedReader response = new BufferedReader( doPost(
					"changePrimClass.pl", arguments) );
			return response.readLine();
		} catch( Exception e ) {
			System.err.println( e.toString() );
			return e.toString();
		}
	}

	/**
	 * Posts url, updateInterval and interopName to createInterop.pl. Returns the first response
	 * line, or the exception text on failure.
	 */
	public String createInterop( String url, String updateInterval,
			String interopName ) {
		Vector arguments = new Vector();
		arguments.addElement( "url" );
		arguments.addElement( url );
		arguments.addElement( "updateInterval" );
		arguments.addElement( updateInterval );
		arguments.addElement( "interopName" );
		arguments.addElement( interopName );
		try {
			BufferedReader response = new BufferedReader( doPost(
					"createInterop.pl", arguments) );
			return response.readLine();
		} catch( Exception e ) {
			System.err.println( e.toString() );
			return e.toString();
		}
	}

	/* ****************************************************************
	* Method to create a new object in the catalog.
	* This method creates a String that is a XML representation of the
	*   given TXDocument that is then sent to a server for processing.
	*
	*  doc:   a TXDocument representing the object
     *
	* Return value: 
	*   a String object that is "ok" if this request was processed
	*     successfully and the appropriate error message otherwise
	*
	* **************************************************************** */
	public String createObject( TXDocument doc) {
		// The document is serialised before any request is made. If printing fails, the exception
		// text is returned and nothing is posted.
		StringWriter sw = new StringWriter();
        try {
		   doc.print(sw);
        } catch(IOException e) {
		   return e.toString();
        }

		// The capacity of 6 is only a sizing hint; two elements are added.
		Vector arguments = new Vector( 6 );
		arguments.addElement( "newObject" );
		arguments.addElement( sw.getBuffer().toString() );
		try {
			BufferedReader response = new BufferedReader( doPost(
					"createObject.pl", arguments) );
			return response.readLine();
		} catch (Exception e) {
			System.err.println( e.toString() );
			return e.toString();
		}
	}

    /**
     * Interop handles are sent as ih0, ih1, and so on, in array order. An empty list answers "ok"
     * without a request.
     */
    public String deleteInterops(String[] list) {
		if (list.length == 0)
			return "ok";

		Vector arguments = new Vector();
		for (int i = 0; i < list.length; i++) {
			arguments.addElement(new StringBuffer("ih").append(
					String.valueOf(i)).toString());
			arguments.addElement(list[i]);
		}
		try {
			BufferedReader response = new BufferedReader(doPost(
					"deleteInterops.pl", arguments));
			return response.readLine();
		} catch (Exception e) {
			System.err.println(e.toString());
			return e.toString();
		}
    }

	/* ****************************************************************
	* Method to delete objects in the catalog
	*
	* Arguments:
	*   list:   An array whose entries are unique ids of objects that are
	*             to be deleted
	*   objectClass:  The RIB object class to which these objects belong
	*
	* Return value:
	*   a String object that is "ok" if this request was processed
	*     successfully and the appropriate error message otherwise
	*
	* **************************************************************** */
	public String deleteObjects( String[] list, String objectClass ) {
		if( list.length == 0 )
			return "ok";

		Vector arguments = new Vector();
		arguments.addElement( "objectClass" );
		arguments.addElement( objectClass);
		for( int i =0; i < list.length; i++ ) {
			arguments.addElement( new StringBuffer("oh").append( String.valueOf(i) ).toString() );
			arguments.addElement( list[i] );
		}
		try {
			BufferedReader response = new BufferedReader( doPost(
					"deleteObjects.pl",
					arguments) );
			return response.readLine();
		} catch (Exception e) {
			System.err.println( e.toString() );
			return e.toString();
		}

	}

	/* ****************************************************************
	* Method to edit object in the catalog represented by objectHandle
	* This method creates a String that is a XML representation of the
	*   given TXDocument that is then sent to a server for processing.
	*
	*  doc:   a TXDocument representing the object
	*
     * Return value
     *   a String object that is "ok" if this request was processed
     *     successfully and the appropriate error message otherwise
	*
	* **************************************************************** */
	public String editObject( String objectHandle, TXDocument doc ) {
		StringWriter sw = new StringWriter();
        try {
		   doc.print(sw);
        } catch(IOException e) {
		   return e.toString();
        }

		Vector arguments = new Vector( 8 );
		// Unlike the list requests, the single object handle is sent as plain "oh", with no index.
		arguments.addElement( "oh" );
		arguments.addElement( objectHandle );
		arguments.addElement( "newObject" );
		arguments.addElement( sw.getBuffer().toString() );
		try {
			BufferedReader response = new BufferedReader( doPost(
					"editObject.pl", arguments) );
			return response.readLine();
		} catch (Exception e) {
			System.err.println( e.toString() );
			return e.toString();
		}
	}

	/* ****************************************************************
	* Method to enable/disable join
	*
	* Arguments:
	*   enabled:  The new enabled-state of join
	*
	* Return value:
	*   a String object that is "ok" if this request was processed
	*     successfully and the appropriate error message otherwise
	*
	* **************************************************************** */
	public String enableJoin(boolean enabled) {
		Vector arguments = new Vector();
		arguments.addElement( "enabled" );
        // Sent as the text "true" or "false".
        arguments.addElement( (new Boolean(enabled)).toString() );
		try {
			BufferedReader response = new BufferedReader( doPost(
					"enableJoin.pl", arguments) );
			return response.readLine();
		} catch( Exception e ) {
			System.err.println( e.toString() );
			return e.toString();
		}
	} 

	/* ****************************************************************
	* Method to enable/disable the "What's New" link feature
	*
	* Arguments:
	*   enabled:  The new enabled-state of the what's new link feature
	*
	* Return value:
	*   a String object that is "ok" if this request was processed
	*     successfully and the appropriate error message otherwise
	*
	* **************************************************************** */
    public String enableWhatsNew(boolean enabled) {
		Vector arguments = new Vector();
		arguments.addElement( "enabled" );
        arguments.addElement( (new Boolean(enabled)).toString() );
		try {
			BufferedReader response = new BufferedReader( doPost(
					"enableWhatsNew.pl", arguments) );
			return response.readLine();
		} catch( Exception e ) {
			System.err.println( e.toString() );
			return e.toString();
		}
    }

	/**
	 * Uses the same ih0, ih1 numbering as deleteInterops. An empty list answers "ok" without a
	 * request.
	 */
	public String forceInteropUpdate( String[] list ) {
		if (list.length == 0)
			return "ok";

		Vector arguments = new Vector();
		for (int i = 0; i < list.length; i++) {
			arguments.addElement(new StringBuffer("ih").append(
					String.valueOf(i)).toString());
			arguments.addElement(list[i]);
		}
		try {
			BufferedReader response = new BufferedReader(doPost(
					"forceInteropUpdate.pl", arguments));
			return response.readLine();
		} catch (Exception e) {
			System.err.println(e.toString());
			return e.toString();
		}
	}

	/* ****************************************************************
	* Method that obtains basic information regarding this repository.
	* This method calls {@link #doPost(String, Vector)}; the server
	*   returns an XML file containing this repository's information,
	*   which is then parsed and used to set the appropriate
	*   elements in a RibCatalogInfo object. This RibCatalogInfo object
	*   is returned as a return value of this method.
	*
	* Return value:
	*   a RibCatalogInfo object that contains information regarding
	*     this repository
	*
	* **************************************************************** */
	public RibCatalogInfo getCatalogInfo() throws Exception {
	// Any failure, including a parse error, is printed and then rethrown to the caller.
	try {
			Vector arguments = new Vector();

			Reader resp = doPost( "catalogInfo.pl", arguments );
			RibCatalogInfo rci = new RibCatalogInfo();
			// The script URL is passed to the parser as the name of the stream being read.
			Document doc = (new Parser(
					new StringBuffer(String.valueOf(baseUrl)).append("/catalogInfo.pl")
							.toString()
			)).readStream( resp );
			// Expects the repository element to be the very first child of the root. A text or
			// comment node in that position makes the cast throw.
			Element repo = (Element) doc.getDocumentElement().getFirstChild();
			// A flag is true only for the value "1". Any other value, or a missing attribute
			// (which DOM returns as an empty string), counts as false.
			if(repo.getAttribute("join_enabled").equals("1")) {
				rci.setJoinEnabled(true);
			} else {
				rci.setJoinEnabled(false);
			}
			if(repo.getAttribute("whats_new_enabled").equals("1")) {
				rci.setWhatsNewEnabled(true);
			} else {
				rci.setWhatsNewEnabled(false);
			}
			if(repo.getAttribute("object_approval_required").equals("1")) {
				rci.setObjectApprovalRequired(true);
			} else {
				rci.setObjectApprovalRequired(false);
			}
			rci.setPrimaryClass( repo.getAttribute("primary_class") );
			rci.setPrimaryAttribute( repo.getAttribute("primary_attribute") );
			rci.setName( repo.getAttribute("name") );
			rci.setContact( repo.getAttribute("contact") );
			return rci;
		} catch (Exception e) {
			System.err.println( e.toString() );
			throw e;
		}
	}

	/* ****************************************************************
	* Method that returns the password of this repository's catalog
	*
	* Return value:
	*   a String object that is the catalog password if this request was
	*     processed successfully and the appropriate error message otherwise
	*
	* **************************************************************** */
	public String getCatalogPasswd() {
		Vector arguments = new Vector();
		try {
			BufferedReader response = new BufferedReader( doPost(
					"getCatalogPasswd.pl", arguments) );
			return response.readLine();
		} catch( Exception e ) {
			System.err.println( e.toString() );
			return e.toString();
		}
	}

	/* ****************************************************************
	* Method that returns a Reader representing a log page from an
	*   interoperation
	*
	* Arguments:
	*   handle is the interoperation handle of the interop whose log
	*     is being retrieved
	*
	* Return value:
	*   a Reader object that should contain content that is a log
	*     page
	*
	* **************************************************************** */
	public Reader getInteropLog( String handle ) throws Exception {
		try {
			Vector arguments = new Vector();
			arguments.addElement("handle");
			arguments.addElement(handle);
			return doPost( "getInteropLog.pl", arguments );
		} catch (Exception e) {
			System.err.println( e.toString() );
			throw e;
		}
	}

	/* ****************************************************************
	* Method that returns a Reader representing the requested object.
	* If the url points to this repository's server (it contains the
	*   base url and this repository's handle), its arguments other
	*   than "rh" are posted to the script named in the url. Otherwise
	*   the url is passed to "proxy.pl", which returns the object.
	*
	* Arguments:
	*   url is the url to the object being retrieved
	*
	* Return value:
	*   a Reader object that should contain content that is a XML
	*     stream within RDML tags
	*
	* **************************************************************** */
	public Reader getObject(String url) throws Exception {
		try {
			// Treated as local only if the url contains both baseUrl and "rh=" followed by this
			// repository's handle. Anything else is fetched through proxy.pl.
			if (url.indexOf(baseUrl) != -1
					&& url
							.indexOf(new StringBuffer("rh=").append(repoHandle)
									.toString()) != -1) {
				// A local url must contain "object.pl" followed by "?"; the script name is cut
				// from that point on. For example, ".../object.pl?rh=R&oh=7" gives the script
				// "object.pl" and the argument string "rh=R&oh=7".
				url = url.substring(url.indexOf("object.pl"));
				int index = url.indexOf("?");
				String args = url.substring(index + 1);
				url = url.substring(0, index);

				Vector arguments = new Vector();
				StringTokenizer st = new StringTokenizer(
						args, "&");
				while (st.hasMoreTokens()) {
					String tmp = st.nextToken();
					// Each &-separated pair must contain "=". If it does not, substring throws and
					// the exception is printed and rethrown.
					String name = tmp.substring(0, tmp.indexOf("="));
					String value = tmp.substring(tmp.indexOf("=") + 1);
					// rh is dropped because doPost always sends the stored handle first. That
					// leaves oh=7 from the example above.
					if (!name.equals("rh")) {
						arguments.addElement(name);
						arguments.addElement(value);
					}
				}
				return doPost(url, arguments);
			} else {
				return doProxy(url);
			}
		} catch (Exception e) {
			System.err.println(e.toString());
			throw e;
		}
	}

	/* ****************************************************************
	* Method that returns a NodeList containing a listing of the files
	*   in this repository's files folder.
	*
	* Return value:
	*   a NodeList object containing a "file" element, whose "name"
	*     attribute names the file, for each file of the repository
	*
	* **************************************************************** */
	public NodeList listFiles() throws Exception {
		Vector arguments = new Vector();
		try {
			Reader resp = doPost( "listFiles.pl", arguments );
			Document doc = (new Parser(
					new StringBuffer(String.valueOf(baseUrl)).append("/listFiles.pl")
							.toString()
			)).readStream( resp );
			Element root = doc.getDocumentElement();
			return root.getElementsByTagName( "file" );
		} catch (Exception e) {
			System.err.println( e.toString() );
			throw e;
		}
	}

	/* ****************************************************************
	* Method that returns a NodeList containing a listing of
	*   objects being maintained by the given interoperations
	*
	* Arguments:
	*   handlelist holds the interoperation handles
	*
	* Return value:
	*   a NodeList object containing the "object" elements returned
	*     by the server
	*
	* **************************************************************** */
	public NodeList listInteropObjects( String[] handlelist) throws Exception {
		// There is no empty-list shortcut here. An empty array still posts, carrying only the
		// handle and password.
		Vector arguments = new Vector();
		for (int i = 0; i < handlelist.length; i++) {
			arguments.addElement(new StringBuffer("ih").append(
					String.valueOf(i)).toString());
			arguments.addElement(handlelist[i]);
		}
		try {
			Reader resp = doPost( "listInteropObjects.pl", arguments );
			Document doc = (new Parser(
					new StringBuffer(String.valueOf(baseUrl)).append("/listInteropObjects.pl")
							.toString()
			)).readStream( resp );
			Element root = doc.getDocumentElement();
			// Returns every "object" element at any depth under the root. The list is empty if
			// there are none.
			return root.getElementsByTagName( "object" );
		} catch (Exception e) {
			System.err.println( e.toString() );
			throw e;
		}
	}

	/* ****************************************************************
	* Method that returns a NodeList containing a listing of
	*   interoperations being maintained by the repository.
	*
	* Return value:
	*   a NodeList object containing a listing of interoperations
	*     being maintained by the repository, each representing a
	*     RDML interoperation record
	*
	* **************************************************************** */
	public NodeList listInterops() throws Exception {
		Vector arguments = new Vector();

		// The post is outside the try, so a timeout or connection error is thrown without being
		// printed here.
		Reader resp = doPost( "listInterops.pl", arguments );
		try {
			Document doc = (new Parser(
					new StringBuffer(String.valueOf(baseUrl)).append( "/listInterops.pl" ).toString()
			)).readStream( resp );
			Element root = doc.getDocumentElement();
			return root.getElementsByTagName( "interoperation" );
		} catch (Exception e) {
			System.err.println( e.toString() );
			throw e;
		}
	}

	/* ****************************************************************
	* Method that returns a NodeList containing a listing of objects
	*   being maintained by the repository given a particular object
	*   class.
	*
	* Arguments:
	*   objectClass is the RIB object class of the requested
	*     list of objects
	*
	* Return value:
	*   a NodeList object containing a listing of objects
	*     being maintained in this repository, each representing a
	*     RDML object record
	*
	* **************************************************************** */
	public NodeList listObjects( String objectClass ) throws Exception {
		Vector arguments = new Vector();
		arguments.addElement( "class" );
		arguments.addElement( objectClass );
		try {
			Reader resp = doPost( "listObjects.pl", arguments );
			Document doc = (new Parser(
					new StringBuffer(String.valueOf(baseUrl)).append("/listObjects.pl")
							.toString()
			)).readStream( resp );
			Element root = doc.getDocumentElement();
			return root.getElementsByTagName( "object" );
		} catch (Exception e) {
			System.err.println( e.toString() );
			throw e;
		}
	}

	/* ****************************************************************
	* Method that returns a NodeList containing a listing of
	*   repositories being maintained by the RIB server.
	*
	* Return value:
	*   a NodeList object containing a listing of repositories
	*     being maintained by the RIB server representing RDML
	*     repository records
	*
	* **************************************************************** */
	public NodeList listRepositories() throws Exception {
		Vector arguments = new Vector();

		Reader resp = doPost( "listRepositories.pl", arguments );
		try {
			Document doc = (new Parser(
					new StringBuffer(String.valueOf(baseUrl)).append("/listRepositories.pl")
							.toString()
			)).readStream( resp );
			Element root = doc.getDocumentElement();
			return root.getElementsByTagName( "repository" );
		} catch (Exception e) {
			System.err.println( e.toString() );
			throw e;
		}
	}

	/* ****************************************************************
	* Method to enable/disable object approval
	*
	* Arguments:
	*   required:  The new state of object approval
	*
	* Return value:
	*   a String object that is "ok" if this request was processed
	*     successfully and the appropriate error message otherwise
	*
	* **************************************************************** */
	public String objectApprovalRequired(boolean required) {
		Vector arguments = new Vector();
		arguments.addElement( "required" );
        arguments.addElement( (new Boolean(required)).toString() );
		try {
			BufferedReader response = new BufferedReader( doPost(
					"requireObjectApproval.pl", arguments) );
			return response.readLine();
		} catch( Exception e ) {
			System.err.println( e.toString() );
			return e.toString();
		}
	} 

    /* ****************************************************************
    * Method that posts this configuration file to the webserver.
    *
    * This method creates a String that is the XML
    * 	representation of the configuration file (including its
    * 	internal DTD) that is then sent to the webserver for processing.
    *
    *  config: a TXDocument representing the configuration
    *
    * @return a String object that is "ok" if this request was
    * 	 processed successfully and the appropriate error
    * 	 message otherwise
    *
    * **************************************************************** */
	public String saveConfig( TXDocument config ) {
		StringWriter sw = new StringWriter();
		try {
			// The internal DTD is included so the posted configuration carries its own DTD. The
			// flag stays set on config after this call.
			config.setPrintInternalDTD(true);
			config.printWithFormat(sw, "UTF-8", 3);
		} catch( IOException e ) {
			return e.toString();
		}

		Vector arguments = new Vector();
		arguments.addElement( "newConfig" );
		arguments.addElement( sw.getBuffer().toString() );
		try {
			BufferedReader response = new BufferedReader( doPost(
					"editConfig.pl", arguments) );
			return response.readLine();
		} catch( Exception e ) {
			System.err.println( e.toString() );
			return e.toString();
		}
	}
    
    /* ****************************************************************
    * Method to save a template in the catalog.
    *
    * Arguments:
    *   templateURL:  The URL of the template
    *   template:  The new template
    *
    * Return value:
    *   a String object that is "ok" if this request was processed
    *     successfully and the appropriate error message otherwise
    *
    * **************************************************************** */
    public String saveTemplate( String templateURL, String template) {
        Vector arguments = new Vector();
        arguments.addElement( "template" );
        arguments.addElement( template );
        arguments.addElement( "templateURL" );
        arguments.addElement( templateURL );
        try {
            BufferedReader response =
                new BufferedReader( doPost( "saveTemplate.pl", arguments) );
            return response.readLine();
        } catch( Exception e ) {
            System.err.println( e.toString() );
            return e.toString();
        }
    }

	/* ****************************************************************
	* Method to change the password of this repository's catalog
	*
	* Arguments:
	*   newPasswd:  The new catalog password
	*
	* Return value:
	*   a String object that is "ok" if this request was processed
	*     successfully and the appropriate error message otherwise
	*
	* **************************************************************** */
	public String setCatalogPasswd( String newPasswd ) {
		Vector arguments = new Vector();
		arguments.addElement( "newPasswd" );
		arguments.addElement( newPasswd );
		try {
			BufferedReader response = new BufferedReader( doPost(
					"setCatalogPasswd.pl", arguments) );
			return response.readLine();
		} catch( Exception e ) {
			System.err.println( e.toString() );
			return e.toString();
		}
	}

	public String setUpdateIntervals( String[] list, String interval ) {
		if (list.length == 0)
			return "ok";

		Vector arguments = new Vector();
		// The single interval applies to every interop handle in list.
		arguments.addElement( "interval" );
		arguments.addElement( interval );
		for (int i = 0; i < list.length; i++) {
			arguments.addElement(new StringBuffer("ih").append(
					String.valueOf(i)).toString());
			arguments.addElement(list[i]);
		}
		try {
			BufferedReader response = new BufferedReader(doPost(
					"setUpdateIntervals.pl", arguments));
			return response.readLine();
		} catch (Exception e) {
			System.err.println(e.toString());
			return e.toString();
		}
	}

	/* ****************************************************************
	* Method to unapprove objects in the catalog
	*
	* Arguments:
	*   list:   An array whose entries are unique ids of objects that are
	*             to be unapproved
	*   objectClass:  The RIB object class to which these objects belong
	*
	* Return value:
	*   a String object that is "ok" if this request was processed
	*     successfully and the appropriate error message otherwise
	*
	* **************************************************************** */
	public String unapproveObjects( String[] list, String objectClass ) {
		if( list.length == 0 )
			return "ok";

		Vector arguments = new Vector();
		arguments.addElement( "objectClass" );
		arguments.addElement( objectClass );
		for( int i =0; i < list.length; i++ ) {
			arguments.addElement( new StringBuffer("oh").append( String.valueOf(i) ).toString() );
			arguments.addElement( list[i] );
		}
		try {
			BufferedReader response = new BufferedReader( doPost(
					"unapproveObjects.pl",
					arguments) );
			return response.readLine();
		} catch (Exception e) {
			System.err.println( e.toString() );
			return e.toString();
		}
	}

    /* ****************************************************************
    * Method that posts the given arguments, together with the
    *   repository handle and password, URL-encoded to the given script
    *   on the server.
    *
    * The connection itself is made in a separate thread; this method
    *   waits for it to finish and throws an Exception if it does not.
    *
    * If the server answers "Incorrect password", the user is asked for
    *   the repository password; if one is entered, it replaces the
    *   stored password (also in the RibInterface) and the request is
    *   posted again.
    *
    * @param scriptName: The filename of the script that is to be accessed
    * @param arguments: A Vector object of all the arguments that this script
    *                expects to receive.
    *              NOTE: All key entries are followed directly by values
    *              in the Vector,  consecutively, e.g. the
    *              Vector [ key1, value1, key2, value2 ] would be read as
    *              { key1 is value1, key2 is value2 }
    *
    * @return a Reader object on the content of the page being accessed.
    *
    * **************************************************************** */
	private Reader doPost( String scriptName, Vector arguments)
			throws Exception {
		// Handle and password always come first, URL-encoded. For example, handle "r 1" and
		// password "p&q" give "rh=r+1&repoPasswd=p%26q".
		String args = new StringBuffer("rh=").append(URLEncoder.encode(repoHandle))
				.append("&repoPasswd=").append(URLEncoder.encode(repoPasswd))
				.toString();

		// The arguments are read in key-value pairs, so the Vector must have an even size and hold
		// only non-null Strings. An odd size makes elementAt(i + 1) throw.
		for (int i = 0; i < arguments.size(); i += 2) {
			// Each pair is appended encoded. For example, ["class", "a b"] adds "&class=a+b".
			args = new StringBuffer(String.valueOf(args)).append("&").append(
					URLEncoder.encode((String) arguments.elementAt(i)))
					.append("=").append(
							URLEncoder
									.encode((String) arguments.elementAt(i + 1)))
					.toString();
		}

		final URL url = new URL(new StringBuffer(String.valueOf(baseUrl)).append("/")
				.append(scriptName).toString());

		// The connection runs on its own thread so that the loop below can give up waiting. Each
		// request has its own PostConnect, so a thread still running for a request that timed out
		// cannot write into a later one.
		PostConnect connect = new PostConnect(args, url);
		new Thread(connect).start();

		// Polls every 100 ms at most 900 times: 900 × 100 ms = 90 s, which is the 1.5 minutes.
		for (int i = 0; i < 900 && !connect.finishedConnection; i++)
			/* maximum of 1.5 minutes */
			Thread.sleep(100);

		if (connect.finishedConnection == false)
			throw (new Exception("Server connection timed out"));
		String content = connect.content;

		// The text "Incorrect password" anywhere in the response triggers the prompt, not only on
		// the first line.
		if (content.indexOf("Incorrect password") != -1) {
			String passwd = (String) JOptionPane.showInputDialog(null,
					"Repository password : ", null, JOptionPane.QUESTION_MESSAGE,
					null, null, null);
			// Cancelling hands back "Incorrect password" as the response. Callers that read the
			// first line then return it as their error message.
			if (passwd == null)
				return (new StringReader("Incorrect password"));
			// An empty entry prompts again; only a non-empty password or a cancel ends the loop.
			while (passwd.length() == 0) {
				passwd = (String) JOptionPane.showInputDialog(null,
						"Repository password : ", null,
						JOptionPane.QUESTION_MESSAGE, null, null, null);
				if (passwd == null)
					return (new StringReader("Incorrect password"));
			}
			// The new password replaces the old one both here and in the RibInterface, so later
			// requests use it too.
			repoPasswd = passwd;
			ribInterface.repoPasswd = passwd;
			// The retry goes through the same check. The prompt therefore repeats for as long as
			// the server rejects the password and the user keeps entering one.
			return doPost(scriptName, arguments);
		} else {
			// Every line in content ends with '\n'. If the connection failed, content is empty and
			// the caller's readLine gets null.
			return (new StringReader(content));
		}
	}

	/* ****************************************************************
	* Method that asks the server's "proxy.pl" to retrieve the given url.
	*
	* @param url the url of the object we are requesting
	*
	* @return a Reader object on the content returned by the server.
	*
	* **************************************************************** */
	public Reader doProxy( String url ) throws Exception {
		try {
			Vector arguments = new Vector( 2 );
			arguments.addElement( "url" );
			arguments.addElement( url );
			return doPost( "proxy.pl", arguments );
		} catch (Exception e) {
			System.err.println( e.toString() );
			throw e;
		}
	}

	/* ****************************************************************
	* Runnable that posts the encoded arguments to the url, appends the
	*   response to content line by line and then sets
	*   finishedConnection. Errors are reported through the RibInterface.
	* **************************************************************** */
	private class PostConnect implements Runnable {
		private final String args;
		private final URL url;

		PostConnect(String args, URL url) {
			this.args = args;
			this.url = url;
		}

		/**
		 * Written by this request's thread and polled by doPost. content is written before the
		 * volatile flag, so doPost sees the whole response once it sees the flag set.
		 */
		private volatile boolean finishedConnection;
		private String content = new String();

		/**
		 * Runs on its own thread and writes content and finishedConnection, which doPost reads.
		 */
		public void run() {
			try {
				URLConnection uc = url.openConnection();
				uc.setDoOutput(true);
				uc.setDoInput(true);
				uc.setUseCaches(false);
				uc.setAllowUserInteraction(true);

				uc.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");

				DataOutputStream dos = new DataOutputStream(uc.getOutputStream());
				// writeBytes keeps only the low byte of each char. That is enough here because URL
				// encoding leaves args as ASCII only.
				dos.writeBytes(args);
				dos.flush();
				// The request body is closed before the response is read.
				dos.close();
				DataInputStream dis = new DataInputStream(uc.getInputStream());
				// The response is decoded with the platform default charset.
				InputStreamReader isr = new InputStreamReader(dis);
				BufferedReader br = new BufferedReader(isr);

				String inputLine;
				while ((inputLine = br.readLine()) != null) {
					content = new StringBuffer(String.valueOf(content)).append(
							inputLine).append('\n').toString();
				}
				br.close();
			} catch (Exception e) {
				System.err.println(e.toString());
				// Errors are shown to the user here, and doPost then returns whatever content was
				// collected before the failure.
				ribInterface.showAlert(e.toString());
			}

			// Set after a failure as well, so doPost stops waiting at once instead of timing out.
			finishedConnection = true;
		}
	}

}
