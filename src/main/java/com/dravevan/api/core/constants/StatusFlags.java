/*
 * Three int constants, 1, 2 and 4, each a single distinct bit.
 */
package com.dravevan.api.core.constants;

/**
 * Flag values.
 */
public class StatusFlags {
	
	public final static int FLAG_TWO=2;
	
	public final static int FLAG_ONE=1;
	
	public final static int FLAG_FOUR=4;
}
