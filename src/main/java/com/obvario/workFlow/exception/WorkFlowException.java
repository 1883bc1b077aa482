/*
 * Unchecked exception for workflow errors, such as a missing node type or a refused take-back.
 */
package com.obvario.workFlow.exception;

public class WorkFlowException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WorkFlowException(String msg) {
		  super(msg);
		 }

	 public WorkFlowException (String msg,Throwable t) {
		  super(msg,t);
		 }

}
