/*
 * Upload result callback: response text on success, or code and message.
 */
package com.teldavo.dajie.model;

public  interface IUploadListener{
	public void uploadOk(String data);
	public void uploadError(int errorCode,String errorMsg);
	
}
