/*
 * Adds no fields, so it carries only HttpResult's status, message and result.
 */
package cn.telsanor.carassistant.http;

public class ChuangJianDingDanResult extends HttpResult {

	private static final long serialVersionUID = 1L;

}
