package com.milerio.android.vending.billing;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.milerio.android.AppInfo;
import com.milerio.android.R;
import com.milerio.android.TApplication;
import com.milerio.android.license.LicenseInfo;
import com.milerio.android.vending.billing.util.IabResult;
import com.milerio.commons.logger.Logger;
import com.milerio.license.moas.ActivationStore;
import com.milerio.license.moas.ErrorResponse;
import com.milerio.license.moas.LicenseClient;
import com.milerio.license.moas.LicenseResponse;
import com.milerio.license.moas.LicenseStore;
import com.milerio.license.moas.LicenseVerifier;
import com.milerio.license.moas.QueryRequest;
import com.milerio.license.moas.ServerException;
import com.milerio.license.moas.ServerResponse;

import java.io.IOException;
import java.security.InvalidParameterException;

/** Implements an async task validating the license and activation data.
 */
public final class LicenseCheckTask extends AsyncTask<Void, Void, BillingComponents> {
	/** Stores the device description string.
	 */
	private static final String deviceInfo =
			"dev{" 
					+ Build.VERSION.RELEASE 
					+ "," + Build.MODEL 
					+ "}";

	/** Stores the application description string.
	 */
	private static final String appInfo;

	/** Stores the logger used to report messages.
	 */
	static Logger logger;

	static {
		// Set up the application info string
		final AppInfo call = AppInfo.getInstance();
		final String value = call.getVersionName() + "," + call.getVersionCode();
		appInfo = "appl{" + value + ",0,2}";

		logger = BillingEnvironment.logger;
	}

	/** Company name sent with the server query.
	 */
	private static final String DUMMY_COMPANY = "No company";

	/** Grace period added to a valid license expiration (15 days in milliseconds).
	 */
	private static final long GRACE_PERIOD = 1296000000L;

	/** Nothing has been loaded.
	 */
	private static final int STATUS_OK					= ResultCode.NOT_LOADED;

	/** The file validation failed.
	 */
	private static final int STATUS_VALIDATE_FAILED		= ResultCode.LOAD_FAILED;

	/** The file validation succeeded.
	 */
	private static final int STATUS_VALIDATE_OK			= ResultCode.LOADED;

	/** Stores the context of the calling activity. */
	private Context					context;

	/** Manages the internal license cache. */
	private LicenseStore			licenseFile;

	/** Manages the internal activation cache. */
	private ActivationStore			activationFile;

	/** Manages the server communication. */
	private LicenseClient			requestClient;

	/** Implements the local license validation. */
	private LicenseVerifier			moasLicense;

	/** Stores the selected activation and validation mode. */
	private ValidationMode			state;

	/** Stores license and activation data. */
	BillingSession					validation;

	/** Stores the callback receiving the results.
	 * <p>
	 * This field is set by {@link #start(BillingListener)}.
	 */
	private BillingListener			callback;

	/** The server URL. */
	private final String 			serverUrl;


	// --- Constructor ------------------------------------------

	private LicenseCheckTask( Context context, LicenseStore license, ActivationStore activation ) {
		super();

		this.context			= context;
		this.licenseFile		= license;
		this.activationFile		= activation;
		this.requestClient		= null;
		this.moasLicense		= new LicenseVerifier( (TApplication) this.context, logger );
		this.state				= null;
		this.validation			= null;
		this.callback			= null;

		this.serverUrl			= this.context.getString( R.string.license_server_url );
	}

	/** Create new validation worker.
	 * @param context Provides the context of the calling activity.
	 * @param license License store.
	 * @param account Activation store.
	 */
	public static LicenseCheckTask create( Context context, LicenseStore license, ActivationStore account ) {
		return new LicenseCheckTask( context, license, account );
	}


	// --- AsyncTask ---------------------------------------------

	@Override
	protected final BillingComponents doInBackground( final Void... params ) {
		return runValidation();
	}

	@Override
	protected final void onPostExecute( final BillingComponents result ) {
		if( result.bridge != null || result.helper != null ) {
			final LicenseData license = result.bridge;
			final int type = this.validation.statusCode( this.validation.state );
			LicenseResult2 licenseResult;
			int response;

			if( license == null ) {
				licenseResult = new LicenseResult2( this, type, null, -1L, this.validation.sku );
				// Billing error response
				response = 6;
			} else {
				licenseResult = new LicenseResult2( this, type, license.licenseKey, license.expiration, license.statusMessage );
				// Billing OK response
				response = 0;
			}

			final ActivationInfo activation = (result.helper == null ? new ActivationInfo( this ) : result.helper);
			final IabResult billingResult = new IabResult( response, licenseResult.error );
			this.callback.onRequestResult( licenseResult, activation, billingResult );
		}
	}


