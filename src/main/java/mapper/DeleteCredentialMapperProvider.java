/*
 * Supplies a new DeleteCredentialMapper from each get() or create() call; getInstance() returns
 * the single provider that the nested Holder class builds on first access.
 */
package mapper;

public final class DeleteCredentialMapperProvider implements se.c_2<DeleteCredentialMapper> {
    public static DeleteCredentialMapperProvider getInstance() {
        return Holder.INSTANCE;
    }

    public static DeleteCredentialMapper create() {
        return new DeleteCredentialMapper();
    }

    @Override
    public DeleteCredentialMapper get() {
        return create();
    }

    private static final class Holder {
        private static final DeleteCredentialMapperProvider INSTANCE = new DeleteCredentialMapperProvider();
    }

}
