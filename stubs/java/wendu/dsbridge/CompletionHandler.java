/*
 * Replacement for DSBridge-Android (wendu.dsbridge): hands the result of a JavaScript-called
 * method back to the page.
 */
package wendu.dsbridge;

/**
 * Given to an exposed method as its last parameter; each call delivers the result to the page's
 * callback once.
 */
public interface CompletionHandler<T> {

    /** Ends the call without a value. */
    void complete();

    /** Ends the call with a value. */
    void complete(T retValue);
}
