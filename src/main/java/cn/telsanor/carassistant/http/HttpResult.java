/*
 * Base response shape with three String fields, status, message and result; status and message are
 * the same keys ConsultActivity and RegisterActivity read from the raw JSON.
 */
package cn.telsanor.carassistant.http;

import java.io.Serializable;

public class HttpResult implements Serializable {

	private static final long serialVersionUID = 1L;
	private String status;
	private String message;
	private String result;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
