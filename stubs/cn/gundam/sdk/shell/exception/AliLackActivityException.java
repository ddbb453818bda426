package cn.gundam.sdk.shell.exception;

/**
 * Stand-in for the UC game SDK's exception thrown when no activity was given.
 */
public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
