package cn.gundam.sdk.shell.exception;

/**
 * Stand-in for the UC game SDK's exception thrown when the SDK was not initialised.
 */
public class AliNotInitException extends Exception {
    public AliNotInitException(String message) {
        super(message);
    }
}
