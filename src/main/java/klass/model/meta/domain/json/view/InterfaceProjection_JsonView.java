package klass.model.meta.domain.json.view;

/**
 * Jackson view marker for the fields of the interface projection.
 */
public class InterfaceProjection_JsonView
{
}
