/*
 * Keeps one shared license state for the app and talks to a licensing web service through HTTPS
 * form posts to activate, release and update-check that license and to report installs. Activation
 * replies are XML whose embedded XML signature is checked against an RSA public key read from a
 * bundled asset before their fields are copied into this object's status, dates, keys and product
 * info, and an accepted reply is saved in shared preferences. Status is a bit set read through
 * hasFlag and isActiveStatus, and isValidFor, daysUntilExpiry and the install reporting all depend
 * on it. Callers go through getInstance, whose constructor sets the static application and
 * preferences that every network and storage method uses.
 */
package app.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.pelsavik.android.mcmlibs.general.MyApplication;

import cz.msebera.android.httpclient.Consts;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.util.EntityUtils;

import app.data.AppUtils;
import app.device2.AppConstants;
import app.device2.VersionChecker;
import time.CalendarSystem;
import time.DayCount;
import app.time.FieldHolder;
import app.time.Interval;
import time.Zone;
import app.time.base.ReadableInstant;
import app.time.chrono.ChronologyProvider;
import app.net.LicenseResponse;
import app.validation.ValidationResult;
import app.wave.WaveAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.security.Init;
import org.apache.xml.security.signature.XMLSignature;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The application and preferences are static and reassigned by every constructor call, while
 * license data lives on the instance, so getInstance is what keeps one consistent set of both.
 */
public final class LicenseManager {
	// Singleton implementation
	public static LicenseManager instance = null;
	public static MyApplication app;
	public static SharedPreferences prefs;
	
	// License info from server 
	public String activationKey;
	public String pckey;
	public String computerId;
	
	public WaveAdapter product;
	/**
	 * Bit set from the server: the code treats 2 as an activated license and 4 as a trial, and
	 * processDeactivationResponse sets 512 after a release.
	 */
	public transient int status;
	/**
	 * Base64 text of the RSA modulus, and on the next line the exponent, filled by loadPublicKey
	 * and read only when publicKeySpec is first built.
	 */
	public transient String modulus;
	public transient String exponent;
	/**
	 * Null means verifySignature still has to read the key asset; once built it is reused for
	 * every later check.
	 */
	public transient RSAPublicKeySpec publicKeySpec = null;
	public transient Date expiryDate;
	public transient Date maintenanceRenewalDate;
	public transient String latestVersion;
	public transient String latestVersionUrl;
	/**
	 * Stays -1 until isValidFor computes it on the trial path.
	 */
	public transient long daysRemaining = -1;

	// Validation info
	public transient boolean validated = false;
	/**
	 * Shared by both process methods, which reset success to false first and leave their message
	 * here for the caller.
	 */
	public transient ValidationResult result = new ValidationResult();

	static {
		// XMLSignature in verifySignature needs the XML security library initialised, and the
		// static block does that once when the class loads.
		Init.init();
	}
	
	/**
	 * Returns the untouched LicenseResponse built with 3 when there is no network or when the
	 * request or parsing throws. product must be non-null when connected, because its id and
	 * version are read outside the try.
	 */
	public final LicenseResponse checkForUpdate() {
		LicenseResponse response = new LicenseResponse(3);
		boolean connected = false;

		// Check for network connection
		ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any error while reading connectivity is treated as being offline.
		try {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting())    
            	connected = true;
		}
		catch(Exception ex) { }
   
