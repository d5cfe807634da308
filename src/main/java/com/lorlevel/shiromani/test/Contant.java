/*
 * Holds the JSON reply key names as shared string constants.
 */
package com.lorlevel.shiromani.test;

public class Contant {

	public static final String KEY_SUCCESS = "success";
	public static final String KEY_ERROR = "error_msg";
    
}