	// --- Start validation --------------------------------------

	/** Start execution and return immediately.
	 * @param callback Stores the callback, that receives the result.
	 * @return This method returns <code>false</code> if the task is still running.
	 * @see AsyncTask#execute(Object...)
	 */
	final boolean start( BillingListener callback ) {
		boolean launched;

		if( (this.getStatus() != AsyncTask.Status.RUNNING) && (this.callback == null) ) {
			// Set requested activation and validation mode
			this.state		= new ValidationMode( this, ValidationType.DEFAULT );
			// Store callback for later delivery
			this.callback	= callback;

			// Launch validation process using default configuration
			this.execute();

			launched = true;
		} else {
			launched = false;
		}

		return launched;
	}


	// --- Result checking ---------------------------------------

	private void loadLicenseFile( LicenseStore file ) throws ServerException {
		// Sync: copy file from external storage for verification
		try {
			file.synchronize();
		}
		catch( final IOException e ) {
			throw new ServerException( String.format( "Cannot copy license file %s", file.getStoreName() ) );
		}

		// Load file: read license data
		int status = STATUS_OK;
		LicenseData fileData = null;
		if( (this.validation.state == DataSource.NoData) && file.internalExists() ) {
			fileData = new LicenseData( this );
			// Load information
			fileData.licenseKey			= file.needsSync();
			fileData.signature 			= file.getLicenseeId();

			if( fileData.licenseKey == null ) {
				// Unsuccessful file load
				status = STATUS_VALIDATE_FAILED;
			} else {
				// Successful file load
				status = STATUS_VALIDATE_OK;
			}
		} else {
			// Nothing loaded
			file.resetState();
		}

		// Access helpers
		BillingComponents	components	= this.validation.components;
		PurchaseStateStore	purchase	= this.validation.purchaseStore;
		DataSource			source		= DataSource.LicenseFile;

		this.validation.status = status;
		if( fileData != null ) {
			fileData.expiration = (fileData.licenseKey == null ? -2L : -1L);
		}

		if( status == STATUS_VALIDATE_OK ) {
			if( fileData == null ) {
				throw new ServerException( "Internal Error: license data may not be null, when data has been loaded." );
			}

			// Set resulting license data
			components.bridge = fileData;
			components.helper = null;
			this.validation.state = source;

			// Store license data
			purchase.setLicense( fileData.licenseKey, fileData.signature, fileData.expiration );
			purchase.clearAccount();
			purchase.setDataState( this.validation.state );
		} else if( status == STATUS_VALIDATE_FAILED ) {
			components.bridge = null;
			components.helper = null;
			this.validation.state = source;

			// Reset cached values
			purchase.clearLicense();
			purchase.clearAccount();
			purchase.setDataState( this.validation.state );
		}
	}

	private void loadActivationFile( ActivationStore file ) throws ServerException {
		// Sync: copy from file from external storage for verification
		try {
			file.synchronize();
		}
		catch( final IOException e ) {
			throw new ServerException( String.format( "Cannot copy activation file %s", file.needsSync() ) );
		}

		// Load file: read activation data
		int result = STATUS_OK;
		ActivationInfo fileData = null;
		if( (this.validation.state == DataSource.NoData) && file.internalExists() ) {
			fileData = new ActivationInfo( this );
			// Load information
			fileData.activationKey = file.externalExists();

			if( fileData.activationKey == null ) {
				// Unsuccessful file load
				result = STATUS_VALIDATE_FAILED;
			} else {
				// Successful file load
				result = STATUS_VALIDATE_OK;
			}
		} else {
			// Nothing loaded
			file.resetState();
		}

		// Access helpers
		BillingComponents	components	= this.validation.components;
		PurchaseStateStore	purchase	= this.validation.purchaseStore;
		DataSource			source		= DataSource.ActivationFile;

		this.validation.lastStatus = result;
		if( result == STATUS_VALIDATE_OK ) {
			// Set resulting license data
			components.bridge = null;
			components.helper = fileData;
			this.validation.state = source;

			// Store activation data
			purchase.clearLicense();
			purchase.setAccount( fileData.activationKey );
			purchase.setDataState( this.validation.state );
		} else if( result == STATUS_VALIDATE_FAILED ) {
			components.bridge = null;
			components.helper = null;
			this.validation.state = source;

			// Reset cached values
			purchase.clearLicense();
			purchase.clearAccount();
			purchase.setDataState( this.validation.state );
		}

		// Send activation data to callback handler
		if( hasActivationKey( components.helper ) ) {
			this.callback.onResult( components.helper );
		}
	}

