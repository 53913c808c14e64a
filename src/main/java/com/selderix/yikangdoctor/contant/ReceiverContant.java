/*
 * Key strings that the sender and the receiver must spell exactly alike.
 */
package com.selderix.yikangdoctor.contant;

public class ReceiverContant {

	public static final String DELCOUNT = "del_count";
	public static final String NUMBERS = "ApplyNum";

}
