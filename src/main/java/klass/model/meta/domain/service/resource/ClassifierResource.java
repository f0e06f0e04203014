/*
 * Exposes read-only JSON endpoints for classifier metadata: a lookup by name and a list of all
 * classifiers. Both query through ClassifierFinder, attach the same set of deep fetches so the
 * related objects in ClassifierProjection_JsonView arrive with the result, and return either the
 * single match or the whole list. The two methods keep identical deep-fetch lists, so a
 * relationship added to the view belongs in both.
 */
package klass.model.meta.domain.service.resource;

import com.codahale.metrics.annotation.ExceptionMetered;
import com.codahale.metrics.annotation.Timed;
import com.fasterxml.jackson.annotation.JsonView;
import com.gs.fw.common.mithra.finder.Operation;

import cool.klass.data.store.DataStore;
import cool.klass.model.meta.domain.api.DomainModel;

import java.time.Clock;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.ws.rs.ClientErrorException;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import klass.model.meta.domain.Classifier;
import klass.model.meta.domain.ClassifierFinder;
import klass.model.meta.domain.ClassifierList;
import klass.model.meta.domain.json.view.ClassifierProjection_JsonView;

import org.eclipse.collections.impl.utility.Iterate;

@Path("/")
public class ClassifierResource
{
    @Nonnull
    private final DomainModel domainModel;
    @Nonnull
    private final DataStore   dataStore;
    @Nonnull
    private final Clock       clock;

    public ClassifierResource(
            @Nonnull DomainModel domainModel,
            @Nonnull DataStore dataStore,
            @Nonnull Clock clock)
    {
        // Each dependency is checked for null here; a null argument fails construction with
        // NullPointerException.
        this.domainModel = Objects.requireNonNull(domainModel);
        this.dataStore = Objects.requireNonNull(dataStore);
        this.clock = Objects.requireNonNull(clock);
    }

    @Timed
    @ExceptionMetered
    @GET
    @Path("/meta/classifier/{name}")
    @Produces(value = MediaType.APPLICATION_JSON)
    @JsonView(ClassifierProjection_JsonView.class)
    public Classifier getByName(@PathParam("name") String name)
    {
    Operation queryOperation = ClassifierFinder.name().eq(name);

    ClassifierList result = ClassifierFinder.findMany(queryOperation);
    // The deep fetches cover the classifier's own relationships first, then the klassSubClass
    // relationship and paths through it, so serialization reads preloaded objects instead of
    // querying row by row.
    result.deepFetch(ClassifierFinder.packageableElementSuperClass());
    result.deepFetch(ClassifierFinder.superInterfaces());
    result.deepFetch(ClassifierFinder.classifierModifiers());
    result.deepFetch(ClassifierFinder.dataTypeProperties());
    result.deepFetch(ClassifierFinder.klassSubClass());
    // Follows klassSubClass to its superClass, then through classifierSuperClass to
    // packageableElementSuperClass, loading that whole chain in bulk for every classifier in the
    // result.
    result.deepFetch(ClassifierFinder.klassSubClass().superClass().classifierSuperClass().packageableElementSuperClass());
    result.deepFetch(ClassifierFinder.klassSubClass().associationEnds());
    result.deepFetch(ClassifierFinder.klassSubClass().parameterizedProperties());
    // An empty result means no classifier has that name and becomes 410 Gone.
    if (result.isEmpty())
    {
        throw new ClientErrorException("Url valid, data not found.", Response.Status.GONE);
    }
    // getOnly returns the single element and throws if the name matched several classifiers.
    return Iterate.getOnly(result);
    }

    @Timed
    @ExceptionMetered
    @GET
    @Path("/meta/classifier")
    @Produces(value = MediaType.APPLICATION_JSON)
    @JsonView(ClassifierProjection_JsonView.class)
    public List<Classifier> getAll()
    {
    Operation queryOperation = ClassifierFinder.all();

    ClassifierList result = ClassifierFinder.findMany(queryOperation);
    result.deepFetch(ClassifierFinder.packageableElementSuperClass());
    result.deepFetch(ClassifierFinder.superInterfaces());
    result.deepFetch(ClassifierFinder.classifierModifiers());
    result.deepFetch(ClassifierFinder.dataTypeProperties());
    result.deepFetch(ClassifierFinder.klassSubClass());
    result.deepFetch(ClassifierFinder.klassSubClass().superClass().classifierSuperClass().packageableElementSuperClass());
    result.deepFetch(ClassifierFinder.klassSubClass().associationEnds());
    result.deepFetch(ClassifierFinder.klassSubClass().parameterizedProperties());
    // Orders by packageableElementSuperClass ordinal, ascending; an empty table simply returns an
    // empty list.
    result.setOrderBy(ClassifierFinder.packageableElementSuperClass().ordinal().ascendingOrderBy());
    return result;
}
}
