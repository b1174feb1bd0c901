/*
 * Callback pair for a request: success gets the body, failure gets error text.
 */
package http;

/*网络回调接口*/
public interface CSMasterHttpCallBack {
	public void onResponse(String result);


	public void onCancel(String errText);
}
