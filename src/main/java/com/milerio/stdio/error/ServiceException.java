package com.milerio.stdio.error;

/**
 * Exception encapsulating network errors and internal error codes.
 * 
 */
public final class ServiceException extends CodedException {

	/** Error source */
	private ErrorSource source;
	
	/** Datasource operation that has led to the error; only set for DATASOURCE_ERROR */
	private DatasourceOperation operation;

	/**
	 * Get the datasource operation that has led to the error.
	 * 
	 * @return The datasource operation, or null.
	 */
	public final DatasourceOperation getOperation() {
		return operation;
	}
	
	/**
	 * Constructor for an error from a specific error source.
	 * 
	 * @param anErrorSource
	 * 			The specified ErrorSource.
	 */
	public ServiceException(ErrorSource anErrorSource) {
		// Mask 0 makes the code equal the source ordinal, e.g. MAX_CONNECTION_ATTEMPTS gives 1.
		super(0, anErrorSource.ordinal(), anErrorSource.toString(), null);
		this.source = anErrorSource;
		this.operation = null;
	}
	
	/**
	 * Constructor for an error from an AdapterException.
	 * 
	 * @param theWrapped
	 * 			The wrapped exception
	 */
	public ServiceException(AdapterException theWrapped) {
		// Mask 512 (0x200) marks adapter errors, with the state ordinal in the low byte. The cause
		// kept is the adapter exception's own cause, not the adapter exception itself.
		super(512, theWrapped.getError().ordinal(), theWrapped.getError().toString(), theWrapped.getCause());
		this.source = ErrorSource.ADAPTER_ERROR;
		this.operation = null;		
	}	

	/**
	 * Constructor for an error from a ConnectionException.
	 * 
	 * @param theConnectEx
	 * 			The wrapped ConnectionException instance.
	 * @param theOperation
	 *			The operation that has led to the error
	 */
	public ServiceException(ConnectionException theConnectEx, DatasourceOperation theOperation) {
		// Mask 768 (0x300) marks datasource errors, e.g. TIMEOUT gives 768 | 1 = 769. The message
		// comes from the connection exception, so it can be a cause's text.
		super(768, theConnectEx.getCode().ordinal(), theConnectEx.getMessage(), theConnectEx.getCause());
		this.source = ErrorSource.DATASOURCE_ERROR;
		this.operation = theOperation;
	}
}
