package com.draderia.connect;

public class APIResult {

	// Local Var
	private Object apiResultData = null;
	/**
	 * Defaults to STATUS_NETWORK, so a result that is never filled in reads as a network problem.
	 */
	private int apiResultCode = AppConstants.STATUS_NETWORK;

	// Get API Result Data
	public Object getApiResultData() {
		return apiResultData;
	}

	// Set API Result Data
	public void setApiResultData(Object apiResultData) {
		this.apiResultData = apiResultData;
	}

	// Get API Result Code
	public int getApiResultCode() {
		return apiResultCode;
	}

	// Set API Result Code
	public void setApiResultCode(int apiResultCode) {
		this.apiResultCode = apiResultCode;
	}
}
