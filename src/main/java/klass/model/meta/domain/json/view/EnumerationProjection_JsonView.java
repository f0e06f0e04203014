package klass.model.meta.domain.json.view;

/**
 * Jackson view marker for the fields of the enumeration projection.
 */
public class EnumerationProjection_JsonView
{
}
