package cool.klass.data.store;

/**
 * The data store that the start hands to every resource. No resource calls a member of it, so it has none.
 */
public class DataStore
{
}
