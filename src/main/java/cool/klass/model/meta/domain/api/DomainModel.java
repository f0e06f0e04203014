package cool.klass.model.meta.domain.api;

/**
 * The domain model that the start hands to every resource. No resource calls a member of it, so it has none.
 */
public class DomainModel
{
}
