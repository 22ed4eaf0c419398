/*
 * Supplies a new CreateKeyMapper from each get() or create() call, while getInstance() returns a
 * single provider built lazily in the nested Holder class.
 */
package mapper;

public final class CreateKeyMapperProvider implements se.c_2<CreateKeyMapper> {
    public static CreateKeyMapperProvider getInstance() {
        return Holder.INSTANCE;
    }

    public static CreateKeyMapper create() {
        return new CreateKeyMapper();
    }

    @Override
    public CreateKeyMapper get() {
        return create();
    }

    private static final class Holder {
        private static final CreateKeyMapperProvider INSTANCE = new CreateKeyMapperProvider();
    }

}
