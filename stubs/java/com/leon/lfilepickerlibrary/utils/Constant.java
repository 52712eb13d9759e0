/*
 * Stand-in for the LFilePicker library's com.leon.lfilepickerlibrary.utils.Constant: the result
 * key under which the picker returns the picked paths (an ArrayList<String>).
 */
package com.leon.lfilepickerlibrary.utils;

public class Constant {

	public static final String RESULT_INFO = "paths";
}
