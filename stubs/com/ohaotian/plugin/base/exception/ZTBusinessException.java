/*
 * Stand-in for the host's plugin library (stubs/, left out of the jar): the business exception that
 * the starter throws when an extension-field insert fails.
 */
package com.ohaotian.plugin.base.exception;

/**
 * 业务异常
 */
public class ZTBusinessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message 异常信息
     */
    public ZTBusinessException(String message) {
        super(message);
    }
}
