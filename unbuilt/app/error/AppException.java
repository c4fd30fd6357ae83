/*
 * Extends Throwable directly, so it is checked yet escapes catch (Exception) blocks.
 */
package app.error;

public final class AppException extends Throwable {
    public AppException(String message) {
        super(message);
    }
}