	private void requestLicense() throws ServerException {
		// Set resulting license data
		BillingComponents		components	= this.validation.components;
		final ActivationInfo 	account		= components.helper;
		final String			activation	= (account != null ? account.activationKey : null);

		final TApplication 	app			= (TApplication) this.context;
		ConnectionState		hasConn		= ConnectionState.NoConnection;
		if( !app.hasInternetPermission() ) {
			throw new ServerException( "Internal Error: No internet permissions!" );
		}

		LicenseData reqData = null;

		try {
			final Long expiration = (components.bridge == null ? null : components.bridge.expiration);

			// Query the server unless the cached license is still usable, and only when an activation is available
			if( ((expiration == null) || !LicenseInfo.isUsable( expiration ) || LicenseInfo.isExpired( expiration ) || LicenseInfo.isInGracePeriod( expiration ))
					&& !TextUtils.isEmpty( activation ) ) {

				// Store current state using empty data
				reqData = new LicenseData( this );

				// Create request data
				if( this.requestClient == null ) {
					this.requestClient = new LicenseClient( app );
				}

				// Send the query request and get the server response
				hasConn = ConnectionState.RequestSent;
				final QueryRequest request	= this.requestClient.getRequestBuilder().buildRegistrationRequest( activation, "noreply@mail.example", DUMMY_COMPANY, deviceInfo, appInfo, "0000" );
				final ServerResponse resp	= this.requestClient.query( this.serverUrl, request );
				hasConn	= ConnectionState.ResponseReceived;

				// Handle server responses: normal and abort operation
				if( resp instanceof ErrorResponse ) {
					final ErrorResponse error	= (ErrorResponse) resp;
					throw new ServerException( "Request rejected by server", error.getErrorMessage() );
				}

				final LicenseResponse result = (LicenseResponse) resp;

				reqData.licenseKey		= result.getLicenseKey();
				reqData.serverMessage	= result.getDisplayName();

				hasConn = ConnectionState.ResponseValid;
			}
		} finally {
			updateState( hasConn, reqData );
		}
	}

	/** Validate all collected license keys.
	 */
	private void validateMoas() {
		// Access helpers
		final BillingComponents components	= this.validation.components;
		// Access moas license data
		final LicenseData moasData = components.bridge;

		if( moasData != null ) {
			// Setup the validation
			this.moasLicense.setCustomKey( moasData.signature );
			this.moasLicense.setUseBuiltInKeys( TextUtils.isEmpty( moasData.signature ) );

			// Validate the result key
			try {
				moasData.expiration	= this.moasLicense.validateKey( moasData.licenseKey );
			} catch( final InvalidParameterException e ) {
				// A missing or short key is no valid key
				moasData.expiration = -2L;
			}
			if( moasData.expiration > 0 ) {
				moasData.expiration += GRACE_PERIOD;
			}

			if( moasData.expiration < 0 ) {
				moasData.statusMessage = "Invalid MOAS license key";
			} else if( moasData.serverMessage != null ) {
				moasData.statusMessage = moasData.serverMessage;
			} else {
				moasData.statusMessage = "Valid MOAS license key";
			}

			// Store license data
			final PurchaseStateStore	purchase = this.validation.purchaseStore;

			if( moasData != null && !TextUtils.isEmpty( moasData.licenseKey ) ) {
				purchase.setLicense( moasData.licenseKey, moasData.signature, moasData.expiration );
				if( this.validation.state == DataSource.NoData ) {
					this.validation.state = DataSource.ActivationCache;
				}
			}
		}
	}


	/** Persist the validation result.
	 */
	private void saveCache() {
		this.validation.purchaseStore.saveState();
	}

