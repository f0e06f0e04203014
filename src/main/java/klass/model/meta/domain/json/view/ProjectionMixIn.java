package klass.model.meta.domain.json.view;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Jackson mix-in for the domain classes: each getter carries the views of the projections that show it, and a
 * getter in no view is not written. A getter that a class lacks is passed over, so one mix-in serves them all.
 * JsonIgnoreProperties prunes what a nested object shows on that path.
 */
public interface ProjectionMixIn
{
    /**
     * Puts a getter into the view of every projection.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @JacksonAnnotationsInside
    @JsonView({
            // Each projection's view class must be listed here, or that projection's answers lose
            // the name, ordinal and packageable element.
            AssociationProjection_JsonView.class,
            ClassifierProjection_JsonView.class,
            EnumerationProjection_JsonView.class,
            InterfaceProjection_JsonView.class,
            ServiceGroupProjection_JsonView.class})
    @interface InEveryProjection
    {
    }

    @InEveryProjection
    Object getName();

    @InEveryProjection
    Object getOrdinal();

    @InEveryProjection
    Object getPackageableElementSuperClass();

    @JsonView(AssociationProjection_JsonView.class)
    Object getId();

    @JsonView(AssociationProjection_JsonView.class)
    Object getCriteria();

    @JsonView({AssociationProjection_JsonView.class, ClassifierProjection_JsonView.class})
    Object getAssociationEnds();

    @JsonView({ClassifierProjection_JsonView.class, InterfaceProjection_JsonView.class})
    Object getSuperInterfaces();

    @JsonView({ClassifierProjection_JsonView.class, InterfaceProjection_JsonView.class})
    Object getInterfaceName();

    @JsonView({ClassifierProjection_JsonView.class, InterfaceProjection_JsonView.class})
    Object getClassifierModifiers();

    @JsonView({ClassifierProjection_JsonView.class, InterfaceProjection_JsonView.class})
    Object getDataTypeProperties();

    /**
     * The nested subclass leaves out its classifierSuperClass.
     */
    @JsonView(ClassifierProjection_JsonView.class)
    @JsonIgnoreProperties("classifierSuperClass")
    Object getKlassSubClass();

    /**
     * The nested super class shows neither its own super class nor its association ends or
     * parameterized properties, so only one level of the chain is written.
     */
    @JsonView(ClassifierProjection_JsonView.class)
    @JsonIgnoreProperties({"superClass", "associationEnds", "parameterizedProperties"})
    Object getSuperClass();

    @JsonView(ClassifierProjection_JsonView.class)
    Object getParameterizedProperties();

    /**
     * Only the interface projection shows this here; Klass gets its own views and pruning from
     * KlassMixIn.
     */
    @JsonView(InterfaceProjection_JsonView.class)
    Object getClassifierSuperClass();

    @JsonView(EnumerationProjection_JsonView.class)
    Object getEnumerationLiterals();

    @JsonView(ServiceGroupProjection_JsonView.class)
    Object getOwningClass();

    @JsonView(ServiceGroupProjection_JsonView.class)
    Object getUrls();

    @JsonView(ServiceGroupProjection_JsonView.class)
    Object getUrl();

    /**
     * A class's classifier supertype shows only its name and packageable element, on the super class and owning
     * class paths alike.
     */
    interface KlassMixIn extends ProjectionMixIn
    {
        /**
         * Widens the views of this getter for Klass alone. Because KlassMixIn extends
         * ProjectionMixIn, Klass keeps every other getter's views.
         */
        @Override
        @JsonView({ClassifierProjection_JsonView.class, ServiceGroupProjection_JsonView.class})
        @JsonIgnoreProperties({"superInterfaces", "classifierModifiers", "dataTypeProperties", "klassSubClass"})
        Object getClassifierSuperClass();
    }
}
