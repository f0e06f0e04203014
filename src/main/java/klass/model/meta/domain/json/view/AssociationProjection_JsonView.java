package klass.model.meta.domain.json.view;

/**
 * Jackson view marker for the fields of the association projection.
 */
public class AssociationProjection_JsonView
{
}