		if (connected) {
			HttpResponse response2;
			String productId = Integer.toString(product.productId);
			String majorVersion = Integer.toString(product.majorVersion);
			String minorVersion = Integer.toString(product.minorVersion);

			try {
				response2 = requestLatestVersion(productId, majorVersion, minorVersion);
				response = parseLatestVersion(response2);
			}
			catch (Exception e) {
				Log.d("GLV", e.getMessage());
			}
		}
		return response;
	}
	
	/**
	 * Posts product id and major and minor version as form fields and returns the raw response for
	 * parseLatestVersion to read.
	 */
	public static HttpResponse requestLatestVersion(String productId, String majorVersion, String minorVersion) throws IOException {
		ArrayList <NameValuePair> postParameters = new ArrayList <NameValuePair>();
        postParameters.add(new BasicNameValuePair("is_productid", productId));
        postParameters.add(new BasicNameValuePair("is_majorversion", majorVersion));
        postParameters.add(new BasicNameValuePair("is_minorversion", minorVersion));
        
		return postForm("https://licensing.example/qlmLicenseServer/qlmservice.asmx/GetLatestVersionHttp", postParameters);
	}

	// Reads the latest version info from the server response. The notes hold "version,date" entries
	// separated by ';'; versions released before the maintenance renewal date may be offered instead.
	public final LicenseResponse parseLatestVersion(HttpResponse response) throws IOException {
		LicenseResponse updateInfo = new LicenseResponse(3);
		// Reads the first license element of the reply; if it is absent, the null element makes
		// getElementValue throw, which checkForUpdate catches.
		Element element = (Element) parseXml(EntityUtils.toString(response.getEntity(), Consts.UTF_8))
				.getElementsByTagName("QuickLicenseManager").item(0);
		String version = getElementValue(element, "latestVersion");
		updateInfo.success = true;
		updateInfo.version = version;
		updateInfo.latestVersion = version;
		String notes = getElementValue(element, "latestVersionNotes");
		String newestVersion;
		// With no notes, the server's latest version is both the offered and the newest version.
		if (notes != null && !notes.trim().isEmpty()) {
			Date renewalDate = this.maintenanceRenewalDate;
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			boolean found = false;
			newestVersion = version;
			// Example: latest "3.0" with notes "3.1,d1;4.0,d2", where d1 falls before the renewal
			// date and d2 after it: 3.1 is taken as the offered version and sets found, while
			// newestVersion ends as 4.0.
			for (String entry : notes.split(";")) {
				Date date = null;
				String[] parts = entry.split(",");
				try {
					// An entry without a comma or with a date that does not parse leaves date null
					// and is skipped.
					date = format.parse(parts[1]);
				}
				catch (Exception e) { }
				if (date != null) {
					String entryVersion = parts[0];
					// Only a release dated before the maintenance renewal and newer than the
					// version chosen so far can replace it, so the highest such release wins.
					if (date.before(renewalDate) && VersionChecker.compareVersions(version, entryVersion) < 0) {
						found = true;
						version = entryVersion;
					}
					// Tracks the highest listed version whatever its date.
					if (VersionChecker.compareVersions(newestVersion, entryVersion) < 0)
						newestVersion = entryVersion;
				}
			}
			if (found) {
				String productId = Integer.toString(product.productId);
				int dot = version.indexOf('.');
				// Asks again for the chosen version, split at its first dot, so "3.1" is sent as
				// major "3" and minor "1"; the nested call's result is returned as it stands.
				return parseLatestVersion(requestLatestVersion(productId, version.substring(0, dot), version.substring(dot + 1)));
			}
		}
		else {
			newestVersion = version;
		}
		// Keeps the offered version and its download address on the instance for later use.
		latestVersion = version;
		latestVersionUrl = getElementValue(element, "latestVersionUrl");
		updateInfo.version = version;
		// version is what the license may install; latestVersion is the newest release seen in the
		// notes.
		updateInfo.latestVersion = newestVersion;
		return updateInfo;
	}
	
	// Sends an install update to the server.
	public final void updateInstall(String installId) {
		// Every failure, including missing keys reported by buildBaseParams, is swallowed, so the
		// caller gets no signal.
		try {
			ArrayList <NameValuePair> postParameters = buildBaseParams();
			postParameters.add(new BasicNameValuePair("is_installid", installId));
			postForm("https://licensing.example/qlmLicenseServer/qlmservice.asmx/AnalyticsUpdateInstallHttp", postParameters);
		}
		catch (Exception e) {
		}
	}

	// Registers an install on the server and returns its install id, or an empty string on failure.
	public final String fetchInstallId() {
		// Stays empty if the post, the parse or the element lookup throws.
		String result = "";

		try {
			ArrayList <NameValuePair> postParameters = buildBaseParams();

	        HttpResponse response = postForm("https://licensing.example/qlmLicenseServer/qlmservice.asmx/AnalyticsAddInstallHttp", postParameters);
	   		String responseString = EntityUtils.toString(response.getEntity(), Consts.UTF_8);
			
			Document doc = parseXml(responseString);
			Element response2 = (Element) doc.getElementsByTagName("QuickLicenseManager").item(0);
				
			result = getElementValue(response2, "installid");
		}
		
		catch (Exception e) { }
		
		return result;
	}

	// Builds the parameters shared by the install analytics requests.
	public final ArrayList <NameValuePair> buildBaseParams() throws IOException {
		ArrayList <NameValuePair> postParameters = new ArrayList <NameValuePair>();
		if (isEmpty2(activationKey))
			throw new IOException();
		postParameters.add(new BasicNameValuePair("is_avkey", activationKey));
		if (isEmpty2(computerId))
			throw new IOException();
		postParameters.add(new BasicNameValuePair("is_computerID", AppConstants.androidId));
		if (isEmpty2(pckey))
			throw new IOException();
		postParameters.add(new BasicNameValuePair("is_pckey", pckey));
		WaveAdapter product = this.product;
		// Product name and version are sent only once a product is known, such as after an
		// accepted activation.
		if (product != null) {
			if (!isEmpty2((String) product.productName))
				postParameters.add(new BasicNameValuePair("is_productname", (String) this.product.productName));
			postParameters.add(new BasicNameValuePair("is_majorversion ", Integer.toString(this.product.majorVersion)));
			postParameters.add(new BasicNameValuePair("is_minorversion", Integer.toString(this.product.minorVersion)));
		}
		// App version, OS release and API level describe the device for the install record.
		String swVersion = AppUtils.getVersionName(app);
		postParameters.add(new BasicNameValuePair("is_swversion", swVersion));
		String osVersion = "Android " + Build.VERSION.RELEASE;
		postParameters.add(new BasicNameValuePair("is_osversion", osVersion));
		String apiLevel = "API " + Build.VERSION.SDK_INT;
		postParameters.add(new BasicNameValuePair("is_customdata1", apiLevel));
		// "true" only when status equals 4 exactly, not when 4 is one bit among others.
		postParameters.add(new BasicNameValuePair("is_trial", status == 4 ? "true" : "false"));
		return postParameters;
	}

	// Sends a deactivation request to the server.
	public final Boolean deactivateLicense() throws IOException {
		// Only status exactly 2 or 4 sends a release request; any other status counts as nothing
		// to release and returns true without network use. An IOException from the release post
		// propagates, while errors in processing the reply are printed and leave false.
		Boolean success = false;
		HttpResponse response;
		
		// Only available for Activated and Trial licenses
		boolean hasLicense = (status == 2 || status == 4);

		if (hasLicense) {
			ArrayList <NameValuePair> postParameters = new ArrayList <NameValuePair>();
			
			postParameters.add(new BasicNameValuePair("is_avkey", activationKey));
	    	postParameters.add(new BasicNameValuePair("is_pcid", AppConstants.androidId));
	
	    	response = postForm("https://licensing.example/qlmLicenseServer/qlmservice.asmx/ReleaseLicenseHttp", postParameters);
			String responseString = EntityUtils.toString(response.getEntity(), Consts.UTF_8);
		        	
			try {
		        success = processDeactivationResponse(responseString);
		        if (success) {
		        	// Install id saved under this key, or empty if none was stored; a failed
		        	// removal is ignored because the license is already released.
		        	String installId = prefs.getString("QlmInstallID", "");
		        	try {
		        		ArrayList <NameValuePair> postParameters2 = new ArrayList <NameValuePair>();
		        		postParameters2.add(new BasicNameValuePair("is_installid", installId));
		        		postForm("https://licensing.example/qlmLicenseServer/qlmservice.asmx/AnalyticsRemoveInstallHttp", postParameters2);
		        	}
		        	catch (Exception e) { }
		        }
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		else {
			success = true;
		}

		return success;
	}

	// Sends an activation request to the server with the entered activation key or product code.
	public final Boolean activate(String activationKey, String computerId, String productCode, String productId, String majorVersion, String minorVersion) throws IOException, LicenseException {
		// Posts the entered key, device id and product version for validation and hands the reply
		// to processActivationResponse. IOException and LicenseException from the post or the
		// signature check propagate to the caller.
		ArrayList <NameValuePair> postParameters = new ArrayList <NameValuePair>();
		
		postParameters.add(new BasicNameValuePair("is_avkey", activationKey));
		// The product code is optional and sent only when non-empty.
		if (!isEmpty2(productCode))
			postParameters.add(new BasicNameValuePair("is_pckey", productCode));
    	postParameters.add(new BasicNameValuePair("is_pcid", computerId));
    	
    	postParameters.add(new BasicNameValuePair("is_productid", productId));
    	postParameters.add(new BasicNameValuePair("is_majorversion", majorVersion));
    	postParameters.add(new BasicNameValuePair("is_minorversion", minorVersion));

		HttpResponse response = postForm("https://licensing.example/qlmLicenseServer/qlmservice.asmx/ValidateLicenseHttp", postParameters);
		String responseString = EntityUtils.toString(response.getEntity(), Consts.UTF_8);
		
		// Stored before processing so the entered key is kept even if the reply is rejected; an
		// active reply overwrites it with the server's value.
		this.activationKey = activationKey;
		boolean valid = processActivationResponse(responseString, computerId);
		// After a valid activation the "Kicked" preference is cleared.
		if (valid)
			try {
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean("Kicked", false);
				edit.commit();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		// Set whenever processing returns, valid or not; a thrown exception skips it.
		validated = true;
		return valid;
	}
	
	public final Boolean isValidFor(String computerId) {
		// True only for an active status on the device the license was issued to: an activated
		// license passes at once, a trial only while at least one day remains.
		Boolean result = false;
		int status = this.status;
		Date expiryDate = this.expiryDate;
		// computerId must be non-null; the match ignores case.
		if (isActiveStatus(status) && computerId.equalsIgnoreCase(this.computerId)) {
			// hasFlag(status, 4) is also true when status has no bits outside 4, so this is the
			// trial path.
			if (hasFlag(status, 4)) {
				// Validate an active Trial License
				Date now = Calendar.getInstance().getTime();
				ReadableInstant nowInstant = new Interval(now);
				ReadableInstant expiryInstant = new Interval(expiryDate);
				FieldHolder dayField = FieldHolder.DAYS;
				CalendarSystem chronology = nowInstant.getChronology();
				if (chronology == null)
					chronology = ChronologyProvider.forZone(Zone.getDefault());
		        // Day difference from the time library, kept as the result when the expiry has
		        // already passed.
		        this.daysRemaining = DayCount.of(dayField.getField(chronology).getDifference(expiryInstant.millis, nowInstant.millis)).days;
				
		        // Round a partial day up so the license lasts until the end of the expiration day.
				long diff = expiryDate.getTime() - now.getTime(); 
				// Example: 49 hours left gives 2 complete days plus 1 remaining hour, so 3; 47.5
				// hours gives 1 day plus 23 hours, so 2; under one hour gives 0.
				if (diff > 0) {
		    		long ofHours = diff / (60 * 60 * 1000);
		    		this.daysRemaining = ofHours / 24; // complete days
		    		if (ofHours % 24 >= 1)  // still remainder 
		    			this.daysRemaining++;
				}

		        // A trial is valid only with at least one counted day.
		        result = (this.daysRemaining > 0);
			}
			else if (hasFlag(status, 2))
				result = true;
		}
		return result;
	}
	
	/**
	 * Reads the bundled key asset into a string, parses it and copies the Modulus and Exponent
	 * text of each RSAKeyValue element into the fields, so the last such element wins. All read,
	 * parse and lookup failures surface as LicenseException.
	 */
	public final void loadPublicKey() throws LicenseException {
		InputStream is;
		try {
			is = app.getAssets().open("QlmPublicKey.xml");

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			try {
				// Copies the whole asset in 1 KB chunks; a read error is printed and whatever was
				// read so far is parsed.
				while ((n = is.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				out.close();
				is.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			String privateKeyXml = out.toString();
			Log.i("XML", privateKeyXml);

			Document doc;
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder;
			final String TAG_NAME = "RSAKeyValue";
			try {
				dBuilder = dbFactory.newDocumentBuilder();
				InputSource inStream = new InputSource();
				inStream.setCharacterStream(new StringReader(privateKeyXml));
				try {
					doc = dBuilder.parse(inStream);
				}
				catch (SAXException | IOException e) {
					throw new LicenseException("Failed to load the private key: " + e.getMessage());
				}
				NodeList nodesPrivateKeyElement = doc.getElementsByTagName(TAG_NAME);
				if (nodesPrivateKeyElement != null) {
					for (int i = 0; i < nodesPrivateKeyElement.getLength(); i++) {
						Element eElement = (Element) nodesPrivateKeyElement.item(i);
						try {
							NodeList nodesD = eElement.getElementsByTagName("Modulus");
							if (nodesD != null) {
								Element e = (Element) nodesD.item(0);
								// A missing tag gives a null item, which getElementText turns into
								// an empty string.
								modulus = getElementText(e);
							}
							else {
								throw new LicenseException("Failed to load the Modulus tag.");
							}
						
							NodeList nodesP = eElement.getElementsByTagName("Exponent");
							if (nodesP != null) {
								Element e = (Element) nodesP.item(0);
								exponent = getElementText(e);
							}
							else {
								throw new LicenseException("Failed to load the Exponent tag.");
							}
						}
						catch (Exception ex) {
							// Any failure inside the element loop is rethrown as LicenseException
							// carrying its message.
							throw new LicenseException("Failed to load the private key: " + ex.getMessage());
						}
					}
				}
				else {
					throw new LicenseException("Failed to load the PrivateKey tag.");
				}
			}
			catch (ParserConfigurationException e) {
				throw new LicenseException("Failed to load the private key: " + e.getMessage());
			}
		}
		catch (IOException e1) {
			throw new LicenseException("Failed to load the private key: " + e1.getMessage());
		}
	}

	// Processes the signed activation response and updates the license state
	public final Boolean processActivationResponse(String responseString, String computerId) throws LicenseException {	
		// Verifies the reply's signature, then copies each license element's fields onto this
		// object and fills result. Returns the success of the last element handled.
		String error;
		
		result.success = false;

		// The signature is checked before any field is read, so a rejected reply changes nothing
		// but result.success.
		if (!verifySignature(responseString))
			throw new LicenseException("Failed to validate signature.");

		Document doc = parseXml(responseString);

		if (doc == null)
			throw new LicenseException("Failed to load xml response.");
		
		NodeList responseNodes = doc.getElementsByTagName("QuickLicenseManager");

		// Each license element is processed in turn and later ones overwrite the fields set by
		// earlier ones.
		for (int i = 0; i < responseNodes.getLength(); i++) {
			Element response = (Element) responseNodes.item(i);
			try {
	    		// Status is stored even for an inactive reply, so later checks see the rejected
	    		// state.
	    		status = getIntValue(response, "status");
	    		
	    		String strExpiryDate = getElementValue(response, "expiryDate");
	    		try {
		    		// An empty date leaves the previous expiryDate; a parse error is printed and
		    		// also keeps it.
		    		if (strExpiryDate.length() > 0) {
		    			expiryDate = new SimpleDateFormat("yyyy-MM-dd hh:mm").parse(strExpiryDate);
		    		}
	    		}
	    		catch(Exception e) {
					e.printStackTrace();
				}
	    		error = getElementValue(response, "error");
	    		
				// For an inactive status the server's error text becomes the message and success
				// stays false.
				if (!isActiveStatus(status)) {
					result.message = error;
				}
				else {
					getElementValue(response, "features");
					getIntValue(response, "duration");

					// Keys and computer id come from the signed reply and replace anything set
					// before.
					activationKey = getElementValue(response, "activationKey");
					pckey = getElementValue(response, "pckey");
					this.computerId = getElementValue(response, "computerID");
		    		getElementValue(response, "userCompany");
		    		getElementValue(response, "userFullName");
		    		getElementValue(response, "userEmail");
		    		// A fresh product object replaces the old one, so missing numeric fields read
		    		// as 0 through getIntValue.
		    		WaveAdapter productInfo = new WaveAdapter();
		    		productInfo.productId = getIntValue(response, "productID");
		    		productInfo.productName = getElementValue(response, "productName");
		    		productInfo.majorVersion = getIntValue(response, "majorVersion");
		    		productInfo.minorVersion = getIntValue(response, "minorVersion");
		    		product = productInfo;
		    		
		    		String strMaintenanceRenewalDate = getElementValue(response, "maintenanceRenewalDate");
		    		try {
			    		if (strMaintenanceRenewalDate.length() > 0) {
			    			maintenanceRenewalDate = new SimpleDateFormat("yyyy-MM-dd hh:mm").parse(strMaintenanceRenewalDate);
			    		}
		    		}
		    		catch(Exception e) {
						e.printStackTrace();
					}

					// An activated license succeeds without any date check.
					if (hasFlag(status, 2)) {
						result.message = "Your license was successfully activated.";
						result.success = true;
					}
					else {
						// The trial path calls isValidFor against the computer id just read, and
						// that call fills daysRemaining used in the message, e.g. 3 gives "Your
						// license expires in 3 days.".
						if (!isValidFor(computerId)) {
							result.success = false;
							result.message = "Your license key expired.";							
						} 
						else {
							result.message = "Your license expires in " + daysRemaining + " days.";
							result.success = true; 										
						}
					}
						
					// Only a successful reply is saved, as the raw response text, under
					// "QlmLicense".
					if (result.success)	{
						SharedPreferences.Editor edit = prefs.edit();
						edit.putString("QlmLicense", responseString);
						edit.commit();
					}
				}
			}
		    catch(Exception ex) {
		    	// An exception while reading one element becomes the message and leaves success as
		    	// already set.
		    	result.message = "Error processing activation result: " + ex.getMessage();
			}
		}
		
		return result.success;
	}
	
	// Creates a parsed XML document from string data
	public static Document parseXml(String responseString) {	
		if (responseString.startsWith("\uFEFF"))
			responseString = responseString.substring(1);
		
		Document doc = null;
		DocumentBuilder dBuilder;
    	DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
    	dbFactory.setNamespaceAware(true);
		try {
			dBuilder = dbFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e2) {
			e2.printStackTrace();
			dBuilder = null;
		}
    	InputSource inStream = new InputSource();
    	inStream.setCharacterStream(new StringReader(responseString));
    	try {
    		doc = dBuilder.parse(inStream);
    	} 
    	catch (SAXException | IOException e) {
    		e.printStackTrace();
    	}
    	return doc;
	}

	// Processes the deactivation response and updates the license state
	public final Boolean processDeactivationResponse(String responseString) throws LicenseException {
		// Reads the first license element: an empty error means success, and error code 216 is
		// handled the same way; both set status to 512.
		String result2;
		
		result.success = false;

		Document doc = parseXml(responseString);

		if (doc == null)
			throw new LicenseException("Failed to load xml response.");

		// If the element is absent, the lookup below throws and the catch records the message.
		Element response = (Element) doc.getElementsByTagName("QuickLicenseManager").item(0);

		try {
    		String error = getElementValue(response, "error");
	    	if (error.length() == 0) {
	    		result2 = getElementValue(response, "result");
	    		result.message = result2;
	    		result.success = true;
	    		// Status after a released license
	    		status = 512;
	    	} 
	    	else {
	    		int errorCode = getIntValue(response, "errorCode");
		    	// Error code 216 also counts as a successful release, but the server's error text
		    	// is kept as the message.
		    	if (errorCode == 216) {
		    		result.success = true;
		    		status = 512;
		    	}
	    		result.message = error;
	    	}
		}
	    catch(Exception ex) {
	    	result.message = "Error processing deactivation result: " + ex.getMessage();
		}
		
		return result.success;
	}

	// Returns true if status is in an active condition
	public static Boolean isActiveStatus(int status) {
		return (!hasFlag(status, 8) && !hasFlag(status, 16) &&
				!hasFlag(status, 32) && !hasFlag(status, 256) &&
				!hasFlag(status, 128));
	}
	
	// True if statusFlag is fully set in status, or status has no bits outside statusFlag
	public static Boolean hasFlag(int status, int statusFlag) {
		int result = status & statusFlag; 
		return (result == status || result == statusFlag);
	}

	public static String getElementValue(Element e, String key) {
		// Looks at descendants at any depth and takes the first match; a missing tag yields an
		// empty string.
		return getElementText((Element) e.getElementsByTagName(key).item(0));
	}
	
	public static int getIntValue(Element e, String key) {
		String value = getElementValue(e, key);
		// Empty or missing values read as 0; non-numeric text throws NumberFormatException to the
		// caller.
		return isEmpty2(value) ? 0 : Integer.parseInt(value);
	}
	
	public static boolean isEmpty2(String str) {
		boolean result = (str == null || str.length() == 0); 
		return result;
	}

	/**
	 * Only the first child is read, so text that starts with a child element yields "" and text
	 * split by a comment or entity is cut at the split; a null element is caught and also yields
	 * "".
	 */
	public static String getElementText(Element elem) {
		String result = "";		
		try {
			Node child = elem.getFirstChild();
			if (child instanceof CharacterData) {
				CharacterData cd = (CharacterData) child;
				result = cd.getData();
			}	
		}
		catch(Exception ex) { }
	    return result; 
	}
	
	// Returns the shared instance, creating it on first use.
	public static synchronized LicenseManager getInstance() {
		// Create singleton instance if it doesn't exist
		if (instance == null) 
			instance = new LicenseManager();
    	
		// Return the instance
		return instance;
	}
	
	// Creates a new instance of the singleton
	public LicenseManager() {
		// Each construction reassigns the static application and preferences, which every other
		// method reads.
		app = MyApplication.getInstance();
		prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
	}
	
	/**
	 * Builds a new client per call and sends the pairs as a URL-encoded form body. The response is
	 * returned whatever its status code, so callers parse the body as is.
	 */
	public static HttpResponse postForm(String url, ArrayList <NameValuePair> pairs) throws IOException {
		HttpClient httpClient = HttpClientBuilder.create().build();
		BasicHttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(new UrlEncodedFormEntity(pairs));
		HttpResponse result = httpClient.execute(httpPost, httpContext);
		return result;
	}
	
	// Whole days until the trial expiry (trial licenses) or maintenance renewal date; -1 if unknown.
	public final int daysUntilExpiry() {
        int result = -1;

        Date targetDate = null;
        if (status == 4)
        	targetDate = expiryDate; 
    	else
    		targetDate = maintenanceRenewalDate;
        
        if (targetDate != null) {
            Date now = new Date();

            if (targetDate.before(now))
            	result = 0;
            else {
                long millisUntil = targetDate.getTime() - now.getTime();
                // 86,400,000 fits in an int, so this product does not overflow before widening to
                // long.
                long dayMillis = 24 * 60 * 60 * 1000;
                int number = (int)(millisUntil / dayMillis);
                result = number;
            }
        }

        return result;
    }

	/**
	 * Checks the first XML signature in the fragment against the RSA key, building and caching the
	 * key spec on first use. Every failure, including the LicenseExceptions thrown here, is
	 * rethrown as a LicenseException carrying only the message.
	 */
	public final boolean verifySignature(String xmlFragment) throws LicenseException {
		try {
			if (xmlFragment.length() == 0)
				throw new LicenseException("XML fragment is empty!");

			if (publicKeySpec == null) {
				
				// Create public key from exponent and modulus
				loadPublicKey();

				byte[] byteModulus = Base64.decode(modulus, Base64.DEFAULT);
				byte[] byteExponent = Base64.decode(exponent, Base64.DEFAULT); 

				// Signum 1 reads the decoded bytes as an unsigned value, so a leading high bit
				// does not make the modulus or exponent negative.
				BigInteger bigModulus = new BigInteger(1, byteModulus);
				BigInteger bigExponent = new BigInteger(1, byteExponent);

				publicKeySpec = new RSAPublicKeySpec(bigModulus, bigExponent);
			}

			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey pubKey = keyFactory.generatePublic(publicKeySpec);

			Document doc =  parseXml(xmlFragment);
			if (doc == null)
				throw new LicenseException("Failed to load xml fragment document!");
			
	        final String xmlNamespaceUri = "http://www.w3.org/2000/09/xmldsig#";
			// Looks up the signature by the XML-DSig namespace, which only works because parseXml
			// is namespace aware.
			NodeList nl = doc.getElementsByTagNameNS(xmlNamespaceUri, "Signature");

			if (nl.getLength() == 0)
				throw new LicenseException("Signature NOT found!");

			Element signatureElement = (Element) nl.item(0);
			// An empty base URI is passed, so references are resolved against the document itself.
			XMLSignature signature = new XMLSignature(signatureElement, "");
			if (pubKey == null)
				throw new LicenseException("Did not find Public Key");
				
			return signature.checkSignatureValue(pubKey);
		}
		catch (Exception ex) {
			throw new LicenseException(ex.getMessage());
		}
	}
	
}
