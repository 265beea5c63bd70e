package com.yi.lib.exception;

/**
 * A reply that cannot be read into its response. Unchecked: HttpManager's cache path calls
 * parse() outside any try.
 */
public class ParseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
