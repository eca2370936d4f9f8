package com.vci.corba.common;

/**
 * Stand-in for the platform's CORBA error: a checked exception with a code and messages.
 */
public class VCIError extends Exception {

	private static final long serialVersionUID = 1L;

	public String code = "";

	public String[] messages = new String[0];

	public VCIError(String code, String[] messages) {
		super(code + (messages.length > 0 ? ": " + String.join("; ", messages) : ""));
		this.code = code;
		this.messages = messages;
	}
}
