package mapper;

/**
 * Maps one item between an outer form A and its stored form B, both ways.
 */
public abstract class BaseMapper<A, B> {

    public abstract B map(A item);

    public abstract A reverseMap(B dbItem);
}
