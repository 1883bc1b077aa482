/*
 * An unchecked business error carrying ready-to-show text, which ErrorMessageResolver puts into
 * the reply's message.
 */
package com.obvario.epp.common.exception;

/**
 * 业务异常(非受检),消息为已取出的提示文字
 */
public class EsException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public EsException(String message) {
		super(message);
	}

}
