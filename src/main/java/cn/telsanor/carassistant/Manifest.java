package cn.telsanor.carassistant;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
	public static final class permission {
		/**
		 * Custom permission name, namespaced under the app's own package.
		 */
		public static final String JPUSH_MESSAGE = "cn.telsanor.carassistant.permission.JPUSH_MESSAGE";
	}
}
