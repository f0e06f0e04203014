package klass.model.meta.domain.json.view;

/**
 * Jackson view marker for the fields of the serviceGroup projection.
 */
public class ServiceGroupProjection_JsonView
{
}
