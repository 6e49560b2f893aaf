package com.allerix.chongzhi;

/**
 * Handle server response.
 */
public interface IServerRsp {
	/**
	 * Response action.
	 * 
	 * @param respCode
	 *            The server response code.
	 * @param result
	 *            The server return string.
	 */
	void onResult(int respCode, String result);
}
