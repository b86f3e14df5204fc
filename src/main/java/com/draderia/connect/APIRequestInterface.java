/*
 * APIRequest calls post-execute only after an HTTP success, before the result.
 */
package com.draderia.connect;

public interface APIRequestInterface {
	void apiResultPreExecute();
	void apiResultCallback(APIResult parameters);
	void apiResultPostExecute();
}
