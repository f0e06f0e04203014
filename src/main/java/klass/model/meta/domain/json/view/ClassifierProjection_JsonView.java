package klass.model.meta.domain.json.view;

/**
 * Jackson view marker for the fields of the classifier projection.
 */
public class ClassifierProjection_JsonView
{
}