	/** Stores the resulting state of the activation and verification check.
	 * @param hasConn Stores the connection state.
	 * @param reqData Stores the received moas license key data.
	 */
	private void updateState( ConnectionState hasConn, LicenseData reqData ) {
		// Access helpers
		final BillingComponents		components	= this.validation.components;
		final PurchaseStateStore	purchase	= this.validation.purchaseStore;

		// Set result of server query
		if( reqData != null && !TextUtils.isEmpty( reqData.licenseKey ) ) {
			reqData.expiration	= (reqData.licenseKey == null ? -2L : -1L);
			// Store license data
			components.bridge	= reqData;

			// Store account license
			purchase.setLicense( reqData.licenseKey, reqData.signature, reqData.expiration );
		}

		// Activation available
		if( hasActivationKey( components.helper ) ) {
			components.helper.state = hasConn;

			// Store account type
			if( this.validation.state == DataSource.NoData ) {
				this.validation.state = DataSource.ActivationCache;
			}
		}
	}




	// --- Run validation ----------------------------------------

	/** Validate all collected licenses.
	 * @return the resulting license and activation data.
	 */
	private BillingComponents runValidation() {
		this.validation	= new BillingSession( this, this.context, (byte) 0 );

		// Access storage
		final PurchaseStateStore	purchase	= this.validation.purchaseStore;
		// Load cached state
		purchase.loadState();

		// Access helpers
		final BillingComponents		components	= this.validation.components;

		// Check license cache for valid entry
		final String cacheKey = purchase.getLicenseKey();
		if( cacheKey != null ) {
			// Set resulting moas license cached data
			final LicenseData licenseData = new LicenseData( this );
			licenseData.licenseKey			= cacheKey;
			licenseData.signature 			= purchase.getLicenseData();
			licenseData.expiration 			= purchase.getExpiryDate();
			components.bridge				= licenseData;
		}

		final String cacheActivation = purchase.getAccount();
		if( cacheActivation != null ) {
			// Set resulting activation data
			final ActivationInfo activationData = new ActivationInfo( this );
			activationData.activationKey	= cacheActivation;
			components.helper				= activationData;
		}

		String dummyCode;

		// Process requested type
		try {
			if( this.state.type == ValidationType.DEFAULT ) {
				// Process license file
				if( this.licenseFile != null && this.licenseFile.isActive() ) {
					loadLicenseFile( this.licenseFile );
				}

				// Process activation file
				if( this.activationFile != null && this.activationFile.isActive() ) {
					loadActivationFile( this.activationFile );
				}

				// Request license
				requestLicense();
				// Validate cached data
				validateMoas();
			} else if( this.state.type == ValidationType.DIRECT_ACTIVATION ) {
				// Process activation key
				dummyCode = this.state.key;

				// Activation entered directly
				final ActivationInfo activation = new ActivationInfo( this );
				activation.activationKey = dummyCode;

				// Store activation data
				final BillingComponents		cmpActivation	= this.validation.components;
				final PurchaseStateStore	stateActivation	= this.validation.purchaseStore;

				this.validation.state = DataSource.ActivationDirect;
				cmpActivation.bridge = null;
				cmpActivation.helper = activation;

				stateActivation.clearLicense();
				stateActivation.setAccount( activation.activationKey );
				stateActivation.setDataState( this.validation.state );

				// Send activation data to callback handler
				this.callback.onResult( activation );

				// Process license file
				if( this.licenseFile != null && this.licenseFile.isActive() ) {
					loadLicenseFile( this.licenseFile );
				}

				// Process activation file
				if( this.activationFile != null && this.activationFile.isActive() ) {
					loadActivationFile( this.activationFile );
				}

				// Request license
				requestLicense();
				// Validate cached data
				validateMoas();
			}
		}

		catch( final ServerException e ) {
			this.validation.sku = e.getMessage();
		}

		finally {
			// Persist all changes
			saveCache();
		}


		// Return result
		return this.validation.components;
	}


	// --- Utilities ---------------------------------------------

	/** Checks if an activation key exists or not.
	 * @param helper Activation helper instance.
	 * @return This method returns true if an activation instance exists and has a key.
	 */
	private static boolean hasActivationKey( ActivationInfo helper ) {
		return (helper != null && !TextUtils.isEmpty( helper.activationKey ));
	}
}
