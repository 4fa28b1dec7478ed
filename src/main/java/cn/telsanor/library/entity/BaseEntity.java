/*
 * Empty serializable base type with a fixed version id.
 */
package cn.telsanor.library.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

}
