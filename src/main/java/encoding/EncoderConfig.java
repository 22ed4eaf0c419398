package encoding;

/**
 * Self-typed builder: T is the implementing config, so registerEncoder calls chain.
 */
public interface EncoderConfig<T extends EncoderConfig<T>> {
  /**
   * Registers an encoder for a {@link Class}
   * @param clazz the type to be registered
   * @param encoder the encoder for the type
   * @return this builder
   */
  <U> T registerEncoder(Class<U> clazz, com.google.firebase.encoders.b_2<? super U> encoder);
}
