/*
 * Pairs a numeric status code with a message; the constants name HTTP status values that the code
 * field may hold.
 */
package com.evritro.common;

public class ServiceResponse {
	
	public static final int Ok = 200;
	public static final int Unauthorized = 401;
	public static final int Forbidden = 403;
	public static final int ServiceUnavailable = 503;
	public static final int InternalServerError = 500;
	public static final int NoResponse = 444;

	
	public int code;
	public String message;
	
	public ServiceResponse(int code, String message) {
		this.code = code;
		this.message = message;
	}

}
