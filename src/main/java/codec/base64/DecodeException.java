package codec.base64;

/**
 * Thrown when a base-64 encoded string cannot be decoded.
 */
public final class DecodeException extends IllegalStateException {

  /**
   * Kept here because super(message) sets no cause, and getCause returns this field.
   */
  private Throwable cause;

  DecodeException(String message, Throwable cause) {
    super(message);
    this.cause = cause;
  }

  @Override
  public final Throwable getCause() {
    return this.cause;
  }
}
